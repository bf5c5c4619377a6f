/*
 * Contract that maps an address book entry, its application UID and email system to a UIDBase
 * entity; TestMapper treats a null return as no match.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.exceptions.RetainServerException;

public interface UIDMapper
{
   public UIDBase map (final AddressBook sourceItem,
                       final String sourceApplicationUID,
                       final AddressBookSystemTypes sourceEMailSystem,
                       String creator) throws RetainServerException;
}
