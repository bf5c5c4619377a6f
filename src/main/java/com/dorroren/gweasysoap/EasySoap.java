package com.dorroren.gweasysoap;

import com.dorroren.utils.Parm;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.Recipient;

import org.apache.commons.codec.binary.Base64;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A logged-in session of one user with the SOAP service of the gw mail system, for writing items
 * (stubs) to the mailbox and checking what the server supports.
 */
public class EasySoap extends AbstractEasySoap {

   /**
    * Lowest server version of each capability: 0 the SOAP service itself, 1 proxy access lists,
    * 2 creating stub items.
    */
   private static final String[] CAPABILITY_VERSIONS = { "7.0", "7.0.1", "8.0.2" };

   /**
    * Logs in.
    */
   public EasySoap(GWSoapConnection connection) throws GWSoapAPIException {
      super(connection);
   }

   /**
    * @param capability 0 the SOAP service, 1 proxy access lists, 2 creating stub items
    * @return true when the server's version has the capability
    */
   public boolean groupWiseCapability(int capability) {
      if (capability < 0 || capability >= CAPABILITY_VERSIONS.length || getGWVersion() == null) {
         return false;
      }
      return compareVersions(getGWVersion(), CAPABILITY_VERSIONS[capability]) >= 0;
   }

   /**
    * Compares dotted versions part by part as numbers ("8.0.10" is above "8.0.2"); a missing part
    * counts as 0.
    */
   static int compareVersions(String a, String b) {
      String[] pa = a.split("[^0-9]+");
      String[] pb = b.split("[^0-9]+");
      for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
         long x = i < pa.length && pa[i].length() > 0 ? Long.parseLong(pa[i]) : 0L;
         long y = i < pb.length && pb[i].length() > 0 ? Long.parseLong(pb[i]) : 0L;
         if (x != y) {
            return x < y ? -1 : 1;
         }
      }
      return 0;
   }

   /**
    * Creates a mail item in the mailbox: subject, dates, sender and recipients, the body parts and
    * the attachments (without data when the item carries none, as a stub's).
    *
    * @param container the folder to create it in, null for the mailbox's default
    * @return the ids of the created item
    */
   public List<String> createItem(Mail mail, String container) throws GWSoapAPIException {
      StringBuilder body = new StringBuilder(256);
      body.append("<ns:item xsi:type=\"types:Mail\">");
      body.append(element("types:container", container));
      body.append(element("types:subType", mail.getSubType()));
      if (mail.isStub() != null) {
         body.append(element("types:stub", mail.isStub().toString()));
      }
      body.append(element("types:subject", mail.getSubject()));
      if (mail.getCreated() != null) {
         body.append(element("types:created", mail.getCreated().toXMLFormat()));
      }
      if (mail.getDelivered() != null) {
         body.append(element("types:delivered", mail.getDelivered().toXMLFormat()));
      }
      Distribution d = mail.getDistribution();
      if (d != null) {
         body.append("<types:distribution>");
         if (d.getFrom() != null) {
            body.append("<types:from>").append(element("types:displayName", d.getFrom().getDisplayName()));
            body.append(element("types:email", d.getFrom().getEmail())).append("</types:from>");
         }
         body.append("<types:recipients>");
         for (Recipient r : d.getRecipients()) {
            body.append("<types:recipient>").append(element("types:displayName", r.getDisplayName()));
            body.append(element("types:email", r.getEmail())).append(element("types:distType", r.getDistType()));
            body.append("</types:recipient>");
         }
         body.append("</types:recipients></types:distribution>");
      }
      body.append("<types:message>");
      for (MessagePart part : mail.getMessage()) {
         body.append("<types:part contentType=\"").append(Parm.quoteXML(part.getContentType())).append("\">");
         body.append(Base64.encodeBase64String(part.getValue())).append("</types:part>");
      }
      body.append("</types:message><types:attachments>");
      for (AttachmentItemInfo a : mail.getAttachments()) {
         body.append("<types:attachment>").append(element("types:name", a.getName()));
         body.append(element("types:contentType", a.getContentType())).append(element("types:size", String.valueOf(a.getSize())));
         if (a.getData() != null) {
            body.append(element("types:data", Base64.encodeBase64String(a.getData())));
         }
         body.append("</types:attachment>");
      }
      body.append("</types:attachments></ns:item>");
      Element answer = call("createItemRequest", body.toString());
      List<String> ids = new ArrayList<String>();
      for (Element id : children(answer, "id")) {
         ids.add(id.getTextContent().trim());
      }
      return ids;
   }
}
