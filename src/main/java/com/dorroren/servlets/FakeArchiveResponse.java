package com.dorroren.servlets;

import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.gwarchive.ReadItemResponse;
import com.dorroren.gwarchive.Status;
import com.dorroren.gwarchive.serialization.ItemSerializer;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.XStreamHelper;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Session;

/** Write out the XML encoded object IDs of the messages stored for a UID to the response stream.
 * 
 * Errors are written as a dummy read item response.
 */

@SuppressWarnings("serial")
public class FakeArchiveResponse extends HttpServlet
{
	  private static final long serialVersionUID = -6663543371237074708L;
	  private static final MNLogger log = MNLoggerImpl.getMNLogger(FakeArchiveResponse.class);

	  @Override
	  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	  {
	    work(request,response);
	  }
	  
	  @Override
	  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
	    work(req, resp);
	  }
	  
	  private void work(HttpServletRequest request, HttpServletResponse response)
	  {
	    
	    response.setContentType("text/xml;charset=UTF-8");
	    response.addHeader("Expires", "0" );
	    response.setHeader( "Cache-Control", "no-store, no-cache" );
	    response.setHeader( "Pragma", "no-cache" );
	    PrintWriter out = null;
	    try
	    {
	      out = response.getWriter();
	      getSerializedItem(request,out);
	    }
	    catch (IOException e)
	    {
	      ErrorHandle.reportError("WorkerServlet", e);
	    }
	    catch (RuntimeException e)
	    {
	      ErrorHandle.reportError("WorkerServlet", e);
	    }
	    finally
	    {
	      close(out);
	    }
	  }
	  public static boolean goodIPAddress(String remoteAddr)
	  {
	    if (ProgramGlobals.ACCEPT_IP_ADDRESS_LIST.size() == 0)
	      return true;
	    return ProgramGlobals.ACCEPT_IP_ADDRESS_LIST.contains(remoteAddr);
	  }
	  private void close(Writer out)
	  {
	    if (out != null)
	    {
	      try
	      {
	        out.flush();
	        out.close();
	      }
	      catch (IOException e)
	      {
	        ErrorHandle.reportError("Servlet.closeOut", e);
	      }
	    }
	  }
	  
	  private void getSerializedItem(HttpServletRequest request, PrintWriter out) throws IOException
	  {
	    if (!goodIPAddress(request.getRemoteAddr()))
	    {
	      log.info("Rejected request from " + request.getRemoteAddr());
	      writeRIRError(out,53363,"This Stubbing Server is not authorized.");
	      return;
	    }
	    String sessionID = Parm.returnRequestMember(request, "uuid");
	    if (sessionID.length() == 0)
	    {
	    	log.info("Required user param missing");
	    	writeRIRError(out,59920, "The required User is missing");
	      return;
	    }
      String pass = Parm.returnRequestMember(request, "componentPassword");
      @SuppressWarnings("unchecked")
      Map<String,?> map = request.getParameterMap();
      if (!pass.equals(WorkerPasswordCache.getComponentPassword(map)))
      {
        writeRIRError(out,53364,"Bad Authentication to Servlet");
        return;
      }
	    
	    log.info("Received request: " + request.getRequestURI());
	    String UID = sessionID;
	    log.info("About to do query for FakeResponse");
	    Vector<RTNID> q = doQuery(UID, out);
	    out.write(XStreamHelper.toXML(q));
	    log.info("Completed request");
	  }

	  /** Write an error object into the response
	   * 
	   * @param out - stream to write errors in
	   * @param errorCode = error classification code
	   * @param desc - free format error message
	   */
	  private void writeRIRError(PrintWriter out, int errorCode, String desc)
	  {
		  ReadItemResponse rir = new ReadItemResponse();
		  log.error("There's an error " + desc);
		  Status s = new Status();
		  s.setCode(errorCode);
		  s.setDescription(desc);
		  s.setInfo(s.getDescription());
		  rir.setStatus(s);
		  Vector<ReadItemResponse> v = new Vector<ReadItemResponse>();
		  v.add(rir);
		  out.write(ItemSerializer.xs.toXML(v));	    
	  }
	  
	  /** Create a query for the UID.
	   * 
	   * @param uid uid to be used in the query.
	   */
	  @SuppressWarnings({ "unchecked", "deprecation" })
    private Vector<RTNID> doQuery(String uid, PrintWriter out)
	  {
	    Vector<RTNID> results = new Vector<RTNID>();
	    Session hsession = null;
	    try
	    {
		    hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
	    }
	    catch (RetainMessageDataAccessException e1)
	    {
	      log.info("Failed to get session factory - aborting");
	      return results;
	    }
	    log.info("Successful session retrieval");
	 
	    boolean exception = false;
	    
	    HappyHibernate h = new HappyHibernate(hsession);
	    try
	    {
	      hsession.beginTransaction();
	      log.info("Querying for first 100 items ...(uid="+uid+")");
	      List<RTNMessage> list=MessageStore.getInstance().messages(hsession).getAllMessagesByUUID(uid,0,100);
	      for(int i=0; i<list.size(); i++) {
	        RTNMessage n =  list.get(i);
	        results.add(n.getObjectId());
	      }
	    }
	    catch(Exception e){
	      ErrorHandle.reportError("fakearchive",e);
	      exception = true;
	    }
	    finally
	    {
	      h.closeHibernate(exception);
	    }
	    log.info("Returning results: " + results);
	    return results;
	  }
}
