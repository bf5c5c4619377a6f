package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 	ContainerRef
 * 		Container reference
 * 
 * 	value
 * 		Folder name and path
 * 	deleted
 * 		Date/Time entry was removed from folder
 *
 */
public class ContainerRef {

	/**
	 * Folder name and path in one string.
	 */
	protected String value;
	/**
	 * Null while the entry is still in the folder.
	 */
	protected XMLGregorianCalendar deleted;

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the deleted property.
	 * 
	 * @return possible object is {@link XMLGregorianCalendar }
	 * 
	 */
	public XMLGregorianCalendar getDeleted() {
		return deleted;
	}

	/**
	 * Sets the value of the deleted property.
	 * 
	 * @param value
	 *            allowed object is {@link XMLGregorianCalendar }
	 * 
	 */
	public void setDeleted(XMLGregorianCalendar value) {
		this.deleted = value;
	}

}
