/*
 * Builds a PhoneMessage. parseProperties reads caller, company, phone and phone flags only because
 * the item is a PhoneMessage, so these fields are copied after it runs. The common mail fields
 * follow, and getSerializedForm wraps the item and writes it as XML.
 */
package com.dorroren.gwarchive.serialization;

import com.dorroren.gwarchive.Item;
import com.dorroren.gwarchive.PhoneMessage;
import com.dorroren.gwarchive.ReadItemResponse;

import java.util.Vector;

public class PhoneMessageSerializer extends ItemSerializer {
	
	public PhoneMessageSerializer() {
		
	}
	
	@Override
	public String getSerializedForm() {
		PhoneMessage pm = (PhoneMessage) getItem();
		
		Vector<ReadItemResponse> o = getWrappedItem(pm);

		return xs.toXML(o);
	}

	@Override
	public Item getItem() {
		PhoneMessage pm = new PhoneMessage();
		
		parseProperties(pm);
		
		pm.setCompany(company);
		pm.setCaller(caller);
		pm.setFlags(phoneFlags);
		pm.setPhone(phone);
		
		commonMailSerialization(pm);
		
		return pm;
	}
}
