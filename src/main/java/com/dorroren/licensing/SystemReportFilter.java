/*
 * Keeps only the address book entries whose sysEmailFlag equals the ordinal of the configured
 * system, removing the rest in place; a null list or a null system leaves the list untouched.
 */
package com.dorroren.licensing;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

import java.util.Iterator;
import java.util.List;

/**
 * Filters by system.
 */
public class SystemReportFilter implements ReportFilter {
  /**
   * Use null to return all systems.
   */
  private final AddressBookSystemTypes system;

  public SystemReportFilter(AddressBookSystemTypes system) {
    super();
    this.system = system;
  }

  public void filter(List<AddressBook> list) {
    if (list == null)
      return;

    if (system == null)
      return;

    int systemOrdinal = system == null ? 0 : system.ordinal();

    Iterator<AddressBook> i = list.iterator();

    while (i.hasNext()) {
      AddressBook ab = i.next();

      if (system != null && ab.getSysEmailFlag() != systemOrdinal) {
        // Removing through the iterator allows deletion during traversal, so the given list must
        // support removal.
        i.remove();
        continue;
      }
    }
  }

}
