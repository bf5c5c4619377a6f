package com.dorroren.dao;

import java.io.Serializable;

/**
 * Identifier of a stored object: the primary key of the row, the cluster server it came from
 * (0 = this server) and the kind of store. Its text form is the plain key, so it can be parsed
 * back with Long.valueOf.
 */
public class RTNID implements Serializable {

   private static final long serialVersionUID = -2918427375361842251L;

   private Serializable id;
   private int serverId;
   private DBType type = DBType.hibernate;

   public RTNID(Serializable id) {
      this.id = id;
   }

   public RTNID(Serializable id, int serverId) {
      this.id = id;
      this.serverId = serverId;
   }

   public Serializable getId() {
      return id;
   }

   public int getServerId() {
      return serverId;
   }

   public DBType getType() {
      return type;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof RTNID)) {
         return false;
      }
      RTNID other = (RTNID) obj;
      if (getServerId() != other.getServerId()) {
         return false;
      }
      return id == null ? other.id == null : id.equals(other.id);
   }

   @Override
   public int hashCode() {
      return (id == null ? 0 : id.hashCode()) * 31 + getServerId();
   }

   @Override
   public String toString() {
      return String.valueOf(id);
   }
}
