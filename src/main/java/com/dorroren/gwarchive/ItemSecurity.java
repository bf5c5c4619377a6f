/*
 * Holds an item's security marking as one of six text constants, from NORMAL to
 * FOR_YOUR_EYES_ONLY. XStream uses this class as its converter, writing the text through toString
 * and reading it back with fromString.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 		Item Mailbox security
 * 		normal
 *		proprietary
 *		confidential
 *		secret
 *		top secret
 *		for your eyes only
 * 
*/
public class ItemSecurity extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(ItemSecurity.class);
	}

	/**
	 * Wraps the raw text in a new object instead of looking up a constant, so the result is never
	 * the same instance as NORMAL or the other constants, even when the text matches.
	 */
	public Object fromString(String str) {
		return new ItemSecurity(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final ItemSecurity NORMAL = new ItemSecurity("NORMAL");
	public static final ItemSecurity PROPRIETARY = new ItemSecurity("PROPRIETARY");
	public static final ItemSecurity CONFIDENTIAL = new ItemSecurity("CONFIDENTIAL");
	public static final ItemSecurity SECRET = new ItemSecurity("SECRET");
	public static final ItemSecurity TOP_SECRET = new ItemSecurity("TOP_SECRET");
	public static final ItemSecurity FOR_YOUR_EYES_ONLY = new ItemSecurity("FOR_YOUR_EYES_ONLY");
	private final String value;
	 
    public ItemSecurity(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Names must match exactly, underscores and case included, so "TOP SECRET" or "secret" fall
     * back to NORMAL; a null argument throws from the equals call.
     */
    public static ItemSecurity fromValue(String v) {
		if (v.equals("NORMAL")) {
	        return NORMAL;
	    } else if (v.equals("PROPRIETARY")) {
	        return PROPRIETARY;
	    } else if (v.equals("CONFIDENTIAL")) {
	    	return CONFIDENTIAL;
	    } else if (v.equals("SECRET")) {
	        return SECRET;
	    } else if (v.equals("TOP_SECRET")) {
	        return TOP_SECRET;
	    } else if (v.equals("FOR_YOUR_EYES_ONLY")) {
	        return FOR_YOUR_EYES_ONLY;
	    }
	    return NORMAL;
	}
}
