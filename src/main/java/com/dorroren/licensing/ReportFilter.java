/*
 * Contract for narrowing a list of address book entries in place: implementations remove entries
 * from the list they receive.
 */
package com.dorroren.licensing;

import com.dorroren.cfg.model.AddressBook;

import java.util.List;

public interface ReportFilter {
  void filter(List<AddressBook> books);
}
