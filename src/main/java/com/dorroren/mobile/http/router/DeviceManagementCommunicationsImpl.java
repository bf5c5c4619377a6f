/*
 * Talks to a device management server over HTTP POST. Each query method builds a parameter map
 * that names the method, the response type and the tenant, pairs it with wrapper params for the
 * endpoint, and hands both to genericGetAndReceive. That method posts through one static
 * HTTPWrapper2 shared by all instances and retries non-200 replies with one-minute sleeps. It
 * parses a 200 reply into a MobileManagementResponse through obtainManagementResult.
 */
package com.dorroren.mobile.http.router;

import com.dorroren.http.HTTPWrapper2;
import com.dorroren.http.HttpResponse;
import com.dorroren.http.HttpWrapperParams;
import com.dorroren.mobile.http.mdm.MobileError;
import com.dorroren.mobile.http.mdm.MobileManagementResponse;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeviceManagementCommunicationsImpl implements DeviceManagementCommunications {

	/**
	 * Built on MobileHttp's shared ApacheHttpManager.
	 */
	private final static HTTPWrapper2 postWrapper = new HTTPWrapper2(MobileHttp.getManager);

	/**
	 * Passed as the first argument of the placeholder HttpResponse built before the first post.
	 */
	public static final int DEFAULT_ERROR = -2;
	/**
	 * DEBUG guards the console prints in genericGetAndReceive.
	 */
	private final static boolean DEBUG = System.currentTimeMillis() == 50L;
	private final static MNLogger log = MNLoggerImpl.getMNLogger(DeviceManagementCommunications.class);

	/**
	 * Posts the query and returns the parsed reply. A non-200 status is retried after idling,
	 * and DEFAULT_ERROR is returned once the retries run out. A parse failure yields
	 * BAD_PARSE, which is returned as is.
	 */
	public MobileManagementResponse genericGetAndReceive(Map<String, String> queryParams, HttpWrapperParams wrapperParams)
			throws IOException, InterruptedException {
		int httpStatusCode = 0;
		// Negative, so the idle branch resets serverDownIdleCount to -2 before each check; the
		// idle cap never triggers, and only badHTTPIdleCount limits retries.
		int transientErrorIdleCount = -1;
		// With the limit at 2, a server that keeps answering non-200 gets three posts: at counts 0
		// and 1 the check passes, the count increments and the thread sleeps a minute, and at
		// count 2 the method returns DEFAULT_ERROR.
		int badHTTPIdleCount = 2;
		int badHTTPIdleRetryCount = 0;
		int serverDownIdleCount = 0;
		log.trace("MDMRSendReceive()");

		HttpResponse resp = new HttpResponse(DEFAULT_ERROR, "", 424);

		MobileManagementResponse result = MobileManagementResponse.DEFAULT_ERROR;
		boolean retry = false;
		while (true) {
			boolean transientError = false;
			boolean badHTTP;
			do {
				retry = false;
				resp = postWrapper.getDataWithPost(wrapperParams, queryParams);
				httpStatusCode = resp.getHttpCode();
				// Reset on each pass so that a failed post does not keep the previous attempt's
				// parse.
				result = MobileManagementResponse.DEFAULT_ERROR;
				badHTTP = (httpStatusCode != 200);
				if (!badHTTP) {
					// Only a 200 reply body is parsed; any other status keeps DEFAULT_ERROR for
					// this pass.
					result = obtainManagementResult(resp);
				}
				if (DEBUG)
					System.out.println("Sent data, got " + result);

				if (!badHTTP && result.equals(MobileManagementResponse.DEFAULT_ERROR)) {
					log.fatal("Password is bad, according to server - aborting");
					return result;
				}
				if (badHTTP || transientError) {
					if (DEBUG)
						System.out.println("badhttp or transient");
					if (badHTTPIdleCount < 0) {
						// infinite: keep retrying
						badHTTPIdleRetryCount = badHTTPIdleCount - 1;
					}
					if (badHTTP)
						log.info("Attempt to connect, but Server returned HTTP status (" + httpStatusCode);
					if (badHTTPIdleRetryCount >= badHTTPIdleCount) {
						if (DEBUG)
							System.out.println("Too many retries");

						log.info("Giving up...too many retries!");
						return MobileManagementResponse.DEFAULT_ERROR; // too many retries!
					}
					if (DEBUG)
						System.out.println("will retry - count = " + badHTTPIdleRetryCount);

					badHTTPIdleRetryCount++;
					log.info("Will idle and retry ");
					retry = true;
				}
				if (retry) {
					if (transientErrorIdleCount < 0) {
						// infinite: keep idling
						serverDownIdleCount = transientErrorIdleCount - 1;
					}
					if (serverDownIdleCount >= transientErrorIdleCount) {
						log.info("Giving up...too many idles!");
						return MobileManagementResponse.DEFAULT_ERROR; // too many idles!
					}
					serverDownIdleCount += 1;
					log.debug(
							"Worker idling (" + "server down, " + "transient error, " + "bad http,"
									+ " or in maintain mode)");
					// a minute
					Thread.sleep(60 * 1000l);
				} else {
					return result;
				}
			} while (retry);
		}
	}


	@Override
	public MobileManagementResponse getEnrollmentCode(int uses, DeviceManagementCommunicationParams params) throws IOException, InterruptedException {
		Map<String, String> queryParams = new HashMap<>();
		queryParams.put("responseType", "xml");
		queryParams.put("method", "getEnrollmentCode");
		queryParams.put("uses", uses+"");
		// String concatenation sends the text null when the tenant ID is null, instead of failing.
		queryParams.put("tenantid", params.getTenantID()+"");
		
		HttpWrapperParams wrapperParams = getParams(params.getEndPoint());
		return genericGetAndReceive(queryParams, wrapperParams);
	}


	@Override
	public MobileManagementResponse getEnrollmentCodeForDevice(String deviceUDID, DeviceManagementCommunicationParams params) throws IOException, InterruptedException {
		Map<String, String> queryParams = new HashMap<>();
		queryParams.put("responseType", "xml");
		queryParams.put("method", "getEnrollmentCodeForDevice");
		queryParams.put("tenantid", params.getTenantID()+"");
		queryParams.put("UDID", deviceUDID+"");
		
		HttpWrapperParams wrapperParams = getParams(params.getEndPoint());
		return genericGetAndReceive(queryParams, wrapperParams);
	}

	/**
	 * Shared by the three query methods to build the HTTP target for an endpoint.
	 */
	public static HttpWrapperParams getParams(String endPoint) {
		return new HttpWrapperParams(endPoint, "gget");
	}

	@Override
	public MobileManagementResponse getDeviceForEnrollmentCode(String shortCode, DeviceManagementCommunicationParams params) throws IOException, InterruptedException {
		Map<String, String> queryParams = new HashMap<>();
		queryParams.put("responseType", "xml");
		queryParams.put("method", "getDeviceForEnrollmentCode");
		queryParams.put("tenantid", params.getTenantID()+"");
		queryParams.put("shortCode", shortCode+"");
		
		HttpWrapperParams wrapperParams = getParams(params.getEndPoint());
		return genericGetAndReceive(queryParams, wrapperParams);
	}


	public static MobileManagementResponse obtainManagementResult(HttpResponse resp) {
		MobileManagementResponse result = null;
		try {
			// trim() drops surrounding whitespace before XStream parses the body; null response
			// data throws inside the try and ends as BAD_PARSE.
			result = MobileManagementResponse.fromXML(resp.getResponseData().trim());
		} catch (Exception e) {
			try {
				// reportError is guarded, so a failure while reporting still leaves the method
				// returning BAD_PARSE.
				ErrorHandle.reportError("hr " + resp + " converted to ERROR", e);
			} catch (Throwable e1) {
			}
			result = MobileManagementResponse.BAD_PARSE;
		}
		return result;
	}


	
	@Override
	public MobileManagementResponse notifyNewEnrollmentCode(String someCode, DeviceManagementCommunicationParams params) throws IOException, InterruptedException {
		log.warn("Unimplemented: "+getClass().getCanonicalName()+".notifyNewEnrollmentCode");
		// Answers ok with a fresh response and sends no request to the server.
		MobileManagementResponse result = new MobileManagementResponse();
		result.setMobileError(MobileError.ok);
		return result;
	}
	
}
