/*
 * Stand-in for the generated JAX-WS/JAXB binding type UpdateItemType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.CalendarItemUpdateOperationType;
import com.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;

public class UpdateItemType {

   protected NonEmptyArrayOfItemChangesType itemChanges;

   protected ConflictResolutionType conflictResolution;

   protected MessageDispositionType messageDisposition;

   protected CalendarItemUpdateOperationType sendMeetingInvitationsOrCancellations;

   public NonEmptyArrayOfItemChangesType getItemChanges() {
      return itemChanges;
   }

   public void setItemChanges(NonEmptyArrayOfItemChangesType value) {
      this.itemChanges = value;
   }

   public ConflictResolutionType getConflictResolution() {
      return conflictResolution;
   }

   public void setConflictResolution(ConflictResolutionType value) {
      this.conflictResolution = value;
   }

   public MessageDispositionType getMessageDisposition() {
      return messageDisposition;
   }

   public void setMessageDisposition(MessageDispositionType value) {
      this.messageDisposition = value;
   }

   public CalendarItemUpdateOperationType getSendMeetingInvitationsOrCancellations() {
      return sendMeetingInvitationsOrCancellations;
   }

   public void setSendMeetingInvitationsOrCancellations(CalendarItemUpdateOperationType value) {
      this.sendMeetingInvitationsOrCancellations = value;
   }
}
