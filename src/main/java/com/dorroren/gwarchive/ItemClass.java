/*
 * Holds the mailbox item class, PUBLIC or PRIVATE, as text that XStream converts through this
 * class's own canConvert, fromString and toString.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 		Item Mailbox class
 * 		public
 *		private
 * 
*/
public class ItemClass extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(ItemClass.class);
	}

	public Object fromString(String str) {
		return new ItemClass(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final ItemClass PUBLIC = new ItemClass("PUBLIC");
	public static final ItemClass PRIVATE = new ItemClass("PRIVATE");
	private final String value;
	 
    ItemClass(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The lookup is case-sensitive: "PRIVATE" gives PRIVATE, while "private" or other text gives
     * PUBLIC, and null throws from the equals call.
     */
    public static ItemClass fromValue(String v) {
		if (v.equals("PUBLIC")) {
	        return PUBLIC;
	    } else if (v.equals("PRIVATE")) {
	        return PRIVATE;
	    }
	    return PUBLIC;
	}
}
