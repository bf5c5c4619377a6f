/*
 * Stand-in for the generated JAX-WS/JAXB binding type MessageType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class MessageType extends ItemType {

   protected byte[] conversationIndex;

   protected String conversationTopic;

   protected NonEmptyArrayOfInternetHeadersType internetMessageHeaders;

   protected String internetMessageId;

   protected SingleRecipientType receivedBy;

   protected SingleRecipientType receivedRepresenting;

   protected Boolean isRead;

   public void setConversationIndex(byte[] value) {
      this.conversationIndex = value;
   }

   public void setConversationTopic(String value) {
      this.conversationTopic = value;
   }

   public void setInternetMessageHeaders(NonEmptyArrayOfInternetHeadersType value) {
      this.internetMessageHeaders = value;
   }

   public void setInternetMessageId(String value) {
      this.internetMessageId = value;
   }

   public void setReceivedBy(SingleRecipientType value) {
      this.receivedBy = value;
   }

   public void setReceivedRepresenting(SingleRecipientType value) {
      this.receivedRepresenting = value;
   }

   public void setIsRead(Boolean value) {
      this.isRead = value;
   }
}
