/*
 * Stand-in for the generated JAX-WS/JAXB binding type AttachmentInfoResponseMessageType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import java.util.ArrayList;
import java.util.List;

public class AttachmentInfoResponseMessageType extends ResponseMessageType {

   protected List<AttachmentType> attachments;

   public List<AttachmentType> getAttachments() {
      if (attachments == null) {
         attachments = new ArrayList<AttachmentType>();
      }
      return attachments;
   }
}
