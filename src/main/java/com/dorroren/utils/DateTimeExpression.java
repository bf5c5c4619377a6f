package com.dorroren.utils;

import javax.servlet.http.HttpSession;

/**
 * The date and time formats a user chose (the DateLocale and TimeLocale options, e.g.
 * "Day-ShortMonth-Year" and "24 Hour"), as SimpleDateFormat patterns.
 */
public class DateTimeExpression {

   private static final String DEFAULT_DATE_LOCALE = "Day-ShortMonth-Year";
   private static final String DEFAULT_TIME_LOCALE = "24 Hour";

   private final String dateExpression;
   private final String timeExpression;
   private final String humanString;

   public DateTimeExpression(HttpSession session) {
      String dateLocale = SessionToken.getFirstValueOfToken(session, "DateLocale", DEFAULT_DATE_LOCALE);
      String timeLocale = SessionToken.getFirstValueOfToken(session, "TimeLocale", DEFAULT_TIME_LOCALE);
      if (dateLocale == null || dateLocale.length() == 0) {
         dateLocale = DEFAULT_DATE_LOCALE;
      }
      if (timeLocale == null || timeLocale.length() == 0) {
         timeLocale = DEFAULT_TIME_LOCALE;
      }
      this.dateExpression = toDatePattern(dateLocale);
      this.timeExpression = timeLocale.startsWith("12") ? "hh:mm a" : "HH:mm";
      this.humanString = dateLocale + " " + timeLocale;
   }

   /**
    * Turns a name like "Day-ShortMonth-Year" or "Month/Day/Year" into a pattern like
    * "dd-MMM-yyyy"; the separators are kept.
    */
   private static String toDatePattern(String dateLocale) {
      StringBuilder sb = new StringBuilder();
      StringBuilder word = new StringBuilder();
      for (int i = 0; i <= dateLocale.length(); i++) {
         char c = i < dateLocale.length() ? dateLocale.charAt(i) : 0;
         if (Character.isLetter(c)) {
            word.append(c);
            continue;
         }
         if (word.length() > 0) {
            sb.append(toPatternPart(word.toString()));
            word.setLength(0);
         }
         if (c != 0) {
            sb.append(c);
         }
      }
      return sb.toString();
   }

   private static String toPatternPart(String w) {
      String s = w.toLowerCase();
      if (s.equals("day")) {
         return "dd";
      } else if (s.equals("shortmonth")) {
         return "MMM";
      } else if (s.equals("longmonth")) {
         return "MMMM";
      } else if (s.equals("month")) {
         return "MM";
      } else if (s.equals("shortyear")) {
         return "yy";
      } else if (s.equals("year")) {
         return "yyyy";
      }
      return "'" + w + "'";
   }

   public String getDateExpression() {
      return dateExpression;
   }

   public String getTimeExpression() {
      return timeExpression;
   }

   /**
    * @return the chosen formats by name, e.g. "Day-ShortMonth-Year 24 Hour"
    */
   public String getHumanString() {
      return humanString;
   }

   /**
    * @param ts Unix timestamp (seconds)
    * @return the date and the time in the chosen formats
    */
   public String getDateAndTime(long ts) {
      return TimestampUtil.getStringFromTimeStampAndExpression(ts, dateExpression + " " + timeExpression);
   }
}
