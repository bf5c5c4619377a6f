package com.dorroren.itemexchange;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.itemexchange.serialization.ItemInstanceFactory;

/**
 * Creates a plain RetainMailboxItem for every subtype.
 */
public class RetainStandardItemInstanceFactory implements ItemInstanceFactory {

	public RetainMailboxItem newItem(int subtype) {
		RetainMailboxItem item = new RetainMailboxItem();
		item.setSubtype(subtype);
		return item;
	}
}
