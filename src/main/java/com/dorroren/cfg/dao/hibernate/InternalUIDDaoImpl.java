package com.dorroren.cfg.dao.hibernate;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/** Internal person ids. */
public class InternalUIDDaoImpl extends GenericDaoImpl<InternalUID> {

   public InternalUIDDaoImpl() {
      super(InternalUID.class);
   }

   public InternalUID getFromInternalUID(String internalUID) {
      return first("from InternalUID i where i.internalUID = ?", internalUID);
   }

   public InternalUID getFromApplicationUID(String applicationUID, AddressBookSystemTypes type) {
      return first("select a.internalUID from ApplicationUID a where a.applicationUID = ? and a.applicationType = ?", applicationUID,
            type.name());
   }

   public List<InternalUID> getAllFromApplicationUID(String applicationUID, AddressBookSystemTypes type) {
      return list("select a.internalUID from ApplicationUID a where a.applicationUID = ? and a.applicationType = ?", applicationUID,
            type.name());
   }

   /**
    * @return every internal id of the same identity (UIDBase) as the given one, itself included
    */
   public Set<InternalUID> getAssociatedInternalUIDs(String internalUID) {
      List<InternalUID> l = list("select o from InternalUID i, InternalUID o where i.internalUID = ? and o.entity = i.entity",
            internalUID);
      Set<InternalUID> set = new LinkedHashSet<InternalUID>(l);
      if (set.isEmpty()) {
         InternalUID self = getFromInternalUID(internalUID);
         if (self != null) {
            set.add(self);
         }
      }
      return set;
   }

   /**
    * Like {@link #getAssociatedInternalUIDs(String)}, with the application ids of each loaded.
    */
   public Set<InternalUID> getAssociatedInternalUIDsAndChildren(final String internalUID) {
      return run(s -> {
         Set<InternalUID> set = getAssociatedInternalUIDs(internalUID);
         for (InternalUID i : set) {
            Set<ApplicationUID> children = i.getApplicationUIDs();
            if (children != null) {
               children.size();
            }
         }
         return set;
      });
   }
}
