package com.dorroren.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small string and collection helpers.
 */
public class Service {

   private Service() {
   }

   /**
    * @return true when the text is not null and not empty
    */
   public static boolean hasLength(String s) {
      return s != null && s.length() > 0;
   }

   public static <T> List<T> newArrayList() {
      return new ArrayList<T>();
   }
}
