package com.dorroren.caching;

import com.dorroren.cfg.model.enumerator.HandlerType;

/**
 * One indexing handler rule: which handler treats the files of an extension or MIME type, and up
 * to which sizes.
 */
public class IndexHandlerObject {

   private final String handler;
   private final long fileSize;
   private final long streamSize;
   private final HandlerType type;
   private final String handlerClass;
   private final String discriminator;
   private final boolean enabled;

   /**
    * @param type the {@link HandlerType} ordinal; any other value means MIME type
    */
   public IndexHandlerObject(String handler, long fileSize, long streamSize, int type, String handlerClass, String discriminator,
         boolean enabled) {
      this.handler = handler;
      this.fileSize = fileSize;
      this.streamSize = streamSize;
      this.type = type == HandlerType.FILE_EXTENSION.ordinal() ? HandlerType.FILE_EXTENSION : HandlerType.MIME_TYPE;
      this.handlerClass = handlerClass;
      this.discriminator = discriminator;
      this.enabled = enabled;
   }

   public String getHandler() {
      return handler;
   }

   public long getFileSize() {
      return fileSize;
   }

   public long getStreamSize() {
      return streamSize;
   }

   public HandlerType getType() {
      return type;
   }

   public String getDiscriminator() {
      return discriminator;
   }

   public boolean isEnabled() {
      return enabled;
   }

   @Override
   public String toString() {
      return type + ":" + discriminator + "->" + handler + "(" + handlerClass + ")";
   }
}
