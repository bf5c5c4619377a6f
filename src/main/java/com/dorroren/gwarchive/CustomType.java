/*
 * Holds a custom field's data type as text, which XStream reads and writes through canConvert,
 * fromString and toString. fromValue maps stored names onto the four constants.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 	Custom Data Type
 * 
 *  STRING
 *	NUMERIC
 *	DATE
 *	BINARY
 * 
*/
public class CustomType extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(CustomType.class);
	}

	public Object fromString(String str) {
		return new CustomType(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final CustomType STRING = new CustomType("STRING");
	public static final CustomType NUMERIC = new CustomType("NUMERIC");
	public static final CustomType DATE = new CustomType("DATE");
	public static final CustomType BINARY = new CustomType("BINARY");
	private final String value;
	 
    CustomType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match on constant names is exact and case-sensitive, so "numeric" or other unknown text
     * falls back to STRING. A null argument throws NullPointerException because equals is called
     * on it.
     */
    public static CustomType fromValue(String v) {
		if (v.equals("STRING")) {
	        return STRING;
	    } else if (v.equals("NUMERIC")) {
	        return NUMERIC;
	    } else if (v.equals("DATE")) {
	        return DATE;
	    } else if (v.equals("BINARY")) {
	        return BINARY;
	    }
	    return STRING;
	}
}
