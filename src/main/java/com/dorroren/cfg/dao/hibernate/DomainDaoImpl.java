package com.dorroren.cfg.dao.hibernate;

import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/** Domains of the address book. */
public class DomainDaoImpl extends GenericDaoImpl<Domain> {

   public DomainDaoImpl() {
      super(Domain.class);
   }

   public Domain getFirstByName(String name, AddressBookSystemTypes type) {
      if (type == null) {
         return first("from Domain d where d.name = ?", name);
      }
      return first("from Domain d where d.name = ? and d.type = ?", name, type.ordinal());
   }

   /**
    * @param type null for any system type
    */
   public void deleteByName(String name, AddressBookSystemTypes type) {
      if (type == null) {
         deleteList("from Domain d where d.name = ?", name);
      } else {
         deleteList("from Domain d where d.name = ? and d.type = ?", name, type.ordinal());
      }
   }
}
