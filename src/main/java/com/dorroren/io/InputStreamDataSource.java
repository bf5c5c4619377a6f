package com.dorroren.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Read-only DataSource over an already opened stream. The stream is handed out as it is, so the
 * content can be read only once.
 */
public class InputStreamDataSource implements DataSource {

   private final InputStream inputStream;
   private final String contentType;
   private final String name;
   private final long size;

   /**
    * A data source of unknown size (-1).
    */
   public InputStreamDataSource(InputStream inputStream, String contentType, String name) {
      this(inputStream, contentType, name, -1L);
   }

   public InputStreamDataSource(InputStream inputStream, String contentType, String name, long size) {
      this.inputStream = inputStream;
      this.contentType = contentType;
      this.name = name;
      this.size = size;
   }

   public InputStream getInputStream() throws IOException {
      return inputStream;
   }

   public OutputStream getOutputStream() throws IOException {
      throw new IOException("InputStreamDataSource is read-only");
   }

   public String getContentType() {
      return contentType;
   }

   public String getName() {
      return name;
   }

   /**
    * @return the number of bytes the stream holds, -1 when not known
    */
   public long getSize() {
      return size;
   }
}
