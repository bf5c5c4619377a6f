package com.dorroren.extractor;

/**
 * Settings of the text extraction.
 */
public class ExtractionUtils {

   /**
    * Charset every text body is read with (Java system property "extractor.forcedTextCharset");
    * empty means the charset is detected.
    */
   public static final String FORCED_TEXT_CHARSET = System.getProperty("extractor.forcedTextCharset", "");

   private ExtractionUtils() {
      // constants only
   }
}
