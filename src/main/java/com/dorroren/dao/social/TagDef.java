package com.dorroren.dao.social;

import java.util.Objects;

/**
 * Tag definition owned by a mailbox (creator): name, natural key, comment, scope, type codes,
 * visibility and creation time.
 */
public class TagDef {

   private long id;
   private String name;
   private String naturalKey;
   private String comment;
   private int scope;
   private int type;
   private int subtype;
   private int fieldtype;
   private boolean visible;
   private long created;
   private UUIDMapping creator;

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getNaturalKey() {
      return naturalKey;
   }

   public void setNaturalKey(String naturalKey) {
      this.naturalKey = naturalKey;
   }

   public String getComment() {
      return comment;
   }

   public void setComment(String comment) {
      this.comment = comment;
   }

   public int getScope() {
      return scope;
   }

   public void setScope(int scope) {
      this.scope = scope;
   }

   public int getType() {
      return type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public int getSubtype() {
      return subtype;
   }

   public void setSubtype(int subtype) {
      this.subtype = subtype;
   }

   public int getFieldtype() {
      return fieldtype;
   }

   public void setFieldtype(int fieldtype) {
      this.fieldtype = fieldtype;
   }

   public boolean isVisible() {
      return visible;
   }

   public void setVisible(boolean visible) {
      this.visible = visible;
   }

   public long getCreated() {
      return created;
   }

   public void setCreated(long created) {
      this.created = created;
   }

   public UUIDMapping getCreator() {
      return creator;
   }

   public void setCreator(UUIDMapping creator) {
      this.creator = creator;
   }

   /** tag definitions are the same tag when their natural keys are equal */
   @Override
   public boolean equals(Object o) {
      return o instanceof TagDef && Objects.equals(naturalKey, ((TagDef) o).naturalKey);
   }

   @Override
   public int hashCode() {
      return Objects.hashCode(naturalKey);
   }
}
