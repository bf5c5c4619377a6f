package com.dorroren.Filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.admin.StartupProcessEvent;
import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;
import com.dorroren.cfg.AppController;
import com.dorroren.jobs.QuartzJobController;
import com.dorroren.testsupport.TestServer;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;
import org.quartz.Scheduler;

public class StartupTest {

   @Test
   public void startsWithoutErrors() throws Exception {
      TestServer.setUp();
      ServletContextListenerImpl app = TestServer.start();
      try {
         assertFalse("startup still running", AppController.getInstance().isStartupInProgress());
         // the events as the maintenance page reads them
         Set<StartupEventStage> ended = EnumSet.noneOf(StartupEventStage.class);
         StringBuilder bad = new StringBuilder();
         for (StartupProcessEvent e : ServletContextListenerImpl.getThread().getEventList()) {
            if (e.getType() == StartupEventType.end) {
               ended.add(e.getStage());
            } else if (e.getType() == StartupEventType.error || e.getType() == StartupEventType.fatalerror
                  || e.getType() == StartupEventType.skip) {
               bad.append(e).append('\n');
            }
         }
         assertEquals("", bad.toString());
         // every stage but the Derby migration and the schema update (the schema is current)
         assertEquals(EnumSet.complementOf(EnumSet.of(StartupEventStage.derbyservlet,
               StartupEventStage.updateSchema)), ended);
         assertFalse(AppController.getInstance().isFatalError());
         assertFalse(AppController.getInstance().isInMaintenanceMode());
         Scheduler s = QuartzJobController.getScheduler();
         assertTrue(s.isStarted() && !s.isInStandbyMode() && !s.isShutdown());
      } finally {
         TestServer.stop(app);
      }
   }
}
