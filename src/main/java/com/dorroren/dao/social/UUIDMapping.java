package com.dorroren.dao.social;

import java.io.Serializable;

/**
 * Mailbox owner row of the message database: maps an internal uuid to the numeric key that
 * messages, folders and tag definitions refer to.
 */
public class UUIDMapping implements Serializable {

   private static final long serialVersionUID = 4410870927183553702L;

   private long uuidMappingID;
   private String uuid;
   private short type;

   public UUIDMapping() {
   }

   public UUIDMapping(long uuidMappingID, String uuid, Short type) {
      this.uuidMappingID = uuidMappingID;
      this.uuid = uuid;
      this.type = type == null ? 0 : type.shortValue();
   }

   public long getUuidMappingID() {
      return uuidMappingID;
   }

   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   public short getType() {
      return type;
   }

   public void setType(short type) {
      this.type = type;
   }
}
