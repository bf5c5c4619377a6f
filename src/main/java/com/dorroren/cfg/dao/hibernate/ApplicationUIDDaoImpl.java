package com.dorroren.cfg.dao.hibernate;

import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/** Mail-system ids of internal ids. */
public class ApplicationUIDDaoImpl extends GenericDaoImpl<ApplicationUID> {

   public ApplicationUIDDaoImpl() {
      super(ApplicationUID.class);
   }

   public ApplicationUID getFromApplicationUID(String applicationUID, AddressBookSystemTypes type) {
      return first("from ApplicationUID a where a.applicationUID = ? and a.applicationType = ?", applicationUID, type.name());
   }

   public ApplicationUID getFromInternalUID(String internalUID, AddressBookSystemTypes type) {
      return first("from ApplicationUID a where a.internalUID.internalUID = ? and a.applicationType = ?", internalUID, type.name());
   }
}
