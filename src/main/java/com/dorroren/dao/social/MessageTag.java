package com.dorroren.dao.social;

/**
 * A tag applied to a message: its definition, value and comment.
 */
public class MessageTag {

   private long id;
   private Message parent;
   private TagDef tagdef;
   private String value;
   private String comment;

   public TagDef getTagdef() {
      return tagdef;
   }

   public String getValue() {
      return value;
   }

   public String getComment() {
      return comment;
   }
}
