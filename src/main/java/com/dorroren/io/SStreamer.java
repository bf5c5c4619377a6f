package com.dorroren.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Copies a stream into another. By default both streams are closed after the copy and the bytes
 * pass unchanged; compress writes them gzip-compressed, decompress reads them as gzip data.
 */
public class SStreamer {

   private static final int BUFFER_SIZE = 8192;

   private boolean closeInputStream = true;
   private boolean closeOutputStream = true;
   private boolean compress = false;
   private boolean decompress = false;

   public void setCloseInputStream(boolean closeInputStream) {
      this.closeInputStream = closeInputStream;
   }

   public void setCloseOutputStream(boolean closeOutputStream) {
      this.closeOutputStream = closeOutputStream;
   }

   public void setCompress(boolean compress) {
      this.compress = compress;
   }

   public void setDecompress(boolean decompress) {
      this.decompress = decompress;
   }

   public void copy(InputStream is, OutputStream os) throws IOException {
      InputStream in = is;
      OutputStream out = os;
      GZIPOutputStream gz = null;
      try {
         if (decompress) {
            in = new GZIPInputStream(in, BUFFER_SIZE);
         }
         if (compress) {
            gz = new GZIPOutputStream(out, BUFFER_SIZE);
            out = gz;
         }
         byte[] buf = new byte[BUFFER_SIZE];
         int n;
         while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
         }
         if (gz != null) {
            // writes the gzip trailer without closing the target stream
            gz.finish();
         }
         out.flush();
      } finally {
         if (closeInputStream) {
            StreamUtils.close(in);
         }
         if (closeOutputStream) {
            StreamUtils.close(os);
         }
      }
   }
}
