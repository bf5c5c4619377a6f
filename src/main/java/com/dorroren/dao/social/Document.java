package com.dorroren.dao.social;

import com.dorroren.dao.RTNDocument;

/**
 * A stored blob of the current mapping, addressed by hash (and tag id) on a server.
 */
public class Document implements RTNDocument {

   private long id;
   private String hash;
   private String tagID;
   private String serverID;
   private int type;
   private long date;
   private short compressionMethod;
   private short encryptionMethod;
   private short hashMethod;

   public Document() {
   }

   public Document(String hash, int type, String serverID, short compressionMethod, short encryptionMethod) {
      this.hash = hash;
      this.type = type;
      this.serverID = serverID;
      this.compressionMethod = compressionMethod;
      this.encryptionMethod = encryptionMethod;
   }

   public long getId() {
      return id;
   }

   public String getHash() {
      return hash;
   }

   public void setHash(String hash) {
      this.hash = hash;
   }

   public String getTagID() {
      return tagID;
   }

   public void setTagID(String tagID) {
      this.tagID = tagID;
   }

   public String getServerID() {
      return serverID;
   }

   public void setServerID(String serverID) {
      this.serverID = serverID;
   }

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public long getDate() {
      return date;
   }

   public void setDate(long date) {
      this.date = date;
   }

   public short getCompressionMethod() {
      return compressionMethod;
   }

   public void setCompressionMethod(short compressionMethod) {
      this.compressionMethod = compressionMethod;
   }

   public short getEncryptionMethod() {
      return encryptionMethod;
   }

   public void setEncryptionMethod(short encryptionMethod) {
      this.encryptionMethod = encryptionMethod;
   }

   public short getHashMethod() {
      return hashMethod;
   }

   public void setHashMethod(short hashMethod) {
      this.hashMethod = hashMethod;
   }
}
