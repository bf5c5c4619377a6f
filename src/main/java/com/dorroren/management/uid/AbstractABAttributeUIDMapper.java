/*
 * Resolves a UIDBase for an address book entry by finding other address book entries that share
 * one attribute value, then returning the UIDBase stored for the first acceptable match's internal
 * UID. Subclasses supply the attribute through the constructor and the lookup through
 * getMatchingEntries. The protected hooks exclude, sort, skipIfAmbiguous and skipIfSameSystemType
 * decide which matches count. The four-argument UIDMapper entry point drops the application UUID
 * and the creator and delegates to the two-argument map.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.UIDBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;

public abstract class AbstractABAttributeUIDMapper implements UIDMapper
{
  protected static final MNLogger log = MNLoggerImpl.getMNLogger (AbstractABAttributeUIDMapper.class);

  /**
   * Set once by the subclass constructor; returned by getAttributeToCompare and used in the
   * ambiguity log text.
   */
  private final String attribute;

  public AbstractABAttributeUIDMapper (String attribute)
  {
    this.attribute = attribute;
  }

  @Override
  public UIDBase map (AddressBook sourceEntity, String sourceApplicationUUID, AddressBookSystemTypes sourceType, String creator)
      throws RetainServerException
  {
    return map (sourceEntity, sourceType);
  }

  /**
   * Returns null in any of these cases: the source is excluded, nothing matches, more than one
   * entry matches while skipIfAmbiguous is true, no candidate yields a stored UIDBase, or the data
   * access layer throws.
   */
  public UIDBase map (AddressBook sourceEntity, AddressBookSystemTypes sourceType)
  {
    UIDBase result = null;
    if (exclude (sourceEntity, true))
      return result;

    String sourceMail = getAttributeToCompare();
    try
    {
      List <AddressBook> list = getMatchingEntries();
      // Sorting happens before the loop because the loop returns the first usable match; the
      // default sort leaves the DAO order unchanged.
      sort (list);
      if (list != null && !list.isEmpty ())
      {
        if (list.size () > 1)
        {
          log.warn ("List of addressbook entries for " + sourceMail + " was ambiguous: " + list);
          if (skipIfAmbiguous ())
          {
            log.warn ("Skipping because of ambiguity");
            return result;
          }
        }

        UIDBaseDaoImpl uidDao = DbManagerSpringImpl.getInstance().getUIDBaseDao();
        for (AddressBook ab : list)
        {
          if (exclude (ab, false))
            continue;
          // Compares the stored flag with the enum ordinal, so flag values must follow the
          // declaration order of AddressBookSystemTypes.
          if (ab.getSysEmailFlag() == sourceType.ordinal() && skipIfSameSystemType ())
            continue; /// the matched entry has the same system type as the source

          String internalUIDOfMatchedItem = ab.getUid ();
          result = uidDao.getFromInternalUID (internalUIDOfMatchedItem);
          // A matched entry with no stored UIDBase is passed over, and the next candidate is
          // tried.
          if (result == null)
            continue;
          return result; /// we have found matching internal UID, let us get it

        }
      }
    }
    catch (RetainConfigDataAccessException e)
    {
      ErrorHandle.reportError ("ABMapper", e);
      result = null;
    }
    return result;
  }


  /**
   * With the default true, any result with two or more entries yields null; returning false lets
   * the loop take the first usable entry after sort.
   */
  protected boolean skipIfAmbiguous ()
  {
    return true;
  }

  public abstract List <AddressBook> getMatchingEntries ();

  protected String getAttributeToCompare ()
  {
    return attribute;
  }

  protected boolean skipIfSameSystemType ()
  {
    return true;
  }

  /**
   * Called once with isSource true on the source entity and with false on each candidate;
   * returning true for the source makes map return null at once.
   */
  public boolean exclude (AddressBook mailbox, boolean isSource)
  {
    return false;
  }

  protected void sort (List <AddressBook> target)
  {

  }

}
