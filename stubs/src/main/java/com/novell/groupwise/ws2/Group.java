/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Group (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.address.sync.GroupWiseAddressBook (instanceof) and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * A distribution list in an address book.
 */
public class Group extends AddressBookItem {
}
