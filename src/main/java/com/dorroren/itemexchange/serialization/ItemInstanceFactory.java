package com.dorroren.itemexchange.serialization;

import com.dorroren.archive.RetainMailboxItem;

/**
 * Creates the item objects an archived message is serialised into.
 */
public interface ItemInstanceFactory {

	/**
	 * @param subtype item subtype of the archived message (see MetaNames)
	 */
	public RetainMailboxItem newItem(int subtype);
}
