package com.dorroren.http;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;

/**
 * Plain HTTP calls over the pooled client of an ApacheHttpManager. A failure to reach the server
 * does not throw: it gives a response with code IO_ERROR and HTTP status 0, so callers treat it
 * like any other non-200 reply.
 */
public class HTTPWrapper2 {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(HTTPWrapper2.class);

   private final ApacheHttpManager manager;

   public HTTPWrapper2(ApacheHttpManager manager) {
      this.manager = manager;
   }

   /**
    * GET of the URL in the params.
    */
   public HttpResponse getData(HttpWrapperParams params) {
      return execute(new GetMethod(params.getUrl()), params);
   }

   /**
    * POST of the given form fields to the URL in the params.
    */
   public HttpResponse getDataWithPost(HttpWrapperParams params, Map<String, String> form) {
      PostMethod post = new PostMethod(params.getUrl());
      if (params.getCharset() != null) {
         post.getParams().setContentCharset(params.getCharset());
      }
      if (form != null) {
         NameValuePair[] pairs = new NameValuePair[form.size()];
         int i = 0;
         for (Map.Entry<String, String> e : form.entrySet()) {
            pairs[i++] = new NameValuePair(e.getKey(), e.getValue());
         }
         post.setRequestBody(pairs);
      }
      return execute(post, params);
   }

   /**
    * Sends length bytes of the stream as the body of a PUT (method "PUT") or else a POST.
    */
   public HttpResponse sendData(InputStream is, int length, HttpWrapperParams params) {
      EntityEnclosingMethod m;
      if ("PUT".equalsIgnoreCase(params.getMethod())) {
         m = new PutMethod(params.getUrl());
      } else {
         m = new PostMethod(params.getUrl());
      }
      String contentType = "text/xml";
      if (params.getCharset() != null) {
         contentType += "; charset=" + params.getCharset();
      }
      m.setRequestEntity(new InputStreamRequestEntity(is, length, contentType));
      return execute(m, params);
   }

   private HttpResponse execute(HttpMethodBase method, HttpWrapperParams params) {
      if (params.isUseGZipCompression()) {
         method.setRequestHeader("Accept-Encoding", "gzip");
      }
      try {
         int status = manager.getClient().executeMethod(method);
         String data = readBody(method, params);
         return new HttpResponse(HttpResponse.OK, data, status);
      } catch (IOException e) {
         log.warn("HTTP " + method.getName() + " to " + params.getUrl() + " failed", e);
         return new HttpResponse(HttpResponse.IO_ERROR, "", 0);
      } finally {
         method.releaseConnection();
      }
   }

   private String readBody(HttpMethodBase method, HttpWrapperParams params) throws IOException {
      InputStream in = method.getResponseBodyAsStream();
      if (in == null) {
         return "";
      }
      try {
         Header enc = method.getResponseHeader("Content-Encoding");
         if (enc != null && "gzip".equalsIgnoreCase(enc.getValue().trim())) {
            in = new GZIPInputStream(in);
         }
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buf = new byte[params.getBufferSize()];
         int n;
         while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
         }
         String charset = null;
         Header ct = method.getResponseHeader("Content-Type");
         if (ct != null && ct.getValue().toLowerCase().contains("charset=")) {
            charset = method.getResponseCharSet();
         }
         if (charset == null) {
            charset = params.getCharset() != null ? params.getCharset() : "UTF-8";
         }
         return out.toString(charset);
      } finally {
         in.close();
      }
   }
}
