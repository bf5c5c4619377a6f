package com.dorroren.dao.social;

import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNID;

import java.util.HashSet;
import java.util.Set;

/**
 * A mailbox folder of the current mapping.
 */
public class Folder implements RTNFolder {

   private long folderID;
   private String name;
   private int subtype;
   private UUIDMapping uuidMapping;
   private Folder parentFolder;
   private Set<Folder> childFolders = new HashSet<Folder>();

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public RTNID getObjectId() {
      return new RTNID(Long.valueOf(folderID));
   }

   public RTNContainer getParentContainer() {
      return parentFolder;
   }

   public void setParentFolder(Folder parentFolder) {
      this.parentFolder = parentFolder;
   }

   public int getType() {
      return 1;
   }

   public int getSubtype() {
      return subtype;
   }

   public void setSubtype(int subtype) {
      this.subtype = subtype;
   }

   public String getUuid() {
      return uuidMapping == null ? null : uuidMapping.getUuid();
   }

   public Set<? extends RTNContainer> getChildFolders() {
      return childFolders;
   }

   /** Owner, property "UUIDMapping" of the mapping. */
   public UUIDMapping getUUIDMapping() {
      return uuidMapping;
   }

   public void setUUIDMapping(UUIDMapping uuidMapping) {
      this.uuidMapping = uuidMapping;
   }
}
