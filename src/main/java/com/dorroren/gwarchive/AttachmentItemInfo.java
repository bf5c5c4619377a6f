package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 	AttachmentItemInfo
 * 		Attachment attributes
 * 
 * 	id
 * 		Attachment ID and ID of received attachment documents
 * 	name
 * 		Name of attachment
 * 	contentId
 * 		Content-ID header for attachment
 * 	contentType
 * 		MIME type of attachment 
 * 	size
 * 		Attachment size in bytes
 * 	date
 * 		Attachment date/time
 * 	data
 * 		Attachment data
 * 	hidden
 * 		"hidden" flag
 * 	isPersonal
 * 		true if attachment is personal
 * 	hash
 * 		Attachment hash
 * 
 */
public class AttachmentItemInfo {

    /**
     * May be null; the ID itself carries the item reference flag.
     */
    protected AttachmentID id;
    protected String name;
	protected String contentId;
	protected String contentType;
    /**
     * Boxed Long so an unknown size stays null rather than 0.
     */
    protected Long size;
    protected XMLGregorianCalendar date;
    /**
     * The array is stored and returned as is, so changes made by the caller through either
     * reference show up in this object.
     */
    protected byte[] data;
	/**
	 * Boxed Boolean, so null means unset rather than false.
	 */
	protected Boolean hidden;
	protected Boolean isPersonal;
	/**
	 * Kept as text; this class does no hashing or checking of its own.
	 */
	protected String hash;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link AttachmentID }
     *     
     */
    public AttachmentID getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttachmentID }
     *     
     */
    public void setId(AttachmentID value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the contentId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * Sets the value of the contentId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContentId(String value) {
        this.contentId = value;
    }

    /**
     * Gets the value of the contentType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the value of the contentType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContentType(String value) {
        this.contentType = value;
    }

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setSize(Long value) {
        this.size = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     byte[]
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     byte[]
     */
    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Gets the value of the hidden property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHidden() {
        return hidden;
    }

    /**
     * Sets the value of the hidden property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    /**
     * Gets the value of the isPersonal property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsPersonal() {
        return isPersonal;
    }

    /**
     * Sets the value of the isPersonal property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsPersonal(Boolean value) {
        this.isPersonal = value;
    }

    /**
     * Gets the value of the hash property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHash() {
        return hash;
    }

    /**
     * Sets the value of the hash property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHash(String value) {
        this.hash = value;
    }

}
