package com.dorroren.address;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/**
 * The descriptive part of a cached address book entry: names, type, e-mail and uid.
 */
public class AddressBookDescription {

   private final String firstName;
   private final String lastName;
   private final int userType;
   private final String emailAddress;
   private final String uuid;
   private final AddressBookSystemTypes systemType;
   private final String displayName;
   private final String title;
   private final String location;

   public AddressBookDescription(String firstName, String lastName, int userType, String emailAddress, String uuid,
         AddressBookSystemTypes systemType, String displayName, String title, String location) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.userType = userType;
      this.emailAddress = emailAddress;
      this.uuid = uuid;
      this.systemType = systemType;
      this.displayName = displayName;
      this.title = title;
      this.location = location;
   }

   public String getFirstName() {
      return firstName;
   }

   public String getLastName() {
      return lastName;
   }

   public int getUserType() {
      return userType;
   }

   public String getEmailAddress() {
      return emailAddress;
   }

   public String getUuid() {
      return uuid;
   }
}
