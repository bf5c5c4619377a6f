package com.dorroren.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A period from begin to end, written in the UTC form of iCalendar (e.g. 20240131T140500Z).
 */
public class DateTimePeriod {

   private final long begin;
   private final long end;

   /**
    * @param begin Unix timestamp (seconds)
    * @param end Unix timestamp (seconds)
    */
   public DateTimePeriod(long begin, long end) {
      this.begin = begin;
      this.end = end;
   }

   public DateTimePeriod(Date begin, Date end) {
      this(begin.getTime() / 1000L, end.getTime() / 1000L);
   }

   /**
    * @param ts Unix timestamp (seconds)
    * @return the time in UTC as yyyyMMdd'T'HHmmss'Z'
    */
   public static String getUTCISOFormat(long ts) {
      SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      return f.format(new Date(ts * 1000L));
   }

   public String getBeginAsISO8601() {
      return getUTCISOFormat(begin);
   }

   public String getEndAsISO8601() {
      return getUTCISOFormat(end);
   }
}
