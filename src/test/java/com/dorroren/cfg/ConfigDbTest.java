package com.dorroren.cfg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.management.Schedule;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.testsupport.TestServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Schedules saved and read back through the config-DB layer, as the schedule pages do.
 */
public class ConfigDbTest {

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
   }

   private static Schedule save(String id, String oldId) {
      Map<String, Object> form = new HashMap<String, Object>();
      form.put("ScheduleID", id);
      form.put("ScheduleType", "time");
      form.put("scheduleBeginHour", "22");
      form.put("scheduleBeginMinute", "00");
      form.put("scheduleDuration", "3");
      form.put("schedule.days", new String[] { "6" });
      form.put("dontStopJob", "true");
      form.put("misfireJob", "fire");
      Schedule s = new Schedule(0);
      s.loadFromMap(form);
      assertEquals("sched.added", s.saveToDB(oldId, NullLocalizer.instance));
      return s;
   }

   private static Schedule load(String id) {
      Schedule s = new Schedule(0);
      s.setScheduleID(id);
      s.loadFromDB(NullLocalizer.instance);
      return s;
   }

   @Test
   public void savesAndLoadsSchedule() {
      save("cfgdb-nightly", "cfgdb-nightly");
      Schedule s = load("cfgdb-nightly");
      assertFalse(s.isAttemptedLoadButFailed());
      assertEquals("time", s.getScheduleType());
      assertEquals(22, s.getRecurringScheduleBeginHour());
      assertEquals("3", s.getRecurringScheduleDuration());
      assertTrue(s.isDontStopJob());
      assertEquals("fire", s.getMisfireInstruction());
      // 22:00 on Saturday for 3 hours runs into Sunday
      assertEquals(3, s.getScheduleMatrixSize());
      assertTrue(s.scheduleMatrixContains("6.22:00") && s.scheduleMatrixContains("6.23:00")
            && s.scheduleMatrixContains("0.0:00"));
      assertTrue(s.grabAllSchedules("cfgdb-").contains("cfgdb-nightly"));
   }

   @Test
   public void savingUnderNewNameRemovesOldOne() {
      save("cfgdb-old", "cfgdb-old");
      save("cfgdb-new", "cfgdb-old");
      assertTrue(load("cfgdb-old").isAttemptedLoadButFailed());
      assertEquals(3, load("cfgdb-new").getScheduleMatrixSize());
      assertFalse(new Schedule(0).grabAllSchedules("cfgdb-").contains("cfgdb-old"));
   }

   @Test
   public void loadingUnknownScheduleFails() {
      Schedule s = load("cfgdb-none");
      assertTrue(s.isAttemptedLoadButFailed());
      assertEquals(0, s.getScheduleMatrixSize());
   }
}
