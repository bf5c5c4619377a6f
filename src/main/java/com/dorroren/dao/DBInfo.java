package com.dorroren.dao;

/**
 * Name/value row of the message database holding schema and migration markers
 * (DBSchemaVer, DBMigrateVer, optimized, changeStorageType).
 */
public class DBInfo {

   private long id;
   private String name;
   private String value;

   protected DBInfo() {
   }

   public DBInfo(String name, String value) {
      this.name = name;
      this.value = value;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
