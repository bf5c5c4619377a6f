package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Base of the items of the item model: the time the item was last modified.
 */
public class Item {

	protected XMLGregorianCalendar modified;

	public void setModified(XMLGregorianCalendar value) {
		this.modified = value;
	}
}
