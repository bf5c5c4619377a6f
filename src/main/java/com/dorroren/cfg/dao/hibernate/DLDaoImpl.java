package com.dorroren.cfg.dao.hibernate;

import com.dorroren.cfg.model.DL;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/** Distribution lists of the address book. */
public class DLDaoImpl extends GenericDaoImpl<DL> {

   /** Any system type. */
   public static final AddressBookSystemTypes ALL_DLS = null;

   public DLDaoImpl() {
      super(DL.class);
   }

   public DL getFirstByDlId(String dlId, AddressBookSystemTypes type) {
      if (type == null) {
         return first("from DL d where d.dlId = ?", dlId);
      }
      return first("from DL d where d.dlId = ? and d.type = ?", dlId, type.ordinal());
   }

   /**
    * Deletes the lists of the post offices of a domain.
    */
   public void deleteByDomain(String domainName, AddressBookSystemTypes type) {
      if (type == null) {
         deleteList("select d from DL d join d.postOffice po join po.domain dom where dom.name = ?", domainName);
      } else {
         deleteList("select d from DL d join d.postOffice po join po.domain dom where dom.name = ? and d.type = ?", domainName,
               type.ordinal());
      }
   }
}
