/*
 * Serializes the record as a plain Mail: getItem parses properties first and then fills the common
 * mail fields, and getSerializedForm wraps that item in a read-item response and writes it with
 * the shared XStream.
 */
package com.dorroren.gwarchive.serialization;

import com.dorroren.gwarchive.Item;
import com.dorroren.gwarchive.Mail;
import com.dorroren.gwarchive.ReadItemResponse;

import java.util.Vector;

public class MailSerializer extends ItemSerializer {
	
	public MailSerializer() {

	}
	
	@Override
	public String getSerializedForm() {

		Mail m = (Mail) getItem();
		
		Vector<ReadItemResponse> o = getWrappedItem(m);

		return xs.toXML(o);
	}

	@Override
	public Item getItem() {
		
		Mail m = new Mail();
		
		parseProperties(m);
		
		commonMailSerialization(m);
		
		return m;
	}

}
