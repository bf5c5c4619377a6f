package com.dorroren.dao;

import java.util.HashSet;
import java.util.Set;

/**
 * Container of the legacy mapping: a folder (type 1) or a message (type 2) of a mailbox (uuid).
 * A message node has an {@link Email} row with the same id.
 */
public class Node implements RTNFolder {

   private long id;
   private int type;
   private int subtype;
   private String uuid;
   private String name;
   private Node parentContainer;
   private Set<Node> children = new HashSet<Node>();

   public long getId() {
      return id;
   }

   public String getName() {
      return name;
   }

   public RTNID getObjectId() {
      return new RTNID(Long.valueOf(id));
   }

   public Node getParentContainer() {
      return parentContainer;
   }

   public int getType() {
      return type;
   }

   public int getSubtype() {
      return subtype;
   }

   public String getUuid() {
      return uuid;
   }

   /** The child nodes (folders and messages) of this node. */
   public Set<? extends RTNContainer> getChildFolders() {
      return children;
   }
}
