/*
 * Builds a Note, parsing properties first so that icalID is known. The iCal ID is set only when
 * non-empty, and the start date comes from the record's begin time in seconds; both are set before
 * the common mail fields are filled. getSerializedForm wraps the note and writes it as XML.
 */
package com.dorroren.gwarchive.serialization;

import com.dorroren.gwarchive.Item;
import com.dorroren.gwarchive.Note;
import com.dorroren.gwarchive.ReadItemResponse;

import java.util.Vector;

public class NoteSerializer extends ItemSerializer {
	
	public NoteSerializer() {
		
	}
	
	@Override
	public String getSerializedForm() {
		Note note = (Note) getItem();
		
		Vector<ReadItemResponse> o = getWrappedItem(note);

		return xs.toXML(o);
	}

	
	@Override
	public Item getItem() {
		Note n = new Note();
		
		parseProperties(n);
		
		// if ical property exists insert as icalid
		if (icalID.length() > 0) n.setICalId(icalID);
		
		n.setStartDate(getXMLCalendar(daoEMail.getBegin()));
		
		commonMailSerialization(n);
		
		return n;
		
	}
}
