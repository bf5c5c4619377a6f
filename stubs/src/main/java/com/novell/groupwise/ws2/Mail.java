/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Mail (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter, com.dorroren.itemrestore.ItemStubber and the SOAP
 * client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A mail item to create in a mailbox.
 */
public class Mail {

   private Boolean stub;
   private String subType;
   private String subject;
   private XMLGregorianCalendar created;
   private XMLGregorianCalendar delivered;
   private Distribution distribution;
   private final List<MessagePart> message = new ArrayList<MessagePart>();
   private final List<AttachmentItemInfo> attachments = new ArrayList<AttachmentItemInfo>();

   public Boolean isStub() {
      return stub;
   }

   public void setStub(Boolean stub) {
      this.stub = stub;
   }

   public String getSubType() {
      return subType;
   }

   public void setSubType(String subType) {
      this.subType = subType;
   }

   public String getSubject() {
      return subject;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   public XMLGregorianCalendar getCreated() {
      return created;
   }

   public void setCreated(XMLGregorianCalendar created) {
      this.created = created;
   }

   public XMLGregorianCalendar getDelivered() {
      return delivered;
   }

   public void setDelivered(XMLGregorianCalendar delivered) {
      this.delivered = delivered;
   }

   public Distribution getDistribution() {
      return distribution;
   }

   public void setDistribution(Distribution distribution) {
      this.distribution = distribution;
   }

   /**
    * @return the parts of the body
    */
   public List<MessagePart> getMessage() {
      return message;
   }

   public List<AttachmentItemInfo> getAttachments() {
      return attachments;
   }
}
