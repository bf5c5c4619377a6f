/*
 * Holds where a mailbox item came from (received, sent, personal or draft) as text, and the class
 * acts as its own XStream converter, with fromValue decoding numeric path codes.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

/**
 * 
 * 		Source of the document item
 *		1	Received mail path
 *		2	Sent mail path
 *		3	Personal mail path
 *		4	Draft mail path
 * 
*/
public class ItemSource extends AbstractSingleValueConverter
{
	public boolean canConvert(Class clazz) {
		return clazz.equals(ItemSource.class);
	}

	public Object fromString(String str) {
		return new ItemSource(str);
	}

	public String toString() {
		return this.value;
	}
	
	public static final ItemSource RECEIVED = new ItemSource("RECEIVED");
	public static final ItemSource SENT = new ItemSource("SENT");
	public static final ItemSource DRAFT = new ItemSource("DRAFT");
	public static final ItemSource PERSONAL = new ItemSource("PERSONAL");
	private final String value;
	 
    ItemSource(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Codes follow the path numbering 1 received, 2 sent, 3 personal, 4 draft, not the order of
     * the constants above. A code of 0, 5 or any other number yields RECEIVED.
     */
    public static ItemSource fromValue(int v) {
		switch(v)
		{
			case 1:	return RECEIVED;
			case 2:	return SENT;
			case 3:	return PERSONAL;
			case 4:	return DRAFT;
		}
		return RECEIVED;
	}
}
