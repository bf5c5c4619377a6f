package com.dorroren.gweasysoap;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AccessRight;
import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.FilterGroup;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Resource;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/**
 * A logged-in session of one user with the SOAP service of the gw mail system, for the address
 * book sync, the proxy checks and the user look-ups.
 */
public class GWSoapClient extends AbstractEasySoap {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(GWSoapClient.class);

   /**
    * Logs in.
    */
   public GWSoapClient(GWSoapConnection connection) throws GWSoapAPIException {
      super(connection);
   }

   /**
    * The mailbox of the logged-in user.
    */
   public class EasyMailbox {

      /**
       * @return who may open this mailbox as a proxy, with which rights
       */
      public List<AccessRightEntry> getProxyAccessList() throws GWSoapAPIException {
         List<AccessRightEntry> list = new ArrayList<AccessRightEntry>();
         Element rights = child(call("getProxyAccessListRequest", ""), "accessRights");
         for (Element e : children(rights, "entry")) {
            AccessRightEntry entry = new AccessRightEntry();
            entry.setUuid(text(e, "uuid"));
            Element mail = child(e, "mail");
            if (mail != null) {
               AccessRight right = new AccessRight();
               String read = text(mail, "read");
               right.setRead(read == null ? null : Boolean.valueOf(isTrue(read)));
               entry.setMail(right);
            }
            list.add(entry);
         }
         return list;
      }
   }

   /**
    * An address book of the system.
    */
   public static class EasyAddressBook {
      private final String addressBookID;

      EasyAddressBook(String addressBookID) {
         this.addressBookID = addressBookID;
      }

      public String getAddressBookID() {
         return addressBookID;
      }
   }

   public EasyMailbox getEasyMailbox() {
      return new EasyMailbox();
   }

   /**
    * @return the system address book: the first listed book that is neither personal nor the
    *         frequent contacts
    */
   public EasyAddressBook getEasySystemAddressBook() throws GWSoapAPIException {
      Element books = child(call("getAddressBookListRequest", ""), "books");
      for (Element book : children(books, "book")) {
         if (!isTrue(text(book, "isPersonal")) && !isTrue(text(book, "isFrequentContacts"))) {
            return new EasyAddressBook(text(book, "id"));
         }
      }
      throw new GWSoapAPIException("No system address book found");
   }

   /**
    * Opens a cursor on a container.
    *
    * @param container the id of the container, e.g. an address book
    * @param view the fields to read, null for the server's default
    * @param filter the items to read, null for all
    * @param count items read per request, 0 for the default (100)
    */
   public EasyCursor2 getEasyCursor2(String container, String view, FilterGroup filter, int count)
         throws GWSoapAPIException {
      StringBuilder body = new StringBuilder(512);
      body.append(element("ns:container", container));
      body.append(element("ns:view", view));
      if (filter != null) {
         body.append("<ns:filter>").append(EasyFilter.toXml(filter)).append("</ns:filter>");
      }
      String cursor = text(call("createCursorRequest", body.toString()), "cursor");
      if (cursor == null) {
         throw new GWSoapAPIException("No cursor opened on " + container);
      }
      return new EasyCursor2(this, container, cursor, count);
   }

   /**
    * @return the user id of the logged-in user
    */
   public String getConnectedUserID() {
      return getUserId();
   }

   /**
    * @return the uuid of the logged-in user
    */
   public String getConnectedUuid() {
      return getUserUuid();
   }

   /**
    * The owner of the logged-in mailbox, when the mailbox is a resource.
    *
    * @return the user id of the owner
    * @throws GWSoapAPIException when the mailbox is not a resource (or has no owner)
    */
   public String getConnectedResourceOwner() throws GWSoapAPIException {
      FilterGroup filter = new FilterGroup();
      filter.setOp(FilterOp.AND);
      filter.getElement().add(EasyFilter.getTypeFilterEntry("Resource"));
      com.novell.groupwise.ws2.FilterEntry user = new com.novell.groupwise.ws2.FilterEntry();
      user.setField("userid");
      user.setOp(FilterOp.EQ);
      user.setValue(getUserId());
      filter.getElement().add(user);
      String body = element("ns:container", getEasySystemAddressBook().getAddressBookID()) + "<ns:filter>"
            + EasyFilter.toXml(filter) + "</ns:filter>" + element("ns:count", "1");
      Element items = child(call("getItemsRequest", body), "items");
      for (Element e : children(items, "item")) {
         AddressBookItem item = EasyCursor2.toItem(e);
         if (item instanceof Resource && ((Resource) item).getOwner() != null) {
            return ((Resource) item).getOwner();
         }
      }
      throw new GWSoapAPIException(getUserId() + " is not a resource with an owner");
   }

   /**
    * Logs out; a failure is only logged.
    */
   public void logoutSafe() {
      try {
         logout();
      } catch (GWSoapAPIException e) {
         log.warn("Logout of " + getUserId() + " failed: " + e.getMessage());
      }
   }
}
