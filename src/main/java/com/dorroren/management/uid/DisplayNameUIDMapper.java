/*
 * Matches address book entries by display name. The source entry's display name is lower-cased
 * with the US locale at construction, then passed to the address book DAO's display-name query
 * across all address book types.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;

import java.util.List;
import java.util.Locale;

public class DisplayNameUIDMapper extends AbstractABAttributeUIDMapper
{

  public DisplayNameUIDMapper (AddressBook ab)
  {
    // Throws NullPointerException when the entry has no display name.
    super (ab.getDisplayName ().toLowerCase (Locale.US));
  }


  public List <AddressBook> getMatchingEntries ()
  {
    AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance ().getAddressBookDao ();
    return dao.getByDisplayName (getAttributeToCompare (), AddressBookDaoImpl.ALL_ABTYPE);
  }
}
