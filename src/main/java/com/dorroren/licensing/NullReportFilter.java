/*
 * Implements ReportFilter by leaving the given list unchanged.
 */
package com.dorroren.licensing;

import com.dorroren.cfg.model.AddressBook;

import java.util.List;

public class NullReportFilter implements ReportFilter
{

	@Override public void filter(List<AddressBook> list)  {}

}
