package com.dorroren.gwarchive;

/**
 * 
 * 	Custom
 * 		Item Mailbox Container Entry custom field attributes
 * 
 * 	field
 * 		Custom field name
 * 	value
 * 		Custom field value
 * 	locked
 * 		Value is locked
 * 
 *  type
 * 		STRING
 *		NUMERIC
 *		DATE
 *		BINARY
 *
 */
public class Custom {

	protected String field;
	/**
	 * Stored as text whatever the type says; a NUMERIC or DATE value is not parsed here.
	 */
	protected String value;
	/**
	 * Boxed Boolean, so null means unset rather than unlocked.
	 */
	protected Boolean locked;
	/**
	 * May be null; callers must not assume STRING when it is unset.
	 */
	protected CustomType type;

	/**
	 * Gets the value of the field property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getField() {
		return field;
	}

	/**
	 * Sets the value of the field property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setField(String value) {
		this.field = value;
	}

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
	 * Gets the value of the locked property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isLocked() {
		return locked;
	}

	/**
	 * Sets the value of the locked property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setLocked(Boolean value) {
		this.locked = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link CustomType }
	 * 
	 */
	public CustomType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link CustomType }
	 * 
	 */
	public void setType(CustomType value) {
		this.type = value;
	}

}
