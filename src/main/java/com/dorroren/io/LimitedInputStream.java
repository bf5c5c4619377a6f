package com.dorroren.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes on at most the given number of bytes of the wrapped stream, then reports its end.
 */
public class LimitedInputStream extends FilterInputStream {

   private long remaining;

   public LimitedInputStream(InputStream in, int limit) {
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
   public int read(byte[] b, int off, int len) throws IOException {
      if (remaining <= 0) {
         return -1;
      }
      int n = in.read(b, off, (int) Math.min(len, remaining));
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
   public int available() throws IOException {
      return (int) Math.min(in.available(), remaining);
   }

   @Override
   public boolean markSupported() {
      return false;
   }
}
