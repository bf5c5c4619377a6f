package com.dorroren.extractor;

import com.dorroren.exceptions.RetainServerException;
import com.dorroren.extractor.detect.HtmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.jsoup.Jsoup;

/**
 * Extracts HTML documents: the charset comes from the document itself; the result is the HTML for
 * rendering, otherwise its text.
 */
public class HTMLExtractor extends TextExtractor {

   @Override
   public Reader extract(InputStream in, String charset, boolean render) throws IOException {
      String html = readAll(super.extract(in, charset, render));
      if (render) {
         return new StringReader(html);
      }
      return new StringReader(Jsoup.parse(html).text());
   }

   @Override
   protected String detectEncoding(InputStream is) throws IOException {
      try {
         return new HtmlParser().getEncoding(is);
      } catch (RetainServerException e) {
         throw new IOException(e);
      }
   }
}
