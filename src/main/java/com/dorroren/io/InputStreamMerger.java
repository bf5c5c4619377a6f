package com.dorroren.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * One stream that reads the appended streams one after another. Each part is closed once it is
 * read to its end; close closes the parts not yet read.
 */
public class InputStreamMerger extends InputStream {

   private final LinkedList<InputStream> parts = new LinkedList<InputStream>();

   public void appendInputStream(InputStream is) {
      parts.add(is);
   }

   @Override
   public int read() throws IOException {
      while (!parts.isEmpty()) {
         int c = parts.getFirst().read();
         if (c != -1) {
            return c;
         }
         parts.removeFirst().close();
      }
      return -1;
   }

   @Override
   public int read(byte[] b, int off, int len) throws IOException {
      if (len == 0) {
         return 0;
      }
      while (!parts.isEmpty()) {
         int n = parts.getFirst().read(b, off, len);
         if (n > 0) {
            return n;
         }
         if (n == -1) {
            parts.removeFirst().close();
         }
      }
      return -1;
   }

   @Override
   public int available() throws IOException {
      return parts.isEmpty() ? 0 : parts.getFirst().available();
   }

   @Override
   public void close() throws IOException {
      IOException first = null;
      while (!parts.isEmpty()) {
         try {
            parts.removeFirst().close();
         } catch (IOException e) {
            if (first == null) {
               first = e;
            }
         }
      }
      if (first != null) {
         throw first;
      }
   }
}
