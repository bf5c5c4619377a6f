package com.dorroren.dao.social;

import com.dorroren.dao.RTNProperty;

/**
 * Name/value property of a message, with its type and order.
 */
public class MessageProperty implements RTNProperty {

   private long id;
   private Message message;
   private String name;
   private String value;
   private int type;
   private int order;

   protected MessageProperty() {
   }

   public MessageProperty(Message message, String name, String value, int type, int order) {
      this.message = message;
      this.name = name;
      this.value = value;
      this.type = type;
      this.order = order;
   }

   public String getName() {
      return name;
   }

   public String getValue() {
      return value;
   }

   public int getType() {
      return type;
   }

   public int getOrder() {
      return order;
   }
}
