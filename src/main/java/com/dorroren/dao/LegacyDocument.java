package com.dorroren.dao;

/**
 * A stored blob of the legacy mapping, addressed by hash on a server.
 */
public class LegacyDocument implements RTNDocument {

   private long id;
   private String hash;
   private String tagID;
   private String serverID;
   private int type;
   private long date;
   private short compressionMethod;
   private short encryptionMethod;
   private short hashMethod;

   public String getHash() {
      return hash;
   }

   public String getTagID() {
      return tagID;
   }

   public int getType() {
      return type;
   }

   public long getDate() {
      return date;
   }

   public short getCompressionMethod() {
      return compressionMethod;
   }

   public short getEncryptionMethod() {
      return encryptionMethod;
   }

   public short getHashMethod() {
      return hashMethod;
   }
}
