package com.dorroren.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Unix timestamps (seconds since 1970-01-01 UTC) and their conversion to dates and text.
 */
public class TimestampUtil {

   protected TimestampUtil() {
   }

   public static long getCurrentUnixTimestamp() {
      return System.currentTimeMillis() / 1000L;
   }

   public static Date getDateFromUnixTimestamp(long ts) {
      return new Date(ts * 1000L);
   }

   public static long getUnixTimestampFromDate(Date date) {
      return date.getTime() / 1000L;
   }

   /**
    * @return the day of the week of the date in the default time zone, Calendar.SUNDAY (1) to
    *         Calendar.SATURDAY (7)
    */
   public static int getDayOfWeek(Date date) {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      return cal.get(Calendar.DAY_OF_WEEK);
   }

   /**
    * A duration in seconds as text, for example "2d 03:04:05" or "00:10:00".
    */
   public static String timeString(long seconds) {
      long s = Math.abs(seconds);
      long days = s / 86400L;
      long hours = (s % 86400L) / 3600L;
      long minutes = (s % 3600L) / 60L;
      long secs = s % 60L;
      StringBuilder sb = new StringBuilder();
      if (seconds < 0) {
         sb.append('-');
      }
      if (days > 0) {
         sb.append(days).append("d ");
      }
      sb.append(String.format("%02d:%02d:%02d", hours, minutes, secs));
      return sb.toString();
   }

   /**
    * Formats the timestamp with the SimpleDateFormat pattern in the default time zone.
    */
   public static String getStringFromTimeStampAndExpression(long ts, String expression) {
      return getStringFromTimeStampAndExpression(ts, expression, null);
   }

   /**
    * Formats the timestamp with the SimpleDateFormat pattern in the named time zone (an ID such as
    * "EST" or "Europe/Berlin"); null means the default time zone.
    */
   public static String getStringFromTimeStampAndExpression(long ts, String expression, String timeZone) {
      SimpleDateFormat sdf = new SimpleDateFormat(expression);
      if (timeZone != null) {
         sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
      }
      return sdf.format(getDateFromUnixTimestamp(ts));
   }
}
