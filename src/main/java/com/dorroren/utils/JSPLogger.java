package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Logger of the JSP pages and the places of the installation on disk: the server home (the
 * unpacked web application), its temp directory, the Tomcat directory and the log directory.
 */
public class JSPLogger {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(JSPLogger.class);

   private static volatile String tempDir = null;
   private static volatile String retainHome = null;

   private JSPLogger() {
   }

   /**
    * @return the logger the JSP pages write to
    */
   public static MNLogger getLogger() {
      return log;
   }

   /**
    * Records the temp directory and the server home found at start-up.
    */
   public static void setFileLocations(String temp, String home) {
      tempDir = temp;
      retainHome = home;
   }

   /**
    * @return the server home: the one set at start-up, else the system property
    *         retain.server.home, else the web application these classes were loaded from
    *         (WEB-INF/classes lies two levels below it), else the working directory
    */
   public static String getRetainHome() {
      String home = retainHome;
      if (home == null) {
         home = System.getProperty("retain.server.home");
      }
      if (home == null) {
         File classes = new File(JSPLogger.class.getProtectionDomain().getCodeSource().getLocation().getPath());
         File webInf = classes.getParentFile();
         boolean inWebApp = webInf != null && webInf.getName().equals("WEB-INF");
         home = inWebApp ? webInf.getParent() : System.getProperty("user.dir");
      }
      return home;
   }

   /**
    * @return the temp directory set at start-up, else the canonical java.io.tmpdir
    */
   public static String getTempDir() throws IOException {
      String t = tempDir;
      if (t != null) {
         return t;
      }
      return new File(System.getProperty("java.io.tmpdir")).getCanonicalPath();
   }

   /**
    * @return the Tomcat base directory (catalina.base, else catalina.home)
    */
   public static String getTomcatPath() throws IOException {
      String p = System.getProperty("catalina.base", System.getProperty("catalina.home"));
      if (p == null) {
         throw new IOException("catalina.base is not set");
      }
      return new File(p).getCanonicalPath();
   }

   /**
    * @return the directory of the log files: that of the root logger's "R" file appender, else
    *         the logs directory of Tomcat
    */
   public static String getLogPath() throws IOException {
      Appender a = Logger.getRootLogger().getAppender("R");
      if (a instanceof FileAppender && ((FileAppender) a).getFile() != null) {
         File parent = new File(((FileAppender) a).getFile()).getAbsoluteFile().getParentFile();
         if (parent != null) {
            return parent.getCanonicalPath();
         }
      }
      return getTomcatPath() + File.separator + "logs";
   }

   /**
    * @return the file the server logs to now: the file of the root logger's "R" file appender,
    *         else prefix + today (yyyy-MM-dd) + suffix in the log directory
    */
   public static String getCurrentLogFile(String prefix, String suffix) {
      Appender a = Logger.getRootLogger().getAppender("R");
      if (a instanceof FileAppender && ((FileAppender) a).getFile() != null) {
         return new File(((FileAppender) a).getFile()).getAbsolutePath();
      }
      String dir;
      try {
         dir = getLogPath();
      } catch (IOException e) {
         dir = getRetainHome();
      }
      return dir + File.separator + prefix + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + suffix;
   }

   public static String getLocalHostName() {
      try {
         return InetAddress.getLocalHost().getHostName();
      } catch (UnknownHostException e) {
         return "localhost";
      }
   }

   public static boolean isLinux() {
      return System.getProperty("os.name", "").toLowerCase().contains("linux");
   }
}
