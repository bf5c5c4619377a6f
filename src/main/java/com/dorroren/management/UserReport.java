/*
 * Builds an HTML report of address-book mailboxes whose cache time falls after a cutoff ageDays
 * back and whose store time falls before it, and can mail that report. doWork writes the report
 * either to the given writer or to a temporary file, which it then mails using the ASConfig SMTP
 * settings and deletes. generate wraps getReport, which fills the shared vQuery bind values and
 * then pages through the query 500 rows at a time through performSQLQuery. For each mailbox,
 * connect attempts a SOAP login and the result colours the "Stored" row.
 */
package com.dorroren.management;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.exceptions.TransientRetainServerException;
import com.dorroren.gweasysoap.EasySoap;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** Run a query for each mailbox, will timeout the server if run against multiple mailboxes within the same domain
 * - so will need a series of timouts.
 * - need to chunk by 500*/
public class UserReport {
    /**
     * Outcome of a mailbox login: success, plus either "OK" or the SOAP error code in hexadecimal.
     */
    public static class ConnectResult {

        private final boolean success;
        private final String code;

        public ConnectResult(boolean success, String code) {
            this.success = success;
            this.code = code;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * Taken from ModuleConfig when the instance is created; it supplies the SSL flag, the TA name
     * and the TA key for each login.
     */
    protected final GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
	private static final MNLogger log = MNLoggerImpl.getMNLogger(UserReport.class);
	
	/**
	 * The select list has twelve columns in the same order as the twelve ABQueryKey constants,
	 * whose names are passed to the DAO as result keys. The query ends with "and ", so
	 * generateQuery must append the conditions.
	 */
	private static final String QUERY = "Select ab.uid,ab.firstName,ab.lastName,ab.mailBox,dom.name,ab.cacheTime,ab.itemTime,ab.createTime,ab.storeTime,po.postOfficeName,ab.displayName,ab.email from AddressBook ab join ab.postOffice as po join ab.domain as dom where ab.uid=ab.uid and ";
	private static final String ORDER_BY = " order by dom.name,po.postOfficeName,ab.mailBox";
	
	/**
	 * Positional bind values shared by getReport and performSQLQuery. getReport clears and refills
	 * it before querying.
	 */
	private final Vector<Object> vQuery=new Vector<Object>();
	
	private final long ageDays;

	public UserReport(long ageDays) {
		this.ageDays=ageDays;
	}
	
	
	public String generateQuery() {
		final StringBuffer out = new StringBuffer(QUERY);
		
		
		// The first placeholder is bound to the cache cutoff and the second to the store cutoff,
		// matching the order in which they are added to vQuery.
		out.append(" ab.cacheTime > ?");
		out.append(" and ab.storeTime < ?");
		
		out.append(ORDER_BY);

		return out.toString();

	}
	
	/**
	 * The finally block writes the closing tags even when getReport throws.
	 */
	public void generate(Writer out) throws IOException {
		try {
			log.info("Generate UserReport");
			out.write("<html><body>");
			out.write("<h1>Inactive Mailbox Report, " + ageDays + " days limit <br>"+new Date()+"</h1>");
			getReport(out);
		} finally {
			log.info("UserReport generated");
			out.write("</body></html>");
		}
	}
	
	
	/**
	 * A RuntimeException from sending is rethrown as a TransientRetainServerException.
	 */
	public void mail(File attachment, SMTPParams smtpParams) throws RetainServerException {
		RuntimeException r = null;
		try {
			MailUtils.sendMail(smtpParams, BrandingFactory.getInstance().getProductName()+" User Report", attachment, null, true, false);
		} catch (RuntimeException e) {
			r=e;
		} 
	    if (r != null) {
			throw new TransientRetainServerException(r);
	    }
		
		
	}
	

	private void getReport(Writer out) throws IOException {
		final String query = generateQuery();
		
		final long now = TimestampUtil.getCurrentUnixTimestamp();
		
		// With ageDays 7 the age is 604800 seconds, so the rows kept have a cacheTime newer than
		// now-604800 and a storeTime older than it.
		final long storeAge = 60* 60 * 24 * ageDays; // in seconds
		final long cacheAge = 60* 60 * 24 * ageDays; // in seconds

		
		final Long cache=now-cacheAge;
		final Long store=now-storeAge;
		
		
		vQuery.clear();
		vQuery.add(cache);
		vQuery.add(store);
		log.debug("Query: "+query+" "+ vQuery);
		
		if (query==null) {
			return;
		}

		// Offsets run 0, 500, 1000 and so on, and the loop stops at the first null or empty page.
		// Because performSQLQuery returns an empty list on error, a database failure also ends the
		// report.
		final int limit=500;
		
		int offset = 0;
		
		while (true) {
			List<Map<String,String>> list = performSQLQuery(query,limit,offset);
			
			if (list==null || list.isEmpty()) {
				break;
			}
			
			if (log.isTraceEnabled()) {
				log.trace("Got "+list.size()+" results");
			}
			
			final Iterator<Map<String,String>> results = list.iterator();
			
			while (results.hasNext()) {
	
				final StringBuilder sb = new StringBuilder(1024);
				
				final Map<String,String> map = results.next();
				
				// Rows that are null, have no uid or have an empty mailbox produce no table.
				if (map==null) {
					continue;
				}
				
				final String uid=map.get(ABQueryKey.uid.name());

				if (uid==null) {
					continue;
				}
				
				final String mbox=map.get(ABQueryKey.mailbox.name());

				if (StringUtils.isEmpty(mbox)) {
					continue;
				}
				
				
				sb.append("<table border=1 width=\"95%\">");
				
				sb.append("<tr>");
				sb.append("<td colspan=\"3\">");
				
				sb.append("<b><font size=\"5\">"+Parm.quote(mbox)+"</font>");// make mailbox name large and bold
				
				sb.append("</b> (" + Parm.quote(map.get(ABQueryKey.domain_name.name())) + "." + Parm.quote(map.get(ABQueryKey.postoffice_name.name())) + ")" + "<br>" + Parm.quote(map.get(ABQueryKey.displayname.name())) + " (" + Parm.quote(map.get(ABQueryKey.first_name.name()))+" " + Parm.quote(map.get(ABQueryKey.last_name.name()))+ ")" + "<br>" + Parm.quote(map.get(ABQueryKey.email.name())));
				sb.append("</td>");
				sb.append("</tr>");
				
				
				sb.append("<tr>");
				sb.append("<td>");

				sb.append("Created: ");
				sb.append("</td>");
				sb.append("<td colspan=\"2\">");
				// A missing or unparsable timestamp is passed on as 0.
				sb.append(TimestampUtil.getDateFromUnixTimestamp(StringUtils.stringToLong(map.get(ABQueryKey.create_stamp.name()),0)));
				sb.append("</td>");
				sb.append("</tr>");

				sb.append("<tr>");
				sb.append("<td>");
				sb.append("Last Cache:");
				sb.append("</td>");
				sb.append("<td colspan=\"2\">");
				sb.append(TimestampUtil.getDateFromUnixTimestamp(StringUtils.stringToLong(map.get(ABQueryKey.cache_stamp.name()),0)));
				sb.append("</td>");
				sb.append("</tr>");


				sb.append("<tr>");

				// Each listed mailbox costs one SOAP login and logout.
				final UserReport.ConnectResult canConnect = connect(mbox);

				// On success the row is yellow and the date cell spans two columns. On failure the
				// row is red and a third cell shows the hex error code.
				final String style = canConnect.success ? "background-color: yellow" : "background-color:red";
				final String message = canConnect.success ? "&nbsp;" : Parm.quote(canConnect.getCode());
				sb.append("<td style=\"" + style + "\">");
				sb.append("Stored: ");
				sb.append("</td>");
				sb.append("<td style=\"" + style);
				if (canConnect.success) {
					sb.append("\" colspan=\"2");
				}
				sb.append("\">");
				sb.append(TimestampUtil.getDateFromUnixTimestamp(StringUtils.stringToLong(map.get(ABQueryKey.store_stamp.name()),0)));
				sb.append("</td>");
				if (!canConnect.success) {
					sb.append("<td style=\"" + style + "\">");
					sb.append(Parm.quote(message));
					sb.append("</td>");

				}
				sb.append("</tr>");


				
				sb.append("</table><br>");
				
				out.write(sb.toString());
			}

			offset+=limit;
		}
		
	}

	/**
	 * getSoapParams supplies the host and port at indices 0 and 1. Logout runs in finally whether
	 * or not login succeeded, and es stays null on failure. An error code of 53505, for example,
	 * is reported as "d101".
	 */
	private ConnectResult connect(String mbox) {
		EasySoap es = null;

		String[] soapParams = Authenticator.getSoapParams(mbox);

		try {
			log.debug("Check out " + mbox);
			es = getEasySoap(soapParams[0], soapParams[1], mbox, "ignore", soap.isSsl());
			
		} catch (GWSoapAPIException e) {
			log.error("",e);
			String hex = Integer.toHexString(e.getCode());
			return new UserReport.ConnectResult(false, hex);
		} finally {
			soapLogout(es);
		}
		return new UserReport.ConnectResult(true, "OK");
	}
	
	/**
	 * The enum names in declaration order, built once and used as the result keys for every page.
	 */
	private static final String[] ABQueryArray;
	static {
		ABQueryKey[] values = ABQueryKey.values();
		String[] s = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			s[i]=values[i].name();
		}
		ABQueryArray = s;
	}

	/**
	 * Any exception is reported and turned into an empty list, which ends the paging loop in
	 * getReport.
	 */
	public List<Map<String,String>> performSQLQuery(String myQuery, int pageSize, int startRow) {
		final List<Map<String, String>> ls;
		try {
			final AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
			ls = dao.getAddressBookSearchResults(myQuery, vQuery, ABQueryArray, startRow, pageSize);
			
			
		} catch (Exception e) {
			ErrorHandle.reportError("userReport", e);
			return new ArrayList<Map<String,String>>();
		}
		return ls;
	}
	
	
	public enum ABQueryKey
	{
	uid,
	first_name,
	last_name,
	mailbox,
	domain_name,
	cache_stamp,
	item_stamp,
	create_stamp,
	store_stamp,
	postoffice_name,
	displayname,
	email
	}
	
	protected void soapLogout(EasySoap es) {
		try {
			if (es != null) {
				es.logout();
			}
		} catch (GWSoapAPIException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Each connection uses the TA name and TA key of the configured server, with the mailbox as
	 * the user.
	 */
	protected EasySoap getEasySoap(String host, String port, String user, String pass, boolean ssl) throws GWSoapAPIException {
		return new EasySoap(new GWSoapConnection(host, port, soap.getTAName(), user, soap.getTAKey(), ssl, null));
	}
	
	
	/**
	 * With a null writer the report goes to a UTF-8 temporary file. Either way the writer is
	 * wrapped in a BufferedWriter and passed to StreamUtils.close before any mailing, so buffered
	 * output can reach the file first. Only the temporary-file path sends mail, and that file is
	 * deleted after the attempt whether or not it succeeded.
	 */
	public static void doWork(long ageDays, Writer out) {
		 
		 UserReport ur = new UserReport(ageDays);
		 File f = null;
		 OutputStream fos = null;
		 Writer w = out;
		 try {
			 if (out==null) {
				 f = File.createTempFile("rtn","mtn");
				 fos = new FileOutputStream(f);
				 w = new OutputStreamWriter(fos, "UTF-8");
				 
			 }
			 w = new BufferedWriter (w);
			 
				ur.generate(w);
			} catch (FileNotFoundException e) {
				ErrorHandle.reportError("ur", e);
			} catch (UnsupportedEncodingException e) {
				ErrorHandle.reportError("ur", e);
			} catch (IOException e) {
				ErrorHandle.reportError("ur", e);
			} finally {
				StreamUtils.close(w);
				StreamUtils.close(fos);
			}
			if (f!=null) {
				try {
					ASConfig cfg;
					cfg = ASConfig.getCfg();
					  
					SMTPParams smtpParams = new SMTPParams(cfg.getMailServer(),cfg.getMailTo(),cfg.getMailFrom(), cfg.getMailUser(), cfg.getMailPassword());
					ur.mail(f, smtpParams);
				} catch (RetainServerException e) {
					ErrorHandle.reportError("ur",  e);
				} finally {
				    boolean b = f.delete();
				    if (!b) {
				    	log.warn("Couldn't remove temp file");
				    }
				}
			}
	}
	
	
	/**
	 * Runs a seven-day report with no writer, so the result is mailed and not returned.
	 */
	public static void main(String[] args) {
		
		long ageDays=7;
		
		 
		
		doWork(ageDays, null);
		
	
	}
}
