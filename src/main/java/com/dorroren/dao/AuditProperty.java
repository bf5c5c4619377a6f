package com.dorroren.dao;

/**
 * Name/value detail of an {@link Audit} record (for example a recipient address or a comment),
 * with its type and its order among properties of the same name.
 */
public class AuditProperty {

   private long id;
   private String name;
   private String value;
   private int type;
   private int order;
   private long dt;

   protected AuditProperty() {
   }

   public AuditProperty(String name, String value, int type, int order) {
      this.name = name;
      this.value = value;
      this.type = type;
      this.order = order;
   }

   public void setDt(long dt) {
      this.dt = dt;
   }
}
