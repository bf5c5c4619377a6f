package com.dorroren.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Passes on at most the given number of characters of the wrapped reader, then reports its end.
 */
public class LimitedReader extends FilterReader {

   private long remaining;

   public LimitedReader(Reader in, int limit) {
      super(in);
      this.remaining = limit;
   }

   @Override
   public int read() throws IOException {
      if (remaining <= 0) {
         return -1;
      }
      int c = in.read();
      if (c != -1) {
         remaining--;
      }
      return c;
   }

   @Override
   public int read(char[] cbuf, int off, int len) throws IOException {
      if (remaining <= 0) {
         return -1;
      }
      int n = in.read(cbuf, off, (int) Math.min(len, remaining));
      if (n > 0) {
         remaining -= n;
      }
      return n;
   }

   @Override
   public long skip(long n) throws IOException {
      long skipped = in.skip(Math.min(n, remaining));
      if (skipped > 0) {
         remaining -= skipped;
      }
      return skipped;
   }

   @Override
   public boolean markSupported() {
      return false;
   }
}
