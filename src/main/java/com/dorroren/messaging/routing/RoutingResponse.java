package com.dorroren.messaging.routing;

import java.io.Serializable;

/**
 * Reply envelope of a dispatch: the response payload, or the error text of a failed request.
 */
public class RoutingResponse implements Serializable {

   private static final long serialVersionUID = 1L;

   private final Serializable resMsg;

   private final String error;

   public RoutingResponse(Serializable resMsg, String error) {
      this.resMsg = resMsg;
      this.error = error;
   }

   public Object getResMsg() {
      return resMsg;
   }

   public String getError() {
      return error;
   }
}
