package com.dorroren.licensing;

import com.dorroren.cfg.model.AddressBook;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps the address book entries that stored items at or after a given time.
 */
public class ActivityReportFilter implements ReportFilter {
  /** in milliseconds */
  private final long since;

  public ActivityReportFilter(long since) {
    super();
    this.since = since;
  }

  /**
   * The store time of an entry is in seconds. A null list is left alone.
   */
  public void filter(List<AddressBook> list) {
    if (list == null)
      return;

    long sinceSeconds = since / 1000L;
    Iterator<AddressBook> i = list.iterator();
    while (i.hasNext()) {
      AddressBook ab = i.next();
      if (ab.getStoreTime() < sinceSeconds) {
        i.remove();
      }
    }
  }
}
