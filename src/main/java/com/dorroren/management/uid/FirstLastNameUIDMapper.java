/*
 * Matches address book entries by first and last name. The lower-cased "first last" string only
 * feeds the base class attribute used in log text; the query itself passes the first and last
 * names exactly as stored on the source entry to the DAO across all address book types.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;

import java.util.List;
import java.util.Locale;

public class FirstLastNameUIDMapper extends AbstractABAttributeUIDMapper
{
  protected final String lastName;
  protected final String firstName;

  public FirstLastNameUIDMapper (AddressBook ab)
  {
    // A null name part becomes the text null here rather than failing; for example, first name Ann
    // with no last name gives "ann null".
    super ((ab.getFirstName () + " " + ab.getLastName ()).toLowerCase (Locale.US));
    this.firstName = ab.getFirstName ();
    this.lastName = ab.getLastName ();
  }


  public List <AddressBook> getMatchingEntries ()
  {
    AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance ().getAddressBookDao ();
    return dao.getByFirstLastName (firstName, lastName, AddressBookDaoImpl.ALL_ABTYPE);
  }
}
