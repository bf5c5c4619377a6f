package com.dorroren.migration.entry;

import static org.junit.Assert.assertEquals;

import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.migration.listener.StandardMigrationListener;
import com.dorroren.testsupport.TestServer;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The items a store migration of the migrate page writes into a mailbox: those of the scope file,
 * or the whole mailbox when the file names none, as far as the page's dates and message types
 * select them.
 */
public class MigrationTaskTest {

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
   }

   /**
    * Stores an item of the mailbox with its type and delivery date, below another item or not.
    */
   private static long store(Session s, UUIDMapping owner, int subtype, long delivered, Long parent) {
      Message m = new Message();
      m.setUUIDMapping(owner);
      m.setSubtype(subtype);
      s.save(m);
      s.flush();
      long id = Long.parseLong(String.valueOf(m.getObjectId().getId()));
      s.createSQLQuery("update Message set delivered = :d, parent_message_id = :p where message_id = :id").setLong("d", delivered)
            .setParameter("p", parent, org.hibernate.Hibernate.LONG).setLong("id", id).executeUpdate();
      return id;
   }

   @Test
   public void selectsItemsOfPageDatesAndTypes() throws Exception {
      String uuid = "migr-" + System.currentTimeMillis();
      long in = 978350400L; // 2001-01-01
      long out = 1262347200L; // 2010-01-01
      long mail, phone, appt, late, child;
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         UUIDMapping owner = new UUIDMapping();
         owner.setUuid(uuid);
         owner.setType((short) 1);
         s.save(owner);
         mail = store(s, owner, MetaNames.SUBTYPE_MAIL, in, null);
         phone = store(s, owner, MetaNames.SUBTYPE_PHONE, in, null);
         appt = store(s, owner, MetaNames.SUBTYPE_APPT, in, null);
         late = store(s, owner, MetaNames.SUBTYPE_MAIL, out, null);
         child = store(s, owner, MetaNames.SUBTYPE_MAIL, in, mail);
         s.getTransaction().commit();
      } finally {
         s.close();
      }

      // the options of the page for 2000-01-01 to 2002-01-01, mail and phone messages
      Map<String, String> options = new HashMap<String, String>();
      options.put("start.date", "946684800");
      options.put("end.date", "1009843200");
      options.put("messagetypes", " mail phone");
      options.put("start.pause", "00:00");
      options.put("end.pause", "00:00");
      MigrationTask task = new MigrationTask(Collections.singletonList(new String[] { "migr@example.com", null }), options, "admin",
            MigrationTask.MigrationTaskType.store, new StandardMigrationListener(), null);

      // the whole mailbox: its top items
      assertEquals(Arrays.asList(mail, phone), task.selectItems(uuid, Collections.<Long> emptyList()));
      // the items of the scope file
      List<Long> nodes = Arrays.asList(appt, late, child, phone);
      assertEquals(Arrays.asList(child, phone), task.selectItems(uuid, nodes));
   }
}
