package com.dorroren.shared.indexing;

import java.io.Serializable;

/**
 * Tag criterion of a search: the tag's natural id and the value looked for (null for "has the
 * tag").
 */
public class TagSearch implements Serializable {

   private static final long serialVersionUID = 1L;

   private final String value;

   private final String naturalID;

   public TagSearch(String value, String naturalID) {
      this.value = value;
      this.naturalID = naturalID;
   }

   public String getValue() {
      return value;
   }

   public String getNaturalID() {
      return naturalID;
   }

   public String toString() {
      return naturalID + "=" + value;
   }
}
