/*
 * Orders addresses by display string, then by mail address, using String.compareTo, so case
 * matters; it returns 0 only when both match. SORTER is a shared stateless instance.
 */
package com.dorroren.search.table;

import com.dorroren.dao.RTNAddress;

import java.util.Comparator;

public class RecipientSorter implements Comparator<RTNAddress> {
	public static final RecipientSorter SORTER = new RecipientSorter();
	@Override
	public int compare(RTNAddress o1, RTNAddress o2) {
		
		if (!o1.getRecipientDisplay().equals(o2.getRecipientDisplay())){
			return o1.getRecipientDisplay().compareTo(o2.getRecipientDisplay());
		} else if (!o1.getRecipientMail().equals(o2.getRecipientMail())){
			return o1.getRecipientMail().compareTo(o2.getRecipientMail());
		} else {
			return 0;
		}
	}
}
