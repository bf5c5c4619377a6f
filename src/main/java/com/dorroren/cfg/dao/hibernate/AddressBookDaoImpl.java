package com.dorroren.cfg.dao.hibernate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/**
 * Address-book entries. Also runs the HQL the address-book screens build themselves.
 */
public class AddressBookDaoImpl extends GenericDaoImpl<AddressBook> {

   /** Any system type. */
   public static final AddressBookSystemTypes ALL_ABTYPE = null;

   /** Journaled mailboxes of any system type. */
   public static final AddressBookSystemTypes ALL_JOURNALS = null;

   public AddressBookDaoImpl() {
      super(AddressBook.class);
   }

   private List<AddressBook> byType(String where, AddressBookSystemTypes type, Object... params) {
      if (type == null) {
         return list("from AddressBook ab where " + where, params);
      }
      Object[] p = new Object[params.length + 1];
      System.arraycopy(params, 0, p, 0, params.length);
      p[params.length] = type.ordinal();
      return list("from AddressBook ab where " + where + " and ab.sysEmailFlag = ?", p);
   }

   public AddressBook getById(String uid, AddressBookSystemTypes type) {
      List<AddressBook> l = byType("ab.uid = ?", type, uid);
      return l.isEmpty() ? null : l.get(0);
   }

   public List<AddressBook> getByEmail(String email, AddressBookSystemTypes type) {
      return byType("lower(ab.email) = lower(?)", type, email);
   }

   public List<AddressBook> getByDisplayName(String displayName, AddressBookSystemTypes type) {
      return byType("lower(ab.displayName) = lower(?)", type, displayName);
   }

   public List<AddressBook> getByFirstLastName(String firstName, String lastName, AddressBookSystemTypes type) {
      return byType("lower(ab.firstName) = lower(?) and lower(ab.lastName) = lower(?)", type, firstName, lastName);
   }

   public List<AddressBook> getByLMailBox(String lMailBox, AddressBookSystemTypes type) {
      return byType("ab.lMailBox = ?", type, lMailBox);
   }

   public List<AddressBook> getByMailboxPOAndDomain(String mailbox, String postOfficeId, String domainName,
         AddressBookSystemTypes type) {
      return byType("lower(ab.mailBox) = lower(?) and ab.postOffice.postOfficeId = ? and lower(ab.domain.name) = lower(?)",
            type, mailbox, postOfficeId, domainName);
   }

   public List<AddressBook> getByPOAndDomain(String postOfficeName, String domainName, AddressBookSystemTypes type) {
      return byType("lower(ab.postOffice.postOfficeName) = lower(?) and lower(ab.domain.name) = lower(?)", type, postOfficeName,
            domainName);
   }

   /**
    * @param prefix a LIKE pattern for the e-mail address (case is ignored)
    */
   public List<AddressBook> getByEmailPrefix(final String prefix, final int max) {
      return run(s -> {
         Query q = query(s, "from AddressBook ab where lower(ab.email) like lower(?) order by ab.email", prefix);
         if (max > 0) {
            q.setMaxResults(max);
         }
         @SuppressWarnings("unchecked")
         List<AddressBook> l = q.list();
         return l;
      });
   }

   /**
    * @return entries that have journaled items (journal time set)
    */
   public List<AddressBook> getJournaledMailboxes(AddressBookSystemTypes type) {
      return byType("ab.journalTime > 0", type);
   }

   public void deleteByDomain(String domainName, AddressBookSystemTypes type) {
      if (type == null) {
         deleteList("select ab from AddressBook ab join ab.domain dom where dom.name = ?", domainName);
      } else {
         deleteList("select ab from AddressBook ab join ab.domain dom where dom.name = ? and ab.sysEmailFlag = ?", domainName,
               type.ordinal());
      }
   }

   /**
    * @param queryTail the part after "select count(ab) from AddressBook ab" (joins and where)
    */
   public long getCountFromQuery(final String queryTail, final List<Object> params) {
      return run(s -> {
         Query q = bind(s.createQuery("select count(ab) from AddressBook ab " + queryTail), params);
         Object r = q.uniqueResult();
         return r == null ? 0L : ((Number) r).longValue();
      });
   }

   /**
    * Runs a caller-built HQL query.
    *
    * @param limit the maximum number of rows, -1 or 0 = all
    * @return the rows (Object[] for several selected columns, else the value)
    */
   @SuppressWarnings({ "unchecked", "rawtypes" })
   public List getAddressBookSearchResults(final String hql, final List<Object> params, final int offset, final int limit) {
      return run(s -> {
         Query q = bind(s.createQuery(hql), params);
         if (offset > 0) {
            q.setFirstResult(offset);
         }
         if (limit > 0) {
            q.setMaxResults(limit);
         }
         return q.list();
      });
   }

   /**
    * Runs a caller-built HQL query and returns each row as a map from the given column names (in
    * select order) to the values as strings ("" for null).
    */
   public List<Map<String, String>> getAddressBookSearchResults(String hql, List<Object> params, String[] columns, int offset,
         int limit) {
      List<?> rows = getAddressBookSearchResults(hql, params, offset, limit);
      List<Map<String, String>> result = new ArrayList<Map<String, String>>(rows.size());
      for (Object row : rows) {
         Object[] values = (row instanceof Object[]) ? (Object[]) row : new Object[] { row };
         Map<String, String> map = new HashMap<String, String>();
         for (int i = 0; i < columns.length && i < values.length; i++) {
            map.put(columns[i], values[i] == null ? "" : String.valueOf(values[i]));
         }
         result.add(map);
      }
      return result;
   }

   private static Query bind(Query q, List<Object> params) {
      if (params != null) {
         for (int i = 0; i < params.size(); i++) {
            q.setParameter(i, params.get(i));
         }
      }
      return q;
   }
}
