/*
 * Immutable record pairing a source application UID and its email system with a target UID, that
 * target's UIDType from XMLBasedUIDMapper and the target email system. All values are set once in
 * the constructor and only read back through getters and toString.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

public class UIDMap
{
   private final String sourceApplicationUID;
   private final AddressBookSystemTypes sourceEMailSystem;
   private final String targetUID;
   private final XMLBasedUIDMapper.UIDType targetUIDType;
   private final AddressBookSystemTypes targetEMailSystem;

   /**
    * No argument is checked, so any field may hold null.
    */
   public UIDMap (final String sourceApplicationUID,
                  final AddressBookSystemTypes sourceEMailSystem,
                  final String targetUID,
                  final XMLBasedUIDMapper.UIDType targetUIDType,
                  final AddressBookSystemTypes targetEMailSystem)
   {
      super ();
      this.sourceApplicationUID = sourceApplicationUID;
      this.targetUID = targetUID;
      this.targetUIDType = targetUIDType;
      this.targetEMailSystem = targetEMailSystem;
      this.sourceEMailSystem = sourceEMailSystem;
   }

   public String getSourceApplicationUID ()
   {
      return sourceApplicationUID;
   }

   

   public String getTargetUID ()
   {
      return targetUID;
   }

   public XMLBasedUIDMapper.UIDType getTargetUIDType ()
   {
      return targetUIDType;
   }

   
   public AddressBookSystemTypes getTargetEMailSystem ()
   {
      return targetEMailSystem;
   }

   @Override
   public String toString ()
   {
      // Fields are listed alphabetically rather than in declaration order.
      return "UIDMap [sourceApplicationUID=" + sourceApplicationUID + ", sourceEMailSystem=" + sourceEMailSystem + ", targetEMailSystem=" + targetEMailSystem + ", targetUID=" + targetUID + ", targetUIDType=" + targetUIDType + "]";
   }

   public AddressBookSystemTypes getSourceEMailSystem ()
   {
      return sourceEMailSystem;
   }

}
