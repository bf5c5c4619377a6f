package com.dorroren.gweasysoap;

import com.novell.groupwise.ws2.FilterEntry;
import com.novell.groupwise.ws2.FilterGroup;
import com.novell.groupwise.ws2.FilterOp;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the search filters of a cursor, e.g. all items whose type is Contact or Resource.
 */
public class EasyFilter {

   private final List<FilterEntry> elements = new ArrayList<FilterEntry>();

   public EasyFilter() {
   }

   /**
    * @return the condition "the item is of the type", e.g. "Contact", "Resource", "Group"
    */
   public static FilterEntry getTypeFilterEntry(String type) {
      FilterEntry e = new FilterEntry();
      e.setField("@type");
      e.setOp(FilterOp.EQ);
      e.setValue(type);
      return e;
   }

   /**
    * @return a filter of the one condition "the item is of the type"
    */
   public static FilterGroup getTypeFilter(String type) {
      EasyFilter f = new EasyFilter();
      f.addFilterElement(getTypeFilterEntry(type));
      return f.getFilter(FilterOp.AND);
   }

   public void addFilterElement(FilterEntry entry) {
      elements.add(entry);
   }

   /**
    * @return the conditions added so far, joined by the operator
    */
   public FilterGroup getFilter(FilterOp op) {
      FilterGroup g = new FilterGroup();
      g.setOp(op);
      g.getElement().addAll(elements);
      return g;
   }

   /**
    * The filter as the content of a request's filter element.
    */
   static String toXml(FilterGroup group) {
      StringBuilder sb = new StringBuilder(256);
      sb.append("<types:element xsi:type=\"types:FilterGroup\">");
      sb.append(AbstractEasySoap.element("types:op", group.getOp().value()));
      for (FilterEntry e : group.getElement()) {
         sb.append("<types:element xsi:type=\"types:FilterEntry\">");
         sb.append(AbstractEasySoap.element("types:op", e.getOp().value()));
         sb.append(AbstractEasySoap.element("types:field", e.getField()));
         sb.append(AbstractEasySoap.element("types:value", e.getValue()));
         sb.append("</types:element>");
      }
      sb.append("</types:element>");
      return sb.toString();
   }
}
