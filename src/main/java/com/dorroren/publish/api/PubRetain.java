/*
 * Serves every request to the publishing API: work reads the "method" parameter, looks up the
 * caller's session for every method except initialize and postStubQuery, and routes to
 * authentication, attachment download, stub query or generic data query handlers. Most handlers
 * return a list of dom4j elements that writeXml wraps in one "results" element, optionally
 * gzipped. getAttachment and postStubQuery write their own response bodies and leave the list
 * null. Any exception is turned into a status element or, for those two methods, an HTTP status or
 * stub Status. writeStats then traces timing and updates per-method statistics on the session's
 * controller.
 */
package com.dorroren.publish.api;

import com.dorroren.archive.DownloadCommon;
import com.dorroren.cfg.AppController;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.gwarchive.Status;
import com.dorroren.io.StreamUtils;
import com.dorroren.publish.objects.APICacheObject;
import com.dorroren.publish.objects.APIController;
import com.dorroren.publish.objects.PublishAPICacheObject;
import com.dorroren.publish.objects.PublishAPIController;
import com.dorroren.publish.objects.PublisherStatistics;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public final class PubRetain {

	public static final int PUBLISHING_API_VERSION = 320;
	public static final int MIN_PUBLISHING_API_VERSION = 300;
	public static final int JOURNAL_TIME_VERSION = 101;
	/**
	 * Resource bundle that LocalizeBundle searches for every localized error message sent back to
	 * callers.
	 */
	static final String PUBLISHING_BUNDLE_NAME = "messages.publishing";

	public final static MNLogger log = MNLoggerImpl.getMNLogger(PubRetain.class);

	/**
	 * Platform line separator used to break the multi-line trace written by writeStats.
	 */
	public final static String NEWLINE = System.getProperty("line.separator");

	/**
	 * Only static members are used, so instances are never created.
	 */
	private PubRetain() {}

	/** Handles the [GET] getAttachment? processing
	 * @throws IOException */
	private static void getAttachment(APIController apiController, HttpServletRequest request, HttpServletResponse response) throws PublishException, IOException {
		// Streams the attachment through the storage engine's download servlet; on failure, the
		// body is a localized error string and the HTTP status is set, not an XML status element.
		Map<String, String[]> pmap = apiController.getParameterMap();
		assert request != null  &&  response != null;
		if (log.isTraceEnabled()) {
			StringBuilder traceBuf = new StringBuilder(200);
			traceBuf.append("getAttachment>docSize = " + Parm.returnMapMemberString(pmap, "docSize"));
			traceBuf.append("; docID  = " + Parm.returnMapMemberString(pmap, "docID"));
			log.trace(traceBuf.toString());
			apiController.statistics().addAndGetAttachments(1L);
		}
		// Validates the session before the content type is set or any bytes are written. A failure
		// throws into work's catch, which answers getAttachment with a 500 and a localized string.
		apiController.validateSession();
		response.setContentType("application/octet-stream");

		DownloadCommon.Result code = StorageEngineAbstractionFactory.getDownload().downloadServlet(request, response);
		// Any result other than OK means the download did not succeed. NOACCESS maps to 403, and
		// every other failure code maps to 404.
		if (code != DownloadCommon.Result.OK) {
			String languageCode = apiController.getLanguageCode();
			int httpStatus;
			String messageKey;
			if (code == DownloadCommon.Result.NOACCESS) {
				httpStatus = HttpServletResponse.SC_FORBIDDEN;
				messageKey = "error.publish.attachment.no.access";
			} else {
				httpStatus = HttpServletResponse.SC_NOT_FOUND;
				messageKey = "error.publish.attachment.not.found";
			}
			String errorStr = LocalizeBundle.alizeString(languageCode, PUBLISHING_BUNDLE_NAME, messageKey);
			setResponseStatus(response, httpStatus, errorStr);
			// Only the query string is logged, so the failing docID can be traced from the log.
			log.error("queryString = " + request.getQueryString());
		} // not download.Result.OK

		if (log.isTraceEnabled()) {
			log.trace("getAttachment completed, code = " + code + "; docID  = " + Parm.returnRequestMember(request, "docID"));
		}
	} // getAttachment

	/**
	 * Formats elapsedTime in milliseconds to hh:mm:ss.sss
	 */
	public static String getElapsedStr(long elapsedTime) {
		// Example: 3723500 ms gives 3723.5 s, so hr = 3723 / 3600 = 1, min = (3723 / 60) % 60 = 2,
		// sec = 3723.5 % 60 = 3.5, and the result is "01:02:03.5".
		StringBuilder buf = new StringBuilder(50);
		float elapsedSeconds = elapsedTime / 1000F;
		// The cast applies before the division, so hours and minutes use whole seconds while sec
		// keeps the fraction.
		int hr = (int) elapsedSeconds / 3600;
		int min = ((int) elapsedSeconds / 60) % 60;
		float sec = elapsedSeconds % 60;
		if (hr < 10) {
			buf.append('0');
		}
		buf.append(hr);
		buf.append(':');
		if (min < 10) {
			buf.append('0');
		}
		buf.append(min);
		buf.append(':');
		// Each field is zero-padded to two digits when below 10; sec is a float, so its fractional
		// digits are appended as Float.toString gives them.
		if (sec < 10) {
			buf.append('0');
		}
		buf.append(sec);
		return buf.toString();
	}

	/** Sets the response's status (to an HTTP integer status) and writes
	 * an optional error string.  Used to return error strings for getAttachment errors.
	 * 
	 * See <code>HttpServletResponse</code> for values of "status".  
	 * @param message Optional error string; remains in <code>String</code> format.  Used only if <code>hasLength(message) == true</code>.  Recommend that any other error codes be written with <code>writeXml</code>.
	 */
	private static void setResponseStatus(HttpServletResponse response, int httpStatus, String message) {
		assert response != null;
		PrintWriter respOut = null;
		// The status is set before the body is written, because writing can commit the response,
		// after which the status can no longer change.
		response.setStatus(httpStatus);
		// With no message, only the status is sent and the writer is never opened.
		if (Service.hasLength(message)) {
			try {
				respOut = response.getWriter();
				respOut.write(message);
			} catch (IOException e) {
				ErrorHandle.reportError("setResponseStatus", e);		
				assert false;
			} finally {
				StreamUtils.close(respOut);
			}
		}
	} // setResponseStatus

	/**
	 * Handles all requests.
	 * The requests are forwarded by method to their page/method processor.  
	 * 
	 * Errors are returned as status elements built from the exception.  For getAttachment and
	 * postStubQuery, a localized error string is returned with an HTTP or stub status instead.
	 */
	public static void work(HttpServletRequest request, HttpServletResponse response) throws NullPointerException {
		List<Element> nodeList;
		String languageCode = null;
		String methodStr = request.getParameter("method");
		APIController apiController = null;
		String sessionId = request.getParameter("sessionId");
		// request is dereferenced above without a check, so a null request also fails with
		// NullPointerException before this line.
		if (response == null) {
			throw new NullPointerException();
		}
		try {
			String remoteAddr = request.getRemoteAddr();
			if (!Service.hasLength(methodStr)) {
				throw new IllegalArgumentException("method parameter is missing");
			}
			if (!Service.hasLength(remoteAddr)) {
				throw new IllegalArgumentException("remote address is missing");
			}
			// initialize and postStubQuery arrive without a session, so sessionId is neither
			// required nor looked up for them here.
			if (methodStr.equals("initialize")  ||  methodStr.equals("postStubQuery")) {
				;  // session isn't defined
			} else {
				StringBuilder traceBuf = new StringBuilder(200);
				if (!Service.hasLength(sessionId)) {
					throw new IllegalArgumentException("sessionId parameter missing; method=" + methodStr);
				}
				// Every other method must name an existing session; the controller built from it
				// supplies the language code used for later error messages.
				APICacheObject  sessionInfo = PublishAPIController.getSession(sessionId, methodStr, remoteAddr);
				apiController= new PublishAPIController(request, response, (PublishAPICacheObject)sessionInfo);
				languageCode = apiController.getLanguageCode();
				traceBuf.append("method: " + methodStr + " authenticated user: " + apiController.getAdminName() + " session: " + sessionId);
				log.trace(traceBuf.toString());				
			}
			// ping is answered even in maintenance mode, reporting that mode through the
			// Retain-Maintenance header instead of refusing.
			if (methodStr.equals("ping")) {
				nodeList = new ArrayList<Element>(1);
				Element statusNode = PubUtils.createStatusElement(null, PubError.NO_ERROR);
				nodeList.add(statusNode);
				if (AppController.getInstance().isInMaintenanceMode()) {
					response.setHeader("Retain-Maintenance", "true");
				}
			} else if (AppController.getInstance().isInMaintenanceMode()) {
				log.error("Server is in maintenance mode, please retry your request later");
				String errMessage = LocalizeBundle.alizeString(languageCode, PUBLISHING_BUNDLE_NAME, "error.publish.maintenance.mode");
				nodeList = null;
				if (!methodStr.equals("postStubQuery")) {
					response.setIntHeader("Retry-After", 120);
					response.setHeader("Retain-Maintenance", "true");
					setResponseStatus(response, HttpServletResponse.SC_SERVICE_UNAVAILABLE, errMessage);				
					response.setContentType(null);
				} else {
					writeStubStatus(response, 0x0000F209, errMessage);					
				}
			} else if (methodStr.equals("initialize")   ||  methodStr.equals("login")  ||  methodStr.equals("logout")) {
				// Only initialize reaches here without a controller, because login and logout
				// already built one above; here getSession is called with whatever sessionId was
				// sent, possibly null.
				if (apiController == null) {
					APICacheObject  sessionInfo = PublishAPIController.getSession(sessionId, methodStr, remoteAddr);
					apiController = new PublishAPIController(request, response, (PublishAPICacheObject)sessionInfo);
				}
				nodeList = PubAuthentication.processAuthentication(apiController, methodStr, request.getRemoteAddr());
			} else if (methodStr.equals("getAttachment")) {
				// The body is already written by getAttachment, so nodeList stays null and
				// writeXml is skipped.
				getAttachment(apiController, request, response);
				nodeList = null;
			} else if (methodStr.equals("postStubQuery")) {
				PrintWriter respOut = null;
				try {
					nodeList = null;
					// The stub receives the returned ids serialized by PubQuery.xs; when the list
					// is null, this branch writes nothing.
					List<Long> emailIds = PubQuery.postStubQuery(request, response);
					if (emailIds != null) {
						respOut = response.getWriter();
						PubQuery.xs.toXML(emailIds, respOut);
					}
				} finally {
					StreamUtils.close(respOut);
				}
			} else {  // all data queries go through here
				nodeList = PubQuery.processQuery(apiController, methodStr);				
			}
		} catch (Exception e) {  // PublishException s (e.g. stub) should return the caller with status
			ErrorHandle.reportError("work", e);
			// The two methods that write raw output get a localized string (getAttachment, 500) or
			// a stub Status, never XML, because their callers do not read a results document.
			if (Service.hasLength(methodStr)  &&  (methodStr.equals("getAttachment")  ||  methodStr.equals("postStubQuery"))) {
				String errorStr = LocalizeBundle.alizeString(languageCode, PUBLISHING_BUNDLE_NAME, "error.publish.api.unexpected.exception");
				nodeList = null;
				if (!methodStr.equals("postStubQuery")) {
					setResponseStatus(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorStr);
				} else {
					writeStubStatus(response, 0x0000F20A, errorStr);
				}
			} else {
				Element statusNode;
				nodeList = new ArrayList<Element>(1);
				// A PublishException carries a ready-made status node; any other exception becomes
				// an UNEXPECTED_EXCEPTION status that includes the exception text.
				if (e instanceof PublishException) {
					statusNode = ((PublishException) e).getStatusNode();
				} else {
					statusNode = PubUtils.createStatusElement(languageCode, PubError.UNEXPECTED_EXCEPTION, e.toString());
					assert false : "Unexpected exception:  " + ErrorHandle.exceptionToString(e);
				}
				nodeList.add(statusNode);
			}
		}

		if (nodeList != null) {
			writeXml(request, response, nodeList);
		}

		// Runs after errors too; it returns at once when no controller was built, such as for
		// postStubQuery.
		writeStats(apiController, methodStr);
	} // work

	/** Writes a <code>Status</code> element back to caller for stub.  */
	static void writeStubStatus(HttpServletResponse response, int errorCode, String errorMsg) {
		// Builds a Status with the given code and, when a message exists, a description prefixed
		// with the current date and time, then serializes it with the same PubQuery.xs used for
		// stub results.
		Status stubStatus = new Status();
		PrintWriter respOut = null;
		stubStatus.setCode(errorCode);
		if (errorMsg != null) {
			stubStatus.setDescription((new Date(System.currentTimeMillis()).toString()) + ": " + errorMsg);
		}
		try {
			respOut = response.getWriter();
			PubQuery.xs.toXML(stubStatus, respOut);
		} catch (IOException e) {
			ErrorHandle.reportError("writeStubStatus", e);		
			assert false;
		} finally {
			StreamUtils.close(respOut);
		}
	}

	private static void writeStats(APIController apiController, String methodStr) {
		// Timing starts from the statistics start time held by the controller.
		if (apiController == null) {
			return;
		}
		long beginMillis = apiController.statistics().getStartTime();
		Map<String,String[]>map = apiController.getParameterMap();
		PublisherStatistics statistics = apiController.statistics();
		// Both the trace text and the per-method statistics updates run only inside this trace
		// check. getAttachment and six named query methods each feed their own counter,
		// authentication methods record nothing, and other query methods are only traced.
		if (log.isTraceEnabled()) {
			StringBuilder buf = new StringBuilder(200);
			long elapsed = System.currentTimeMillis() - beginMillis;
			buf.append("processing complete");
			buf.append(NEWLINE);
			buf.append("  method: " + methodStr);
			buf.append(NEWLINE);
			buf.append("  elapsed time (hh:mm:ss.ms): " + getElapsedStr(elapsed));
			if (methodStr.equals("getAttachment")) {
				String docID = Parm.returnMapMemberString(map, "docID");
				String docSize = Parm.returnMapMemberString(map, "docSize");
				buf.append(NEWLINE);
				buf.append("  docID: " + docID);
				buf.append(NEWLINE);
				buf.append("  docSize: " + docSize);
				if (statistics != null) {
					statistics.updateMaxAttachment(elapsed);
				}
			} else if (methodStr.equals("initialize")  ||  methodStr.equals("login")  ||  methodStr.equals("logout")) {
				;  /* No stats */
			} else {
				String chunkOffset = Parm.returnMapMemberString(map, "chunkOffset");
				String uuid = Parm.returnMapMemberString(map, "uuid");
				buf.append(NEWLINE);
				buf.append("  chunkOffset: " + chunkOffset);
				buf.append(NEWLINE);
				buf.append("  uuid: " + uuid);
				if (statistics != null) {
					if (methodStr.equals("getItems")) {
						statistics.updateMaxItem(elapsed);
					} else if (methodStr.equals("getFolders")) {
						statistics.addAndGetFolders(elapsed);
					} else if (methodStr.equals("getUsers")) {
						statistics.updateMaxUsers(elapsed);
					} else if (methodStr.equals("getPostOffices")) {
						statistics.updateMaxPostOffices(elapsed);
					} else if (methodStr.equals("getDomains")) {
						statistics.updateMaxDomain(elapsed);
					} else if (methodStr.equals("getUserCount")) {
						statistics.updateMaxUserCount(elapsed);
					}
				}
			}
			log.trace(buf.toString());
		}
	}

	/** Writes the document using dom4j.write.  May be "gzipped", if requested by caller and supported.  */
	private static void writeXml(HttpServletRequest request, HttpServletResponse response, List<Element> nodeList) {
		assert request != null  &&  response != null  &&  nodeList != null;
		PrintWriter respOut = null;
		try {
			// Every element in nodeList becomes a child of one "results" root, so callers always
			// parse a single document.
			Element resultsNode = DocumentHelper.createElement("results");
			for (Element element : nodeList) {
				resultsNode.add(element);
			}
			// Compression needs both the gzip=1 parameter and the storage engine's check of
			// Accept-Encoding. When both pass, the header is set and the text is encoded as UTF-8
			// into a GZIPOutputStream over the raw output stream.
			if (Parm.returnRequestMember(request, "gzip").equals("1")   &&
				StorageEngineAbstractionFactory.getDownload().canGZIP(
					request.getHeader("Accept-Encoding"), 
					"",
					false,
					request)) {		
				response.setHeader("Content-Encoding", "gzip");
				respOut = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(new GZIPOutputStream(response.getOutputStream()), "UTF-8")), false);
			} else {
				respOut = response.getWriter();
			}
			resultsNode.write(respOut);
		} catch (IOException e) {
			ErrorHandle.reportError("writeXml", e);
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			assert false;
		} finally {
			StreamUtils.close(respOut);
		}
	}	

} // PubRetain
