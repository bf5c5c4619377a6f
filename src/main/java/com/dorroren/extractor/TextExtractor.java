package com.dorroren.extractor;

import com.dorroren.exceptions.RetainServerException;
import com.dorroren.extractor.detect.CharsetUtils;
import com.dorroren.extractor.detect.TextParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Extracts the text of a plain text document: decodes it with the given charset, or the detected
 * one. Base of the other extractors, which TextExtractionService selects by class name.
 */
public class TextExtractor {

   /**
    * @param charset charset to decode with, null to detect it
    * @param render the caller wants a rendition for display rather than plain text
    */
   public Reader extract(InputStream in, String charset, boolean render) throws IOException {
      InputStream is = new BufferedInputStream(in);
      String encoding = (charset != null) ? charset : detectEncoding(is);
      try {
         return CharsetUtils.getReader(is, encoding);
      } catch (RetainServerException e) {
         throw new IOException(e);
      }
   }

   /**
    * Detects the charset; the stream must support mark/reset and is left at its start.
    */
   protected String detectEncoding(InputStream is) throws IOException {
      try {
         return new TextParser().getEncoding(is);
      } catch (RetainServerException e) {
         throw new IOException(e);
      }
   }

   protected static String readAll(Reader reader) throws IOException {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      int n;
      try {
         while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
         }
      } finally {
         reader.close();
      }
      return sb.toString();
   }
}
