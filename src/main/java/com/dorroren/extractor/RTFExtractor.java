package com.dorroren.extractor;

import com.dorroren.utils.RTFParser2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

/**
 * Extracts the text of RTF documents (RTF itself is 7 bit; its text is Windows-1252 unless the
 * document says otherwise).
 */
public class RTFExtractor extends TextExtractor {

   @Override
   public Reader extract(InputStream in, String charset, boolean render) throws IOException {
      Reader r = new InputStreamReader(in, charset != null ? charset : "UTF-8");
      StringWriter w = new StringWriter();
      try {
         RTFParser2 parser = new RTFParser2(r, w, "Windows-1252", RTFParser2.UTF8_BOM);
         parser.parseRTF();
      } catch (IOException e) {
         throw e;
      } catch (Exception e) {
         throw new IOException("RTF could not be parsed", e);
      } finally {
         r.close();
      }
      return new StringReader(w.toString());
   }
}
