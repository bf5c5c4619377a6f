/*
 * Stand-in for the log4j 1.2 add-on appender org.apache.log4j.MemoryAppender, which is not part
 * of log4j 1.2.17 and is served by no registry. Written from its callers
 * (com.dorroren.utils.ProgramGlobals and com.dorroren.jsfui.handlers.SystemLogHandler look it up
 * as appender "M" of the root logger and read, size and clear getLogList()).
 */
package org.apache.log4j;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.spi.LoggingEvent;

/**
 * Keeps the most recent log events in memory, formatted by the layout, for the system log page.
 * When the list holds MAX_EVENTS entries the oldest is dropped for each new one.
 */
public class MemoryAppender extends AppenderSkeleton {

   public static final int MAX_EVENTS = 1000;

   private final List<String> logList = Collections.synchronizedList(new ArrayList<String>(MAX_EVENTS));

   /**
    * @return the live list of formatted events, oldest first; callers may clear it
    */
   public List<String> getLogList() {
      return logList;
   }

   @Override
   protected void append(LoggingEvent event) {
      StringBuilder sb = new StringBuilder();
      if (layout != null) {
         sb.append(layout.format(event));
      } else {
         sb.append(event.getRenderedMessage());
      }
      // the page puts each entry on a line of its own
      stripLineEnd(sb);
      if (layout == null || layout.ignoresThrowable()) {
         String[] trace = event.getThrowableStrRep();
         if (trace != null) {
            for (String line : trace) {
               sb.append('\n').append(line);
            }
         }
      }
      stripLineEnd(sb);
      synchronized (logList) {
         while (logList.size() >= MAX_EVENTS) {
            logList.remove(0);
         }
         logList.add(sb.toString());
      }
   }

   private static void stripLineEnd(StringBuilder sb) {
      int end = sb.length();
      while (end > 0 && (sb.charAt(end - 1) == '\n' || sb.charAt(end - 1) == '\r')) {
         end--;
      }
      sb.setLength(end);
   }

   public boolean requiresLayout() {
      return true;
   }

   public void close() {
      closed = true;
   }
}
