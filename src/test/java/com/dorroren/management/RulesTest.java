package com.dorroren.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.caching.UUIDCache;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.TagDef;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagDefinitionBean;
import com.dorroren.tagging.rules.engine.RuleEngine;
import com.dorroren.tagging.rules.engine.RuleUtils;
import com.dorroren.tagging.rules.impl.TagAction;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.Rule;
import com.dorroren.tagging.rules.interfaces.StandardCondition;
import com.dorroren.testsupport.TestHost;
import com.dorroren.testsupport.TestHost.Browser;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Tagging rules edited as the rule page does, run by the rule engine on messages of the message
 * store.
 */
public class RulesTest {

   @ClassRule
   public static final TestRule HOST = TestHost.running();

   private static HttpSession admin;

   @BeforeClass
   public static void setUp() throws Exception {
      // the administrator logged in as through the login page
      admin = TestServer.login(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
   }

   /**
    * A global tag made on the tag page, as the rule page offers it.
    */
   private static String tag(String name) {
      Map<String, String[]> form = new HashMap<String, String[]>();
      form.put("tagName", new String[] { name });
      form.put("tagScope", new String[] { "0" });
      form.put("tagKey", new String[] { UUID.randomUUID().toString() });
      new TagDefinitionBean().save(form, SessionToken.getBestUID(admin), new SessionTagResolver(admin));
      for (TagDef t : new Rules(NullLocalizer.instance).getTags(admin, new SessionTagResolver(admin))) {
         if (t.getName().equals(name)) {
            return t.getNaturalKey();
         }
      }
      throw new AssertionError("tag " + name + " not offered");
   }

   /**
    * Saves the rule form as the rule page posts it.
    */
   private static Rules save(String guid, String name, boolean enabled, String[] conditions, String[] actions) {
      Map<String, Object> form = new HashMap<String, Object>();
      form.put("rule.guid", guid);
      form.put("rule.name", name);
      if (enabled) {
         form.put("rule.enabled", "true");
      }
      form.put("rule.conditions", conditions);
      form.put("rule.actions", actions);
      Rules r = new Rules(NullLocalizer.instance);
      r.loadFromMap(form);
      assertEquals("rule.saved", r.saveToDB());
      return r;
   }

   private static long store(String subject) throws Exception {
      Session hs = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         hs.beginTransaction();
         Message m = new Message();
         m.setName(subject);
         m.setSender("rules@example.org");
         m.setUUIDMapping(UUIDCache.getOrFetchOrCreateUUIDMapping("rules-mailbox", (short) 0, hs));
         hs.save(m);
         hs.getTransaction().commit();
         return ((Long) m.getObjectId().getId()).longValue();
      } finally {
         hs.close();
      }
   }

   /**
    * Runs the rules on the stored message; returns the natural keys of its tags afterwards.
    */
   private static Set<String> applyRules(long id) throws Exception {
      Session hs = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         hs.beginTransaction();
         RuleEngine.getInstance().applyRules((RTNMessage) hs.get(Message.class, Long.valueOf(id)), hs);
         hs.getTransaction().commit();
      } finally {
         hs.close();
      }
      Set<String> keys = new HashSet<String>();
      Set<Long> applied = new TagDefinitionBean().getAppliedTagIDs(Collections.singletonList(Long.valueOf(id)));
      for (TagDef t : new Rules(NullLocalizer.instance).getTags(admin, new SessionTagResolver(admin))) {
         if (applied.contains(Long.valueOf(t.getId()))) {
            keys.add(t.getNaturalKey());
         }
      }
      return keys;
   }

   @Test
   public void savedRuleTagsMatchingMessagesOnly() throws Exception {
      String invoice = tag("rules-invoice");
      String guid = UUID.randomUUID().toString();
      save(guid, "rules invoices", true, new String[] { "subject|contains|INVOICE" }, new String[] { "tag|" + invoice });

      // the engine reads the rules back from the configuration database, as after a restart
      Field f = RuleEngine.class.getDeclaredField("instance");
      f.setAccessible(true);
      f.set(null, null);
      Rules page = new Rules(NullLocalizer.instance);
      assertEquals("rule.loaded", page.loadFromDB(guid));
      assertEquals(1, page.getCurrentRule().getConditions().size());

      assertEquals(Collections.singleton(invoice), applyRules(store("Your invoice 4711")));
      assertEquals(Collections.emptySet(), applyRules(store("Lunch on Friday")));
   }

   @Test
   public void ruleOpenedOnTheRulePageShowsItsTagAction() throws Exception {
      String notice = tag("page-notice");
      String guid = UUID.randomUUID().toString();
      save(guid, "page notices", true, new String[] { "subject|is|page" }, new String[] { "tag|" + notice });
      Browser b = new Browser();
      b.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      String page = b.post("/Manager/rulemanagement.jsp", "N_Action", "load", "ul", guid);
      assertTrue(page, page.contains("<table id=\"tag|" + notice + "\""));
   }

   @Test
   public void editedRuleKeepsItsPlaceAndStopsWhenDisabled() throws Exception {
      String memo = tag("rules-memo");
      String guid = UUID.randomUUID().toString();
      String[] conditions = { "subject|begins with|rules memo" };
      String[] actions = { "tag|" + memo };
      int order = save(guid, "rules memos", true, conditions, actions).getCurrentRule().getOrder();
      save(UUID.randomUUID().toString(), "rules later", true, new String[] { "subject|is|rules none" }, actions);
      // the page posts an unchecked box as no value
      save(guid, "rules memos", false, conditions, actions);

      int found = 0;
      for (Rule r : new Rules(NullLocalizer.instance).getAllRules()) {
         if (r.getGUID().equals(guid)) {
            found++;
            assertFalse(r.isEnabled());
            assertEquals(order, r.getOrder());
         }
      }
      assertEquals(1, found);
      assertEquals(Collections.emptySet(), applyRules(store("Rules Memo of the week")));
   }

   @Test
   public void formDropsConditionsAndActionsTheFieldsDontAllow() {
      Map<String, Object> form = new HashMap<String, Object>();
      form.put("rule.guid", "");
      form.put("rule.conditions", new String[] { "attachment count|contains|3", "no field|is|x", "subject|is",
            "attachment count|greater than|2", "read|is not|true" });
      form.put("rule.actions", new String[] { "tag|", "mail|x", "tag|k1" });
      Rules r = new Rules(NullLocalizer.instance);
      r.loadFromMap(form);

      ArrayList<String> kept = new ArrayList<String>();
      for (Object c : r.getCurrentRule().getConditions()) {
         StandardCondition s = (StandardCondition) c;
         kept.add(s.getFieldName() + "|" + RuleUtils.INSTANCE.convertConditionOperatorIntToString(s.getFieldOperator())
               + "|" + s.getFieldPhrase());
      }
      assertEquals("[attachment count|greater than|2, read|is not|true]", kept.toString());
      // the action order numbers count only the kept actions
      List<Action> actions = r.getCurrentRule().getActions();
      assertEquals(1, actions.size());
      assertEquals("k1", ((TagAction) actions.get(0)).getNaturalKey());
      assertEquals(0, actions.get(0).getOrder());
   }
}
