package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.Mail;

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
    * Creates a mail item in the mailbox.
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
      body.append("</ns:item>");
      Element answer = call("createItemRequest", body.toString());
      List<String> ids = new ArrayList<String>();
      for (Element id : children(answer, "id")) {
         ids.add(id.getTextContent().trim());
      }
      return ids;
   }
}
