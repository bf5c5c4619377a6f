/*
 * Orders address book entries by system number, then by display name ignoring case, then by uid,
 * giving Report a deterministic active-list order; INSTANCE is a shared comparator with no state.
 */
package com.dorroren.licensing;

import com.dorroren.cfg.model.AddressBook;

import java.util.Comparator;

public class ReportSorter implements Comparator<AddressBook> {
  public static final ReportSorter INSTANCE = new ReportSorter();

  @Override
  public int compare(AddressBook o1, AddressBook o2) {
    if (o1.getSysEmailFlag() != o2.getSysEmailFlag()) {
      return o1.getSysEmailFlag() > o2.getSysEmailFlag() ? 1 : - 1;
    }

    int i = o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
    if (i != 0)
      return i;

    return o1.getUid().compareTo(o2.getUid());
  }
}
