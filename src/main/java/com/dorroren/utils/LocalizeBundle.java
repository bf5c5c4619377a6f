package com.dorroren.utils;

import com.dorroren.branding.BrandingFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text from the message bundles by locale string (e.g. "en", "de", "pt_BR").
 */
public class LocalizeBundle {

   /** base name of the server's main message bundle (also the JSTL localization context) */
   public static final String CORE_BUNDLE = BrandingFactory.getInstance().getRetainServerMessageBundlePath();

   private LocalizeBundle() {
   }

   static Locale toLocale(String localeString) {
      if (localeString == null || localeString.length() == 0) {
         return Locale.ENGLISH;
      }
      String[] parts = localeString.split("[_-]");
      if (parts.length == 1) {
         return new Locale(parts[0]);
      }
      return new Locale(parts[0], parts[1]);
   }

   static ResourceBundle getBundle(String localeString, String bundle) {
      return ResourceBundle.getBundle(bundle, toLocale(localeString));
   }

   /**
    * @return the text of the key in the main bundle
    */
   public static String alizeString(String localeString, String key) {
      return alizeString(localeString, CORE_BUNDLE, key);
   }

   /**
    * @return the text of the key in the bundle for the locale; the key itself when the bundle
    *         or the key is missing
    */
   public static String alizeString(String localeString, String bundle, String key) {
      try {
         return getBundle(localeString, bundle).getString(key);
      } catch (MissingResourceException e) {
         return key;
      }
   }
}
