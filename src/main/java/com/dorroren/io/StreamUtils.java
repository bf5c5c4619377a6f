package com.dorroren.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Stream helpers.
 */
public class StreamUtils {

   private StreamUtils() {
   }

   /**
    * Closes the stream, reader or writer; null is allowed and an error on closing is ignored.
    */
   public static void close(Closeable c) {
      if (c == null) {
         return;
      }
      try {
         c.close();
      } catch (IOException e) {
         // nothing more can be done with it
      }
   }

   /**
    * Reads the stream to its end and decodes it with the given character set. The stream is
    * left open.
    */
   public static String readCompleteInputStream(InputStream is, String charset) throws IOException {
      return readCompleteInputStream(is, 8192, false).toString(charset);
   }

   /**
    * Reads the stream to its end into a new byte array stream.
    *
    * @param bufferSize size of the read buffer
    * @param closeInputStream true to close the stream afterwards
    */
   public static ByteArrayOutputStream readCompleteInputStream(InputStream is, int bufferSize,
         boolean closeInputStream) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         byte[] buf = new byte[bufferSize > 0 ? bufferSize : 8192];
         int n;
         while ((n = is.read(buf)) != -1) {
            out.write(buf, 0, n);
         }
      } finally {
         if (closeInputStream) {
            close(is);
         }
      }
      return out;
   }

   /**
    * Reads the reader to its end; the reader is left open.
    */
   public static String readCompleteReader(Reader reader) throws IOException {
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      int n;
      while ((n = reader.read(buf)) != -1) {
         sb.append(buf, 0, n);
      }
      return sb.toString();
   }
}
