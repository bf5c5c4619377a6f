/*
 * Holds the distribution kind (to, cc or bc) as text, and the class also serves XStream as its own
 * single-value converter, writing and reading that text.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 	DistributionType
 * 		Mail distribution type
 *		0	to
 *		1	cc
 *		2	bc
 * 
*/
public class DistributionType extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(DistributionType.class);
	}

	public Object fromString(String str) {
		return new DistributionType(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final DistributionType TO = new DistributionType("TO");
	public static final DistributionType CC = new DistributionType("CC");
	public static final DistributionType BC = new DistributionType("BC");
	private String value;
	 
    public DistributionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Maps the numeric code 0, 1 or 2 to TO, CC or BC; any other number, for example 3 or -1,
     * yields TO.
     */
    public static DistributionType fromValue(int v) {
		switch(v)
		{
			case 0:	return TO;
			case 1:	return CC;
			case 2:	return BC;
		}
		return TO;
	}

}
