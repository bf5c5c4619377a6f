package com.dorroren.http;

/**
 * What HTTPWrapper2 needs for one request: the URL, the method, whether a gzip-compressed reply
 * is accepted, the read buffer size and the character set of the exchanged text.
 */
public class HttpWrapperParams {

   private final String url;
   private final String method;
   private final boolean useGZipCompression;
   private final int bufferSize;
   private final String charset;

   public HttpWrapperParams(String url, String method) {
      this(url, method, false, null, false, false, false, 4096, "UTF-8");
   }

   /**
    * The authorization, I/O parameter, mobile-app and zip-speed arguments are accepted for the
    * callers' sake; a request made by HTTPWrapper2 does not depend on them.
    */
   public HttpWrapperParams(String url, String method, boolean authorizationNeeded, Object ioParams,
         boolean useGZipCompression, boolean mobileApp, boolean useZipToLimitSpeedBefore, int bufferSize,
         String charset) {
      this.url = url;
      this.method = method;
      this.useGZipCompression = useGZipCompression;
      this.bufferSize = bufferSize > 0 ? bufferSize : 4096;
      this.charset = charset;
   }

   String getUrl() {
      return url;
   }

   String getMethod() {
      return method;
   }

   boolean isUseGZipCompression() {
      return useGZipCompression;
   }

   int getBufferSize() {
      return bufferSize;
   }

   String getCharset() {
      return charset;
   }
}
