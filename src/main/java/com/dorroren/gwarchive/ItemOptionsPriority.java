/*
 * Holds the message priority as text, with XStream using this class as its own converter and
 * fromValue turning outside spellings into the HIGH, STANDARD or LOW constants.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 		Item Options Priority
 * 			high
 * 			standard
 * 			low
 * 
*/
public class ItemOptionsPriority extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(ItemOptionsPriority.class);
	}

	public Object fromString(String str) {
		return new ItemOptionsPriority(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final ItemOptionsPriority HIGH = new ItemOptionsPriority("HIGH");
	public static final ItemOptionsPriority STANDARD = new ItemOptionsPriority("STANDARD");
	public static final ItemOptionsPriority LOW = new ItemOptionsPriority("LOW");
	private final String value;
	 
    ItemOptionsPriority(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static ItemOptionsPriority fromValue(String v) {
		// Upper-casing first makes the match case-insensitive, so "high" and "High" both give
		// HIGH; a null argument throws here before any comparison.
		String q = v.toUpperCase();
		if (q.equals("HIGH")) {
	        return HIGH;
	    } else if (q.equals("STANDARD")) {
	        return STANDARD;
	    } else if (q.equals("LOW")) {
	        return LOW;
	    }
	    // Unknown text, such as "urgent", falls back to STANDARD.
	    return STANDARD;
	}
}
