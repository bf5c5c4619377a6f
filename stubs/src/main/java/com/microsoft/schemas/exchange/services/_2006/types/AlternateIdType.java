/*
 * Stand-in for the generated JAX-WS/JAXB binding type AlternateIdType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AlternateIdType extends AlternateIdBaseType {

   protected String id;

   protected String mailbox;

   public String getId() {
      return id;
   }

   public void setId(String value) {
      this.id = value;
   }

   public String getMailbox() {
      return mailbox;
   }

   public void setMailbox(String value) {
      this.mailbox = value;
   }
}
