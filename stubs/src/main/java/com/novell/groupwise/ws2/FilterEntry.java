/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.FilterEntry (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * the SOAP client com.dorroren.gweasysoap (com.dorroren.utils.ServerController only names the class).
 */
package com.novell.groupwise.ws2;

/**
 * One condition of a search filter: field, operator, value.
 */
public class FilterEntry {

   private FilterOp op;
   private String field;
   private String value;

   public FilterOp getOp() {
      return op;
   }

   public void setOp(FilterOp op) {
      this.op = op;
   }

   public String getField() {
      return field;
   }

   public void setField(String field) {
      this.field = field;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
