/*
 * Matches address book entries by e-mail address. The source entry's address is lower-cased with
 * the US locale at construction, then passed to the address book DAO's e-mail query across all
 * address book types.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;

import java.util.List;
import java.util.Locale;

public class EMailAddressUIDMapper extends AbstractABAttributeUIDMapper
{

  public EMailAddressUIDMapper (AddressBook ab)
  {
    // Throws NullPointerException when the entry has no e-mail address.
    super (ab.getEmail ().toLowerCase (Locale.US));
  }


  public List <AddressBook> getMatchingEntries ()
  {
    AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance ().getAddressBookDao ();
    return dao.getByEmail (getAttributeToCompare (), AddressBookDaoImpl.ALL_ABTYPE);
  }
}
