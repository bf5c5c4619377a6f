/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.FilterOp (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.address.sync.GroupWiseAddressBook (OR) and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * Operators of a search filter, with their names on the wire.
 */
public enum FilterOp {
   AND("and"), OR("or"), EQ("eq");

   private final String value;

   FilterOp(String value) {
      this.value = value;
   }

   public String value() {
      return value;
   }
}
