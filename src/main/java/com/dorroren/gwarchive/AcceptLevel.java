/*
 * Holds an item's acceptance level as text and acts as its own XStream single-value converter, so
 * the type is written and read as a plain string. fromString wraps the stored text in a new
 * object, while fromValue maps outside spellings onto the four shared constants.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 		Item Acceptance Level
 * 		Free
 *		Tentative
 *		Busy
 *		Out of Office
 * 
 */
public class AcceptLevel extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(AcceptLevel.class);
	}

	public Object fromString(String str) {
		return new AcceptLevel(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final AcceptLevel FREE = new AcceptLevel("FREE");
	public static final AcceptLevel TENTATIVE = new AcceptLevel("TENTATIVE");
	public static final AcceptLevel BUSY = new AcceptLevel("BUSY");
	public static final AcceptLevel OUT_OF_OFFICE = new AcceptLevel("OUT_OF_OFFICE");
	private final String value;
	 
    AcceptLevel(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive, and null is tolerated because equals is called on each
     * literal. For example, "OutOfOffice" gives OUT_OF_OFFICE, while null, "free" or any unknown
     * text falls back to BUSY.
     */
    public static AcceptLevel fromValue(String v) {
		if ("Free".equals(v)) {
	        return FREE;
	    } else if ("Tentative".equals(v)) {
	        return TENTATIVE;
	    } else if ("Busy".equals(v)) {
	    	return BUSY;
	    } else if ("OutOfOffice".equals(v)) {
	        return OUT_OF_OFFICE;
	    }
	    return BUSY;
	}
}
