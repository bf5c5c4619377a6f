package com.dorroren.extractor.detect;

import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Detects the character encoding of an HTML stream: byte order mark, then the charset declared
 * in the head (meta charset / http-equiv content type), then statistical detection.
 */
public class HtmlParser {

   /** how much of the document is looked at for the declaration */
   private static final int HEAD_LIMIT = 8192;

   private static final Pattern META_CHARSET = Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?\\s*([A-Za-z0-9_.:-]+)", Pattern.CASE_INSENSITIVE);

   /**
    * Reads ahead with mark/reset (a stream without mark support is wrapped), so a marking stream
    * is left at its start.
    */
   public String getEncoding(final InputStream input) throws RetainServerException {
      InputStream stream = input.markSupported() ? input : new BufferedInputStream(input);
      try {
         byte[] head = new byte[HEAD_LIMIT];
         stream.mark(HEAD_LIMIT + 1);
         int n = 0;
         int r;
         while (n < head.length && (r = stream.read(head, n, head.length - n)) != -1) {
            n += r;
         }
         stream.reset();

         if (n >= 3 && (head[0] & 0xFF) == 0xEF && (head[1] & 0xFF) == 0xBB && (head[2] & 0xFF) == 0xBF) {
            return "UTF-8";
         }
         if (n >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
         }
         if (n >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
         }

         Matcher m = META_CHARSET.matcher(new String(head, 0, n, "ISO-8859-1"));
         if (m.find()) {
            String declared = m.group(1);
            try {
               if (Charset.isSupported(declared)) {
                  return Charset.forName(declared).name();
               }
            } catch (Exception e) {
               // an illegal name counts as no declaration
            }
         }
      } catch (IOException e) {
         throw new FatalRetainServerException(e);
      }
      return new TextParser().getEncoding(stream);
   }
}
