/*
 * Sends requests to a router over HTTP through one shared wrapper: sendConfiguration serializes a
 * configuration to XML and PUTs it, deleteDeviceFromRouter sends a GET carrying a device ID, and
 * pingRouter sends a GET to a status URL derived from the endpoint. Each of the three builds its
 * URL and options with getParams and runs the same retry loop. A non-200 reply is retried after a
 * 60-second sleep, up to three attempts, while a 200 reply is parsed into the method's response
 * type and returned.
 */
package com.dorroren.mobile.http.router;

import com.dorroren.http.HTTPWrapper2;
import com.dorroren.http.HttpResponse;
import com.dorroren.http.HttpWrapperParams;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MobileRouterCommunicationImpl implements MobileRouterCommunication 
{
	public static final int DEFAULT_ERROR = -2;
    /**
     * False in practice, because the clock will not read 50 ms past the epoch when the class
     * loads, so every System.out trace below is skipped.
     */
    private static final boolean DEBUG = System.currentTimeMillis() == 50;
	
	private static final MNLogger log = MNLoggerImpl.getMNLogger(MobileRouterCommunicationImpl.class);
	  
    private static final long IDLE_DELAY = 60000L;
    
    /**
     * One static wrapper, built when the class loads, shared by every instance and by all three
     * request methods.
     */
    private static final HTTPWrapper2 putWrapper;
    static
    {
		putWrapper = new HTTPWrapper2(MobileHttp.getManager);
    }
	
	@Override
	public MobileConfigurationResponse sendConfiguration(MobileConfiguration configuration, String endPoint, String tenantID) throws IOException, InterruptedException 
	{
		// A negative idle limit turns off the idle cap: before each check the idle count is set to
		// the limit minus one (-2), which is never >= -1, so only the bad-HTTP limit ends the
		// loop.
		int maxRetriesForIdle = -1;
		// With a limit of 2 and a count starting at 0, repeated non-200 replies go: attempt 1 (0 <
		// 2, count becomes 1), attempt 2 (1 < 2, count becomes 2), attempt 3 (2 >= 2, give up), so
		// at most three requests and two sleeps.
		int maxRetriesForBadHttp = 2;
		int statusCode = 0;
		
		int badHttpRetryCount = 0;
		int totalIdleCount = 0;
		
		log.trace("sendDataAndGetResponse()");
		
		HttpResponse resp = new HttpResponse(DEFAULT_ERROR, "", 424);// 424 - WebDAV Failed Dependency
		MobileConfigurationResponse result = MobileConfigurationResponse.DEFAULT_ERROR;
		
		InputStream is = null;
	
		while(true)
		{
			// Always false, so only a non-200 status can cause a retry.
			final boolean transientError = false;
			boolean retry = false;
			
			try
			{
				// The configuration is serialized again on each attempt, and its UTF-8 byte count
				// is passed as the body length.
				String xml = MobileHttp.getXS().toXML(configuration);
				byte [] xmlB = null;
				int size = 0;
				
				try 
				{
					xmlB = xml.getBytes("UTF-8");
					size = xmlB.length; 
				} catch (UnsupportedEncodingException e) {  }
				
				is = new ByteArrayInputStream(xmlB);
				
				resp = putWrapper.sendData(is, size, getParams(endPoint, tenantID, null, "PUT"));
				
				is.close(); 

			}
			finally
			{
				// Runs even when sendData throws, and that exception leaves the loop with no
				// retry.
				StreamUtils.close(is);
			}

			statusCode = resp.getHttpCode();
			result = MobileConfigurationResponse.DEFAULT_ERROR;

			boolean badHttp = statusCode != 200;
			// Only a 200 reply body is parsed; any other status leaves the result at
			// DEFAULT_ERROR.
			if (!badHttp)
				result = MobileHttp.obtainResult(resp); 

			if (DEBUG)	System.out.println("Sent data, got " + result);
			// A rejected password can only come from a parsed 200 reply, so it is logged as fatal
			// and returned without entering the retry path.
			if (result.equals(MobileConfigurationResponse.BAD_PASSWORD))
			{
				log.fatal("Password is bad, according to server - aborting");
				return result;
			}

			if (badHttp || transientError)
			{
				if (DEBUG)	System.out.println("badhttp or transient");
				if (maxRetriesForBadHttp < 0)  // unlimited
					badHttpRetryCount = maxRetriesForBadHttp - 1;
				
				if (badHttp)
					log.info("Attempt to connect, but Server returned HTTP status (" + statusCode);
				
				if (badHttpRetryCount >= maxRetriesForBadHttp) 
				{
					if (DEBUG)	System.out.println("Too many retries");
					log.info("Giving up...too many retries!");
					return MobileConfigurationResponse.DEFAULT_ERROR;
				}
				
				if (DEBUG)	System.out.println("will retry - count = " + badHttpRetryCount);
				
				badHttpRetryCount ++;
				log.info("Will idle and retry ");
				retry = true;
			}
			
			if (!retry)
				return result;
			
			
			if (maxRetriesForIdle < 0)  // unlimited
				totalIdleCount = maxRetriesForIdle - 1;
			
			if (totalIdleCount >= maxRetriesForIdle)
			{
				log.info("Giving up...too many idles!");
				return MobileConfigurationResponse.DEFAULT_ERROR;
			}
			
			totalIdleCount ++;
			
			log.debug("Worker idling (server down, transient error, bad http, or in maintain mode)");
			// The InterruptedException from this sleep is not caught, so an interrupt during the
			// wait reaches the caller, unlike in the delete and ping methods.
			Thread.sleep(IDLE_DELAY);
		}
	}
	/**
	 * Appends the URL-encoded tenant ID and, when non-empty, the device ID; endpoint
	 * /router/config, tenant a b and device d1 give /router/config?tenantid=a+b&deviceid=d1. The
	 * other options ask for gzip, mobile-app mode, a 1024 buffer and ISO-8859-1, with no
	 * authorization.
	 */
	public static HttpWrapperParams getParams(String endPoint, String tenantID, String deviceID, String method) throws UnsupportedEncodingException
	{
		String url = endPoint + "?tenantid=" + URLEncoder.encode(tenantID, "UTF-8");
		if (!StringUtils.isEmpty(deviceID))
			url += "&deviceid=" + URLEncoder.encode(deviceID, "UTF-8");

		return new HttpWrapperParams(url, method,
				false,  // theAuthorizationNeeded,
				null,  //theIOParams,
				true,  //theUseGZipCompression,
				true,  //theMobileApp,
				false,  //theUseZipToLimitSpeedBefore, 
				1024,  //iphoneBufferSize,
				"ISO-8859-1");
	}
	
	@Override
	public MobileStatisticsResponse getStatisticsFromRouter(String deviceID, String endPoint, String tenantID) throws IOException,
			InterruptedException {
		return null;
	}
	@Override
	public MobileDeleteDeviceResponse deleteDeviceFromRouter(String deviceID, String endPoint, String tenantID) throws IOException 
	{
		int maxRetriesForIdle = -1;
		int maxRetriesForBadHttp = 2;
		int statusCode = 0;

		int badHttpRetryCount = 0;
		int totalIdleCount = 0;

		log.trace("getDataAndGetResponse()");
		HttpResponse resp = new HttpResponse(DEFAULT_ERROR, "", 424);// 424 - WebDAV Failed Dependency
		MobileDeleteDeviceResponse result = MobileDeleteDeviceResponse.DEFAULT_ERROR;
		while (true)
		{
			final boolean transientError = false;
			boolean retry = false;
			
			// The device ID travels only as a query parameter on a GET, and a 200 body is parsed
			// by obtainDeleteResult.
			resp = putWrapper.getData(getParams(endPoint, tenantID, deviceID, "GET"));

			statusCode = resp.getHttpCode();
			result = MobileDeleteDeviceResponse.DEFAULT_ERROR;

			boolean badHttp = statusCode != 200;
			if (!badHttp)
				result = MobileHttp.obtainDeleteResult(resp); 

			if (DEBUG)	System.out.println("Sent data, got " + result);
			if (result.getCode().equals(MobileDeleteDeviceResponse.StatusCode.authenticationfailure))
			{
				log.fatal("Password is bad, according to server - aborting");
				return result;
			}

			if (badHttp || transientError)
			{
				if (DEBUG)	System.out.println("badhttp or transient");
				if (maxRetriesForBadHttp < 0)  // unlimited
					badHttpRetryCount = maxRetriesForBadHttp - 1;
				
				if (badHttp)
					log.info("Attempt to connect, but Server returned HTTP status (" + statusCode);
				
				if (badHttpRetryCount >= maxRetriesForBadHttp) 
				{
					if (DEBUG)	System.out.println("Too many retries");
					log.info("Giving up...too many retries!");
					return MobileDeleteDeviceResponse.DEFAULT_ERROR;
				}
				
				if (DEBUG)	System.out.println("will retry - count = " + badHttpRetryCount);	
				
				badHttpRetryCount ++;
				log.info("Will idle and retry ");
				retry = true;
			}
			
			if (!retry)
				return result;
			
			
			if (maxRetriesForIdle < 0)  // unlimited
				totalIdleCount = maxRetriesForIdle - 1;
			
			if (totalIdleCount >= maxRetriesForIdle)
			{
				log.info("Giving up...too many idles!");
				return MobileDeleteDeviceResponse.DEFAULT_ERROR;
			}
			
			totalIdleCount ++;
			
			log.debug("Worker idling (server down, transient error, bad http, or in maintain mode)");
			try {
				Thread.sleep(IDLE_DELAY);
			} catch (InterruptedException e) {
				// The interrupt flag is restored before leaving the loop so the caller can still
				// see it; the returned result is DEFAULT_ERROR, since only a non-200 reply reaches
				// the sleep.
				Thread.currentThread().interrupt();
				break;
			}
		} 
		
		
		
		return result;
	}
	
	public MobileStatusResponse pingRouter(String endPoint, String tenantID) throws IOException 
	{
		int maxRetriesForIdle = -1;
		int maxRetriesForBadHttp = 2;
		int statusCode = 0;

		int badHttpRetryCount = 0;
		int totalIdleCount = 0;

		MobileStatusResponse result = MobileStatusResponse.DEFAULT_ERROR;

		HttpResponse resp = new HttpResponse(DEFAULT_ERROR, "", 424);// 424 - WebDAV Failed Dependency
		String statusEndpoint = getStatusEndpoint(endPoint);
		while (true)
		{
			final boolean transientError = false;
			boolean retry = false;

			// No device ID is sent and no authentication check follows, so any 200 reply is
			// returned as parsed.
			resp = putWrapper.getData(getParams(statusEndpoint, tenantID, null, "GET"));

			statusCode = resp.getHttpCode();
			result = MobileStatusResponse.DEFAULT_ERROR;

			boolean badHttp = statusCode != 200;
			if (!badHttp)
				result = MobileStatusResponse.obtainResult(resp); 

			if (DEBUG)	System.out.println("Sent data, got " + result);
			if (badHttp || transientError)
			{
				if (DEBUG)	System.out.println("badhttp or transient");
				if (maxRetriesForBadHttp < 0)  // unlimited
					badHttpRetryCount = maxRetriesForBadHttp - 1;

				if (badHttp)
					log.info("Attempt to connect, but Server returned HTTP status (" + statusCode);

				if (badHttpRetryCount >= maxRetriesForBadHttp) 
				{
					if (DEBUG)	System.out.println("Too many retries");
					log.info("Giving up...too many retries!");
					return MobileStatusResponse.DEFAULT_ERROR;
				}

				if (DEBUG)	System.out.println("will retry - count = " + badHttpRetryCount);	

				badHttpRetryCount ++;
				log.info("Will idle and retry ");
				retry = true;
			}

			if (!retry)
				return result;


			if (maxRetriesForIdle < 0)  // unlimited
				totalIdleCount = maxRetriesForIdle - 1;

			if (totalIdleCount >= maxRetriesForIdle)
			{
				log.info("Giving up...too many idles!");
				return MobileStatusResponse.DEFAULT_ERROR;
			}

			totalIdleCount ++;

			log.debug("Worker idling (server down, transient error, bad http, or in maintain mode)");
			try {
				Thread.sleep(IDLE_DELAY);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		} 

		return result;
	}
	private String getStatusEndpoint(String endPoint)
	{
		// Null, empty or one-character endpoints are returned unchanged, with no status segment
		// added.
		if (StringUtils.isEmpty(endPoint) || endPoint.length() == 1) // too short to be an endpoint
			return endPoint; 
		
		// replace the last path segment (ignoring a trailing slash) with "status"
		int idx = endPoint.lastIndexOf('/');
		// For /a/b/config the last slash is at 4, giving /a/b/status; for /a/b/config/ the last
		// slash is the final character, so the search moves back to index 4 and gives the same
		// result. With no slash at all, idx is -1 and the result is just status.
		if (idx == endPoint.length() -1)
		{
			idx = endPoint.lastIndexOf('/', idx - 1);
		}
		
		return endPoint.substring(0, idx + 1) + "status";
	}
}
