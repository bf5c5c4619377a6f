package com.dorroren.http;

/**
 * Outcome of one HTTP request: a result code of HTTPWrapper2 (OK when an HTTP reply arrived),
 * the reply body as text and the HTTP status.
 */
public class HttpResponse {

   public static final int OK = 0;
   public static final int IO_ERROR = -1;

   private final int code;
   private final String responseData;
   private final int httpCode;

   public HttpResponse(int code, String responseData, int httpCode) {
      this.code = code;
      this.responseData = responseData;
      this.httpCode = httpCode;
   }

   public int getHttpCode() {
      return httpCode;
   }

   public String getResponseData() {
      return responseData;
   }

   @Override
   public String toString() {
      String data = responseData == null ? "" : responseData;
      if (data.length() > 200) {
         data = data.substring(0, 200) + "...";
      }
      return "HttpResponse [code=" + code + ", httpCode=" + httpCode + ", responseData=" + data + "]";
   }
}
