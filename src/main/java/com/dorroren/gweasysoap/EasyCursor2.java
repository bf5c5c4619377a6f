package com.dorroren.gweasysoap;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.Contact;
import com.novell.groupwise.ws2.EmailAddressList;
import com.novell.groupwise.ws2.FullName;
import com.novell.groupwise.ws2.Group;
import com.novell.groupwise.ws2.OfficeInfo;
import com.novell.groupwise.ws2.Resource;

import org.w3c.dom.Element;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reads the items of a container (such as an address book) through a server-side cursor, a batch
 * at a time. The cursor is destroyed once the last item has been read. A failed read ends the
 * iteration with an IllegalStateException whose cause is the {@link GWSoapAPIException}.
 */
public class EasyCursor2 {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(EasyCursor2.class);

   static final int DEFAULT_BATCH = 100;

   private final AbstractEasySoap soap;
   private final String container;
   private final String cursor;
   private final int batch;
   private final LinkedList<Element> buffer = new LinkedList<Element>();
   private boolean exhausted;

   EasyCursor2(AbstractEasySoap soap, String container, String cursor, int batch) {
      this.soap = soap;
      this.container = container;
      this.cursor = cursor;
      this.batch = batch > 0 ? batch : DEFAULT_BATCH;
   }

   /**
    * One item read through the cursor.
    */
   public static class Entry {
      private final Object item;

      Entry(Object item) {
         this.item = item;
      }

      /**
       * @return the item: an AddressBookItem, or its subclass Contact, Resource or Group
       */
      public Object getItem() {
         return item;
      }
   }

   public boolean hasMoreElements() {
      if (buffer.isEmpty() && !exhausted) {
         readBatch();
      }
      return !buffer.isEmpty();
   }

   public Entry nextItem() {
      if (!hasMoreElements()) {
         throw new NoSuchElementException("No more items in " + container);
      }
      return new Entry(toItem(buffer.removeFirst()));
   }

   private void readBatch() {
      String body = AbstractEasySoap.element("ns:container", container) + AbstractEasySoap.element("ns:cursor", cursor)
            + "<ns:forward>true</ns:forward><ns:position>current</ns:position>"
            + AbstractEasySoap.element("ns:count", String.valueOf(batch));
      try {
         Element items = AbstractEasySoap.child(soap.call("readCursorRequest", body), "items");
         buffer.addAll(AbstractEasySoap.children(items, "item"));
         if (buffer.size() < batch) {
            exhausted = true;
         }
      } catch (GWSoapAPIException e) {
         exhausted = true;
         destroy();
         throw new IllegalStateException("Reading the cursor of " + container + " failed: " + e.getMessage(), e);
      }
      if (exhausted) {
         destroy();
      }
   }

   private void destroy() {
      try {
         soap.call("destroyCursorRequest", AbstractEasySoap.element("ns:container", container)
               + AbstractEasySoap.element("ns:cursor", cursor));
      } catch (GWSoapAPIException e) {
         log.debug("destroyCursor " + container, e);
      }
   }

   /**
    * An item of an answer as an address book item of its xsi:type.
    */
   static AddressBookItem toItem(Element e) {
      String type = e.getAttributeNS(AbstractEasySoap.NS_XSI, "type");
      type = type.substring(type.indexOf(':') + 1);
      AddressBookItem item;
      if ("Contact".equals(type)) {
         Contact c = new Contact();
         Element fn = AbstractEasySoap.child(e, "fullName");
         if (fn != null) {
            FullName name = new FullName();
            name.setDisplayName(AbstractEasySoap.text(fn, "displayName"));
            name.setFirstName(AbstractEasySoap.text(fn, "firstName"));
            name.setLastName(AbstractEasySoap.text(fn, "lastName"));
            c.setFullName(name);
         }
         Element oi = AbstractEasySoap.child(e, "officeInfo");
         if (oi != null) {
            OfficeInfo office = new OfficeInfo();
            office.setDepartment(AbstractEasySoap.text(oi, "department"));
            office.setLocation(AbstractEasySoap.text(oi, "location"));
            office.setTitle(AbstractEasySoap.text(oi, "title"));
            c.setOfficeInfo(office);
         }
         Element el = AbstractEasySoap.child(e, "emailList");
         if (el != null) {
            EmailAddressList list = new EmailAddressList();
            String primary = el.getAttribute("primary");
            list.setPrimary(primary.length() > 0 ? primary : AbstractEasySoap.text(el, "email"));
            c.setEmailList(list);
         }
         item = c;
      } else if ("Resource".equals(type)) {
         Resource r = new Resource();
         r.setEmail(AbstractEasySoap.text(e, "email"));
         r.setOwner(AbstractEasySoap.text(e, "owner"));
         item = r;
      } else if ("Group".equals(type)) {
         item = new Group();
      } else {
         item = new AddressBookItem();
      }
      item.setId(AbstractEasySoap.text(e, "id"));
      item.setUuid(AbstractEasySoap.text(e, "uuid"));
      item.setName(AbstractEasySoap.text(e, "name"));
      item.setUserid(AbstractEasySoap.text(e, "userid"));
      item.setDomain(AbstractEasySoap.text(e, "domain"));
      item.setPostOffice(AbstractEasySoap.text(e, "postOffice"));
      item.setDistinguishedName(AbstractEasySoap.text(e, "distinguishedName"));
      item.setCreated(toCalendar(AbstractEasySoap.text(e, "created")));
      return item;
   }

   private static XMLGregorianCalendar toCalendar(String s) {
      if (s == null || s.length() == 0) {
         return null;
      }
      try {
         return DatatypeFactory.newInstance().newXMLGregorianCalendar(s);
      } catch (IllegalArgumentException e) {
         log.debug("Not a date: " + s);
         return null;
      } catch (DatatypeConfigurationException e) {
         throw new IllegalStateException(e);
      }
   }
}
