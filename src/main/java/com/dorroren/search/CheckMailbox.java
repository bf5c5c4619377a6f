/*
 * Builds an HTML diagnostic listing of one mailbox's archived messages, one page per call. process
 * fetches up to MAX_RESULT messages for a UID at offset page × MAX_RESULT inside a Hibernate
 * transaction and writes a row for each. It counts messages per item subtype and forwarded
 * messages, then returns a new CheckMailboxResults that adds this page's counts to the totals
 * carried in from the previous call, with the page advanced by one. The caller feeds that result
 * into the next call. Other helpers resolve a mailbox UID from the address book, print a folder
 * tree with depth markers and force reindexing through the message store.
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class CheckMailbox {
  /**
   * Page size for process; for example, page 3 starts at offset 6000.
   */
  public static final int MAX_RESULT = 2000;

  /**
   * Delegates to the message store's index component on the session factory's current session.
   */
  public static int forceIndexing(String uid, short newval, long newerThan)
      throws HibernateException, RetainMessageDataAccessException {

    Session hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
    return MessageStore.getInstance().index(hsession).forceIndexing(uid, newval, newerThan);

  }

  public static CheckMailboxResults process(String UID, Writer out, CheckMailboxResults cmr,
      String user) throws IOException, RetainMessageDataAccessException {
    // The transaction begun below is always ended in the finally block, with the exception flag
    // deciding how HappyHibernate closes it.
    Session hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();

    hsession.beginTransaction();

    CheckMailboxResults results = cmr;

    int page = cmr.getPage();
    int forwardedItems = 0;
    int maxitems = 0;
    boolean exception = false;
    // One counter per item type, indexed by a message's subtype.
    int[] iArray = new int[MetaNames.itemTypeConstants.size()];
    List<RTNMessage> list = null;

    // Initialise all iItemType to 0
    for (int i = 0; i < iArray.length; i++) {
      iArray[i] = 0;
    }

    try {
      list =
          MessageStore.getInstance().messages(hsession).getAllMessagesByUUID(UID,
              (MAX_RESULT * page), MAX_RESULT);
      out.write("Total items on this page=" + list.size() + ", including forwarded items");
      // The running total is the previous calls' total plus this page's size, including forwarded
      // items.
      out.write("<br>Total items overall=" + (cmr.getTotalResults() + list.size()));
      out.write("<br>User=" + Parm.quote(user) + " (" + Parm.quote(cmr.getUid()) + ")");
      int subtype = 0;
      maxitems = list.size();

      out.write(
          "<br><br><table><tr><td><u>ID</u><td><td><u>Subject</u><td><u>Type</u><td><u>Folder</u></tr>");
      for (int i = 0; i < maxitems; i++) {
        RTNContainer node = list.get(i);

        boolean isForwarded = false;
        String parentFolder = "";
        RTNContainer parentNode = node.getParentContainer();

        // Only messages with a parent container get a folder name, are counted by subtype and can
        // be marked as forwarded.
        if (parentNode != null) {
          // type 2: the parent is a forwarded link
          if (parentNode.getType() == 2) {
            forwardedItems++;
            isForwarded = true;
            parentFolder = "Forwarded from: " + parentNode.getName();
          } else {
            parentFolder = parentNode.getName();
          }

          subtype = node.getSubtype();
          // A subtype outside the item-type range throws an ArrayIndexOutOfBoundsException, which
          // the catch below turns into a failed transaction and a stop to the listing.
          iArray[subtype]++;
        }

        out.write("<tr>");
        out.write("<td>");
        out.write("" + node.getObjectId().getId());
        out.write("<td>");
        out.write(Parm.quote(node.getName()));

        if (isForwarded) {
          out.write("*");
        }

        out.write("<td>");
        out.write(MetaNames.itemTypeConstants.get(subtype));
        out.write("<td>");
        out.write(Parm.quote(parentFolder));
        out.write("</tr>");

      }

    } catch (RuntimeException e) {
      // Runtime failures are recorded only as a flag; the method still writes the footer and
      // returns totals for the rows counted so far. An IOException from the writer is not caught
      // and propagates after the finally block.
      exception = true;
    } finally {
      HappyHibernate h = new HappyHibernate(hsession);
      h.closeHibernate(exception);
    }

    out.write("</table>");
    out.write("<br>*=Forwarded item");

    int dArray[] = new int[iArray.length];

    for (int i = 0; i < iArray.length; i++) {
      // The incoming cmr must hold at least as many per-type counts as there are item types, or
      // this loop throws.
      dArray[i] = iArray[i] + cmr.getIArray()[i];
    }

    int i = forwardedItems + cmr.getForwarded();
    // Advanced so the next call fetches the following page.
    page++;

    // maxitems stays 0 if the fetch failed before returning a list, so the total is then carried
    // over unchanged.
    results =
        new CheckMailboxResults(dArray, i, page, UID, maxitems, cmr.getTotalResults() + maxitems);

    outputTotals(out, iArray, results.getIArray(), forwardedItems, results.getForwarded());

    return results;

  }

  /**
   * Writes one row per item type, showing this page's count and the running total, then a row for
   * forwarded items. totalArray must be at least as long as pageArray.
   */
  private static void outputTotals(Writer out, int[] pageArray, int[] totalArray,
      int pageforwardedItems, int totalForwardedItems) throws IOException {
    out.write("\r\n<br><br><table border=\"1\">");

    out.write("<tr><td>Item</td><td>");
    out.write("Page</td><td>&nbsp;<td>Total</td>");
    out.write("</tr>");

    for (int i = 0; i < pageArray.length; i++) {
      out.write("<tr><td>");
      out.write(MetaNames.itemTypeConstants.get(i));
      out.write("</td><td>");
      out.write(pageArray[i] + "");
      out.write("</td><td>&nbsp;</td><td>");
      out.write(totalArray[i] + "</td></tr>");

    }

    out.write("<tr><td colspan=\"4\">&nbsp;</td></tr>");
    out.write("<tr><td><b>Forwarded</b></td><td>" + pageforwardedItems + "</td><td>&nbsp;</td><td>"
        + totalForwardedItems);
    out.write("</td></tr>");

    out.write("</table>");

    out.write("<br>\r\n");
  }

  /**
   * The user name is lowercased and the post office id is derived from domain and post office
   * before the lookup. A DAO failure is reported and treated like no match, so the result is null.
   * When several entries match, the first one's UID is returned.
   */
  public static String getUIDFromMailbox(String user, String po, String domain,
      AddressBookSystemTypes type) {
    String poid = AddressBookUtils.generatePOID(domain, po);
    AddressBookDaoImpl addrDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
    List<AddressBook> list = null;
    try {
      list = addrDao.getByMailboxPOAndDomain(user.toLowerCase(), poid, domain, type);
    } catch (RetainConfigDataAccessException ex) {
      ErrorHandle.reportError("CheckMailbox.getUIDFromMailbox", ex);
    }

    String UID = ((list == null) || (list.size() == 0)) ? null : list.get(0).getUid();

    return UID;

  }

  /**
   * Wraps the base folder in a one-element set so the recursive printer can start at depth 0.
   */
  public static void outputFolderPath(Writer out, RTNFolder basefolder) throws IOException {
    Set<RTNContainer> c = new HashSet<RTNContainer>();
    c.add(basefolder);

    outputNodeSet(c, 0, out);
  }

  /**
   * Depth-first: each node is printed before its children. Messages descend into child messages;
   * any other container is cast to RTNFolder and descends into child folders. Order among siblings
   * follows the set's iteration order.
   */
  private static void outputNodeSet(Set<? extends RTNContainer> nodes, int depth, Writer out)
      throws IOException {
    Iterator<? extends RTNContainer> it = nodes.iterator();
    while (it.hasNext()) {
      RTNContainer n = it.next();
      outputNode(out, n, depth);

      Set<? extends RTNContainer> children = null;
      if (n instanceof RTNMessage) {
        children = ((RTNMessage) n).getChildMessages();
      } else {
        children = ((RTNFolder) n).getChildFolders();
      }

      if ((children != null) && (children.size() > 0)) {
        outputNodeSet(children, depth + 1, out);
      }

    }

  }

  private static void outputNode(Writer out, RTNContainer n, int depth) throws IOException {
    // Prefix by depth: 0 gives " name", 1 gives "^==== name" and 2 gives "^======= name".
    for (int i = 0; i < depth; i++) {
      if (i == 0) {
        out.write("^=");
      }

      out.write("===");
    }

    out.write(" ");
    out.write(Parm.quote(n.getName()));
    out.write("\r\n");

  }


  /**
   * Same lookup as the overload above, but by mailbox name alone, with the same null result when
   * nothing matches or the DAO fails.
   */
  public static String getUIDFromMailbox(String user, AddressBookSystemTypes type) {
    AddressBookDaoImpl addrDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
    List<AddressBook> list = null;
    try {
      list = addrDao.getByLMailBox(user.toLowerCase(), type);
    } catch (RetainConfigDataAccessException ex) {
      ErrorHandle.reportError("CheckMailbox.getUIDFromMailbox", ex);
    }

    String UID = ((list == null) || (list.size() == 0)) ? null : list.get(0).getUid();

    return UID;

  }
}
