package com.dorroren.jobs;

import static org.junit.Assert.assertEquals;

import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.testsupport.TestServer;
import com.pelvidex.cfg.ASConfig;

import java.util.List;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The nightly maintenance's clean-up of the pooled recipient addresses of the message store.
 */
public class MaintenanceJobTest {

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
   }

   private static long recipient(Session s, String mail) {
      long id = ((Number) s.createSQLQuery("select nextval('hibernate_sequence')").uniqueResult()).longValue();
      s.createSQLQuery("insert into Recipient (recipient_id, display, mail) values (:id, :m, :m)").setLong("id", id).setString("m", mail)
            .executeUpdate();
      return id;
   }

   @Test
   public void cleanPooledValuesRemovesOnlyUnusedRecipients() throws Exception {
      long used, unused;
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         UUIDMapping owner = new UUIDMapping();
         owner.setUuid("maint-" + System.currentTimeMillis());
         owner.setType((short) 1);
         s.save(owner);
         Message m = new Message();
         m.setUUIDMapping(owner);
         s.save(m);
         s.flush();
         used = recipient(s, "used@example.com");
         unused = recipient(s, "unused@example.com");
         s.createSQLQuery("insert into MessageRecipient (message_recipient_id, message_id, recipient_id, type)"
               + " values (nextval('hibernate_sequence'), :m, :r, 0)").setLong("m", Long.parseLong(String.valueOf(m.getObjectId().getId()))).setLong("r", used).executeUpdate();
         s.getTransaction().commit();
      } finally {
         s.close();
      }

      MaintenanceJob.cleanPooledValues(ASConfig.getCfg());

      s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         List<?> left = s.createSQLQuery("select recipient_id from Recipient where recipient_id in (:a, :b)").setLong("a", used)
               .setLong("b", unused).list();
         assertEquals(1, left.size());
         assertEquals(used, ((Number) left.get(0)).longValue());
      } finally {
         s.close();
      }
   }
}
