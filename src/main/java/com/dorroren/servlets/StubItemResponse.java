/*
 * Answers item requests with an XML document: either the serialized message or a ReadItemResponse
 * whose Status carries an error code and description. work sets no-cache XML headers, opens the
 * writer, runs getSerializedItem and always closes the writer afterwards. getSerializedItem checks
 * the caller address, the required parameters and the component password, in that order. It then
 * opens a Hibernate transaction, maps the application uuid to an internal one, and finds the
 * message by emailID through the render or by msgID and box type. It checks the message's uuid
 * before writing the item and logging an audit entry.
 */
package com.dorroren.servlets;

import com.dorroren.caching.ABCache;
import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNMessage;
import com.dorroren.engine.IRender;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.gwarchive.ReadItemResponse;
import com.dorroren.gwarchive.Status;
import com.dorroren.gwarchive.serialization.GroupWiseItemFactory;
import com.dorroren.gwarchive.serialization.ItemSerializer;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * Servlet implementation class answering requests about items in External
 * Message Store.
 */

public class StubItemResponse extends HttpServlet {

	// Incorrect ServiceID, Session not valid
	static final int WS_INVALID_CREDENTIALS = 53364;

	private static final int WS_INVALID_SESSION = 59910;

	/**
	 * Read once at class load; when true, the uuid comparison on the found message is skipped.
	 */
	private static final boolean DISABLE_UUID_CHECK = ProgramGlobals
			.getMisc("disable.stub.uuid.check");

	/**
	 * HQL that matches a message by natural id, box type and its UUIDMapping uuid;
	 * getMessagesByNaturalID binds the three named parameters.
	 */
	private static final String GET_BY_NATURAL_KEYS = "from Message where naturalId = :msgid and boxType=:boxType and UUIDMapping.uuid=:uuid";

	private static final long serialVersionUID = -6663543371237074708L;

	private static final MNLogger log = MNLoggerImpl
			.getMNLogger(StubItemResponse.class);

	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		work(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		work(req, resp);
	}

	/**
	 * The outer catch of Throwable keeps any error, including one raised while reporting, inside
	 * the servlet; IO and runtime errors from the item path are reported, and the writer is still
	 * flushed and closed.
	 */
	private void work(HttpServletRequest request, HttpServletResponse response) {
		try {
			response.setContentType("text/xml;charset=UTF-8");
			response.addHeader("Expires", "0"); // immediately stale
			response.setHeader("Cache-Control", "no-store, no-cache");
			response.setHeader("Pragma", "no-cache"); // HTTP 1.0.
			PrintWriter out = null;
			try {
				out = response.getWriter();
				getSerializedItem(request, out);
			} catch (IOException e) {
				ErrorHandle.reportError("WorkerServlet", e);
			} catch (RuntimeException e) {
				ErrorHandle.reportError("WorkerServlet", e);
			} finally {
				close(out);
			}
		} catch (Throwable t) {
			log.fatal("", t);
		}

	}

	/**
	 * 
	 * @param remoteAddr
	 * 
	 * @return True if the AcceptedAddress list is empty.
	 */
	public static boolean goodIPAddress(String remoteAddr) {

		// An empty list turns the check off so every address is accepted; otherwise the remote
		// address string must be in the list as given.
		if (ProgramGlobals.ACCEPT_IP_ADDRESS_LIST.size() == 0)
			return true;

		return ProgramGlobals.ACCEPT_IP_ADDRESS_LIST.contains(remoteAddr);

	}

	/**
	 * Hides the component password in a query string so it can be logged.
	 */
	static String maskPassword(String queryString) {
		if (queryString == null)
			return null;
		// The match ignores case and the value runs to the next & or the end, so
		// a=1&componentPassword=s3&b=2 becomes a=1&componentPassword=***&b=2.
		return queryString.replaceAll("(?i)(componentPassword=)[^&]*", "$1***");
	}

	/**
	 * Flushes before closing so buffered XML reaches the client; a failure is reported, not
	 * thrown, because this runs in a finally block.
	 */
	private void close(Writer out) {
		if (out != null) {
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				ErrorHandle.reportError("Servlet.closeOut", e);
			}

		}

	}

	/**
	 * Binds the box type as a short and caps the query at three rows; the distinct transformer
	 * then drops repeated root entities. Callers read only the first element, and an empty list
	 * means no match.
	 */
	@SuppressWarnings("unchecked")
	public List<? extends RTNMessage> getMessagesByNaturalID(Session session,
			String naturalMessageID, int boxType, String uuid) {
		final Query query = session.createQuery(GET_BY_NATURAL_KEYS);
		List<? extends RTNMessage> list = DistinctRootEntityResultTransformer.INSTANCE
				.transformList(query.setString("msgid", naturalMessageID)
						.setShort("boxType", (short) boxType)
						.setString("uuid", uuid).setMaxResults(3).list());

		return list;
	}

	/**
	 * This is the Main code which gets a specific Item from DBase and
	 * serializes it when a client asks.
	 * 
	 * @param request
	 * @param out
	 * @throws IOException
	 */
	private void getSerializedItem(HttpServletRequest request, PrintWriter out)
			throws IOException {

		// Set once an answer has been written inside the transaction, so the finally block adds
		// the generic database error only when neither the item nor a specific error went out.
		boolean wroteRIR = false;
		if (!goodIPAddress(request.getRemoteAddr())) {
			log.info("Rejected request from " + request.getRemoteAddr());
			writeRIRError(out, 53363, "This Stubbing Server is not authorized.");
			return;
		}

		String sessionID = Parm.returnRequestMember(request, "sessionID");
		String emailID = Parm.returnRequestMember(request, "emailID");
		String msgID = Parm.returnRequestMember(request, "msgID").trim();
		String boxType = Parm.returnRequestMember(request, "boxType").trim();
		boolean useEMailID = (emailID != null && Service.hasLength(emailID)) ? true
				: false;
		String pass = Parm.returnRequestMember(request, "componentPassword");

		String uuid = Parm.returnRequestMember(request, "uuid");
		// Each check below writes one error document and returns before the transaction starts, so
		// the finally block is not involved in these cases.
		if (uuid.length() == 0) {
			writeRIRError(out, WS_INVALID_CREDENTIALS, "Missing UUID");
			return;
		}

		// Either an emailID or a msgID is enough; the request fails only when both are empty.
		if (StringUtils.isEmpty(emailID)&& msgID.length() == 0) {
			writeRIRError(out, 59918, "The required EMailID is missing");
			return;
		}
	
		if (sessionID.length() == 0) {
			writeRIRError(out, WS_INVALID_SESSION,
					"The required SessionID is missing");
			return;
		}
		// user, po and domain arrive Base64 encoded and are decoded only for tracing; a value that
		// does not decode shows as null in the log.
		if (log.isTraceEnabled()) {

			String user = decodeEncodedString(Parm
					.returnRequestMember(request, "user"));
			String postOffice = decodeEncodedString(Parm
					.returnRequestMember(request, "po"));
			String domain = decodeEncodedString(Parm
					.returnRequestMember(request, "domain"));
			log.trace("Servlet received a request from " + user + "."
					+ postOffice + "." + domain);
			log.trace("SessionID: " + sessionID + ", emailID=" + emailID);
			log.trace("MessageID: " + msgID);
		}

		// Authentication
		@SuppressWarnings("unchecked")
		Map<String, ?> map = request.getParameterMap();
		if (!pass.equals(WorkerPasswordCache.getComponentPassword(map))) {
			writeRIRError(out, WS_INVALID_CREDENTIALS,
					"Bad Authentication to Servlet");
			return;
		}

		if (log.isTraceEnabled())
			log.trace("Received request: " + maskPassword(request.getQueryString()));

		IRender render = StorageEngineAbstractionFactory.getRender(emailID,msgID);
		boolean fromException = false;
		String iuid = null;
		Session hsession = null;
		try {
			hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg())
					.getCurrentSession();
			hsession.beginTransaction();

			InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance()
					.getInternalUIDDao();
			// A uuid with no InternalUID leaves iuid null, which the uuid comparison further down
			// rejects unless that check is disabled.
			InternalUID internalUID = dao.getFromApplicationUID(uuid,
					AddressBookSystemTypes.gw);
			if (internalUID != null)
				iuid = internalUID.getInternalUID();
			List<? extends RTNMessage> results = null;
			// A non-empty emailID takes precedence; msgID and boxType are used only when emailID
			// is empty.
			if (useEMailID) {
				log.trace("Using emailID for query");
				results = render.performStoreQuery(IRender.QueryType.Bottom);
			} else {
				log.trace("Using msgID for query");
				// The box type name is turned into its position in
				// MetaNames.messageBoxTypeConstants, and that position is what the query compares.
				int boxTypeIndex = MetaNames.messageBoxTypeConstants
						.indexOf(boxType);
				log.trace("Using msgID: " + msgID + ", boxType: " + boxType
						+ ", app-uuid: " + uuid + ", int-uuid: " + iuid);
				results = getMessagesByNaturalID(hsession, msgID, boxTypeIndex,
						iuid);
			}

			if (results.size() == 0) {
				writeRIRError(out, 53511, "The EMail item " + emailID
						+ " was not found.");
				// Marking the error as written keeps the finally block from appending a second,
				// generic error document.
				wroteRIR = true;
				return;
			}

			if (log.isTraceEnabled())
				log.trace("Got back this many items: " + results.size());
			RTNMessage e = results.get(0);
			String muuid = e.getUuid();
			// equalsIgnoreCase with a null iuid is false, so an unmapped uuid is answered with
			// Mismatched UUID.
			if (!DISABLE_UUID_CHECK && !muuid.equalsIgnoreCase(iuid)) {
				log.trace("Provided uuid=" + iuid + " but item has uuid="
						+ muuid);
				writeRIRError(out, WS_INVALID_CREDENTIALS, "Mismatched UUID");
				wroteRIR = true;
				return;
			}
			ItemSerializer item = GroupWiseItemFactory.getInstance(e);
			String serialized = item.getSerializedForm();
			out.write(serialized);
			GWUser gwUser = ABCache.getGWUserFromUID(uuid,
					AddressBookSystemTypes.gw);
			// A user not found in the address book is replaced by a placeholder with user ID
			// unknown, so the audit entry still has a user ID.
			if (gwUser == null)
				gwUser = new GWUser("unknown", " ", " ");
			if (log.isTraceEnabled()) {
				log.trace("Uuid of db item: " + e.getUuid());
				log.trace("returning: " + item.getEmail() + ",abook: " + uuid
						+ ", " + gwUser.getUserID() + " sessionID: " + sessionID);
				log.trace(serialized);
			}
			render.logAudit(item.getEmail(), uuid,
					gwUser.getUserID(), request.getRemoteAddr());
			wroteRIR = true;
		} catch (HibernateException e) {
			// Hibernate and runtime errors are reported and rethrown with fromException set, so
			// the session and render are closed as failed and the error reaches work.
			fromException = true;
			ErrorHandle.reportError("SIR", e);
			throw e;
		} catch (RuntimeException e) {
			fromException = true;
			ErrorHandle.reportError("SIR", e);
			throw e;
		} catch (RetainMessageDataAccessException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try, including the returns above, and closes the session
			// before the render.
			if (hsession != null) {
				HappyHibernate happy = new HappyHibernate(hsession);
				happy.closeHibernate(fromException);
				hsession = null;
			}

			render.close(fromException);
			if (wroteRIR == false)
				writeRIRError(out, 33294,
						"Database/SQL Error");
		}
	}

	/**
	 * Reads a Base64 encoded serialized String; any other serialized content
	 * is not read and yields null.
	 */
	private static String decodeEncodedString(String encoded) {
		// Null input, Base64 that decodes to null, an IO failure or an object that is not a String
		// all give null.
		if (encoded == null)
			return null;
		byte[] bytes = Base64.decode(encoded);
		if (bytes == null)
			return null;
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
				// Every class descriptor is refused, while a serialized String is read without
				// class resolution. A stream holding a String therefore returns it, and one
				// holding an Integer fails here and yields null through the IOException catch.
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException(desc.getName(),
							"Only String values are expected");
				}

				@Override
				protected Class<?> resolveProxyClass(String[] interfaces)
						throws IOException, ClassNotFoundException {
					throw new InvalidClassException(
							"Only String values are expected");
				}
			};
			Object value = in.readObject();
			return (value instanceof String) ? (String) value : null;
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Builds a one-element list holding a ReadItemResponse with only its Status set, copies the
	 * description into info as well, and writes the list through ItemSerializer.xs.
	 */
	private void writeRIRError(PrintWriter out, int errorCode, String desc) {
		log.debug("writeRIRError:" + desc + " " + errorCode);
		ReadItemResponse rir = new ReadItemResponse();
		Status status = new Status();
		status.setCode(errorCode);
		status.setDescription(desc);
		status.setInfo(status.getDescription());
		rir.setStatus(status);
		Vector<ReadItemResponse> items = new Vector<ReadItemResponse>();
		items.add(rir);
		out.write(ItemSerializer.xs.toXML(items));
	}

}
