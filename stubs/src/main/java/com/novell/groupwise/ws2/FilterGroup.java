/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.FilterGroup (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * the SOAP client com.dorroren.gweasysoap (com.dorroren.utils.ServerController only names the class).
 */
package com.novell.groupwise.ws2;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions of a search filter joined by one operator.
 */
public class FilterGroup {

   private FilterOp op;
   private List<FilterEntry> element;

   public FilterOp getOp() {
      return op;
   }

   public void setOp(FilterOp op) {
      this.op = op;
   }

   public List<FilterEntry> getElement() {
      if (element == null) {
         element = new ArrayList<FilterEntry>();
      }
      return element;
   }
}
