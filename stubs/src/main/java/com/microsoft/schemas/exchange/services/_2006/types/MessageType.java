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

   public byte[] getConversationIndex() {
      return conversationIndex;
   }

   public void setConversationIndex(byte[] value) {
      this.conversationIndex = value;
   }

   public String getConversationTopic() {
      return conversationTopic;
   }

   public void setConversationTopic(String value) {
      this.conversationTopic = value;
   }

   public NonEmptyArrayOfInternetHeadersType getInternetMessageHeaders() {
      return internetMessageHeaders;
   }

   public void setInternetMessageHeaders(NonEmptyArrayOfInternetHeadersType value) {
      this.internetMessageHeaders = value;
   }

   public String getInternetMessageId() {
      return internetMessageId;
   }

   public void setInternetMessageId(String value) {
      this.internetMessageId = value;
   }

   public SingleRecipientType getReceivedBy() {
      return receivedBy;
   }

   public void setReceivedBy(SingleRecipientType value) {
      this.receivedBy = value;
   }

   public SingleRecipientType getReceivedRepresenting() {
      return receivedRepresenting;
   }

   public void setReceivedRepresenting(SingleRecipientType value) {
      this.receivedRepresenting = value;
   }
}
