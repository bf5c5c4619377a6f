package com.dorroren.gwarchive;

/**
 * 
 * 	AttachmentID
 * 		Field for item ID of received attachment items
 * 
 * 	itemReference
 * 		Attachment documents were created by object linking
 * 
 */
public class AttachmentID {

	/**
	 * Item ID of the received attachment document.
	 */
	protected String value;
    
    /**
     * Null means unset, which callers should not read as false.
     */
    protected Boolean itemReference;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Gets the value of the itemReference property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isItemReference() {
        return itemReference;
    }

    /**
     * Sets the value of the itemReference property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setItemReference(Boolean value) {
        this.itemReference = value;
    }

}
