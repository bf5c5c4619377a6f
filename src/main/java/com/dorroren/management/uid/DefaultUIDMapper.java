/*
 * Fallback mapper that never looks anything up: each call ignores the source entry, application
 * UUID and type, and returns a fresh UIDBase built from the creator string.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.exceptions.RetainServerException;

public class DefaultUIDMapper implements UIDMapper
{

  @Override
  public UIDBase map (AddressBook sourceEntity, String sourceApplicationUUID, AddressBookSystemTypes sourceType, String creator) throws RetainServerException
  {
    return new UIDBase (creator);
  }

}
