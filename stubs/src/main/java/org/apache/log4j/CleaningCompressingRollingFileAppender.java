/*
 * Stand-in for the log4j 1.2 add-on appender
 * org.apache.log4j.CleaningCompressingRollingFileAppender, which is not part of log4j 1.2.17 and
 * is served by no registry. Written from its callers (com.pelvidex.cfg.StubConfig looks it up as
 * appender "R" of the root logger and reads and sets agingEnabled, maxAge and compressEnabled).
 */
package org.apache.log4j;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

/**
 * File appender that starts a new file each day. At the first event of a new day the file is
 * renamed to File.yyyy-MM-dd; then the rolled files are gzip-compressed (when compressEnabled)
 * and rolled files older than maxAge days are deleted (when agingEnabled). The same cleaning runs
 * when the appender is activated.
 */
public class CleaningCompressingRollingFileAppender extends FileAppender {

   private static final long DAY = 24L * 60L * 60L * 1000L;

   private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
   private volatile boolean agingEnabled = true;
   private volatile boolean compressEnabled = true;
   private volatile int maxAge = 10;

   private String baseFileName;
   private long periodStart;
   private long nextRollover;

   public boolean getAgingEnabled() {
      return agingEnabled;
   }

   public void setAgingEnabled(boolean agingEnabled) {
      this.agingEnabled = agingEnabled;
   }

   public boolean getCompressEnabled() {
      return compressEnabled;
   }

   public void setCompressEnabled(boolean compressEnabled) {
      this.compressEnabled = compressEnabled;
   }

   /**
    * @return days a rolled file is kept
    */
   public int getMaxAge() {
      return maxAge;
   }

   public void setMaxAge(int maxAge) {
      this.maxAge = maxAge;
   }

   @Override
   public void activateOptions() {
      if (fileName != null) {
         baseFileName = fileName;
         File f = new File(fileName);
         periodStart = f.exists() ? f.lastModified() : System.currentTimeMillis();
         nextRollover = startOfNextDay(periodStart);
      }
      super.activateOptions();
      if (baseFileName != null) {
         clean();
      }
   }

   @Override
   protected void subAppend(LoggingEvent event) {
      if (baseFileName != null && event.getTimeStamp() >= nextRollover) {
         rollOver(event.getTimeStamp());
      }
      super.subAppend(event);
   }

   private void rollOver(long now) {
      File current = new File(baseFileName);
      File rolled = new File(baseFileName + "." + dateFormat.format(new Date(periodStart)));
      closeFile();
      if (current.exists() && !rolled.exists() && !current.renameTo(rolled)) {
         LogLog.warn("Could not rename " + current + " to " + rolled);
      }
      try {
         // rolled or not, the appender goes on writing to the base file name; appending keeps
         // the content should the rename have failed
         setFile(baseFileName, true, bufferedIO, bufferSize);
      } catch (IOException e) {
         errorHandler.error("Could not open " + baseFileName + " after the daily roll-over", e, 0);
      }
      periodStart = now;
      nextRollover = startOfNextDay(now);
      clean();
   }

   /**
    * Compresses and deletes the rolled files File.* next to the current file.
    */
   private void clean() {
      File base = new File(baseFileName).getAbsoluteFile();
      File dir = base.getParentFile();
      if (dir == null) {
         return;
      }
      File[] files = dir.listFiles();
      if (files == null) {
         return;
      }
      String prefix = base.getName() + ".";
      long oldest = System.currentTimeMillis() - maxAge * DAY;
      for (File f : files) {
         if (!f.isFile() || !f.getName().startsWith(prefix)) {
            continue;
         }
         if (agingEnabled && f.lastModified() < oldest) {
            if (!f.delete()) {
               LogLog.warn("Could not delete old log file " + f);
            }
         } else if (compressEnabled && !f.getName().endsWith(".gz")) {
            compress(f);
         }
      }
   }

   private void compress(File f) {
      File gz = new File(f.getPath() + ".gz");
      InputStream in = null;
      OutputStream out = null;
      boolean ok = false;
      try {
         in = new FileInputStream(f);
         out = new GZIPOutputStream(new FileOutputStream(gz));
         byte[] buf = new byte[8192];
         int n;
         while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
         }
         out.close();
         out = null;
         ok = true;
      } catch (IOException e) {
         LogLog.warn("Could not compress log file " + f, e);
      } finally {
         closeQuietly(in);
         closeQuietly(out);
      }
      if (ok) {
         gz.setLastModified(f.lastModified());
         if (!f.delete()) {
            LogLog.warn("Could not delete " + f + " after compressing it");
         }
      } else {
         gz.delete();
      }
   }

   private static void closeQuietly(java.io.Closeable c) {
      if (c != null) {
         try {
            c.close();
         } catch (IOException e) {
            // ignored
         }
      }
   }

   private static long startOfNextDay(long time) {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(time);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      cal.add(Calendar.DAY_OF_MONTH, 1);
      return cal.getTimeInMillis();
   }
}
