/*
 * Stand-in for the generated JAX-WS/JAXB binding type ConnectingSIDType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ConnectingSIDType {

   protected String sid;

   protected String primarySmtpAddress;

   public String getSID() {
      return sid;
   }

   public void setSID(String value) {
      this.sid = value;
   }

   public String getPrimarySmtpAddress() {
      return primarySmtpAddress;
   }

   public void setPrimarySmtpAddress(String value) {
      this.primarySmtpAddress = value;
   }
}
