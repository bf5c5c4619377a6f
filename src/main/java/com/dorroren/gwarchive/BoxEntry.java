package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 	BoxEntry
 * 		Item Mailbox entry attributes
 * 
 * 	status
 * 		Item Mailbox status flags
 * 	thread
 * 		Thread location
 * 	msgId
 * 		Message key
 * 	messageId
 * 		Message-ID header
 * 	source
 * 		Source of the document item
 *		1	Received mail path
 *		2	Sent mail path
 *		3	Personal mail path
 *		4	Draft mail path
 *	returnSentItemsId
 * 		Return sent items ID flag
 * 	delivered
 * 		Date/Time mail was delivered to destination
 * 	class
 * 		Item mailbox class
 *		public
 *		private
 * 	security
 * 		Item mailbox security
 *		normal
 *		proprietary
 *		confidential
 *		secret
 *		top secret
 *		for your eyes only
 * 	comment
 * 		Comment related to the item
 * 
*/
public class BoxEntry extends ContainerItem {

	/**
	 * May be null; the flags inside are each nullable as well.
	 */
	protected ItemStatus status;
    protected String thread;
    protected String msgId;
    protected String messageId;
    /**
     * Holds an ItemSource constant or a converter-built copy; compare by value(), not by identity.
     */
    protected ItemSource source;
    /**
     * Null means unset, which differs from false.
     */
    protected Boolean returnSentItemsId;
    protected XMLGregorianCalendar delivered;
    /**
     * Named clazz because class is a reserved word in Java.
     */
    protected ItemClass clazz;
    /**
     * Null when unset; ItemSecurity.fromValue maps unknown text to NORMAL but this field is not
     * defaulted.
     */
    protected ItemSecurity security;
    protected String comment;

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link ItemStatus }
     *     
     */
    public ItemStatus getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemStatus }
     *     
     */
    public void setStatus(ItemStatus value) {
        this.status = value;
    }

    /**
     * Gets the value of the thread property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getThread() {
        return thread;
    }

    /**
     * Sets the value of the thread property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setThread(String value) {
        this.thread = value;
    }

    /**
     * Gets the value of the msgId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * Sets the value of the msgId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMsgId(String value) {
        this.msgId = value;
    }

    /**
     * Gets the value of the messageId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getMessageId() {
        return messageId;
    }

    /**
     * Sets the value of the messageId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setMessageId(String value) {
        this.messageId = value;
    }

    /**
     * Gets the value of the source property.
     * 
     * @return
     *     possible object is
     *     {@link ItemSource }
     *     
     */
    public ItemSource getSource() {
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemSource }
     *     
     */
    public void setSource(ItemSource value) {
        this.source = value;
    }

    /**
     * Gets the value of the returnSentItemsId property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isReturnSentItemsId() {
        return returnSentItemsId;
    }

    /**
     * Sets the value of the returnSentItemsId property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReturnSentItemsId(Boolean value) {
        this.returnSentItemsId = value;
    }

    /**
     * Gets the value of the delivered property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDelivered() {
        return delivered;
    }

    /**
     * Sets the value of the delivered property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDelivered(XMLGregorianCalendar value) {
        this.delivered = value;
    }

    /**
     * Gets the value of the clazz property.
     * 
     * @return
     *     possible object is
     *     {@link ItemClass }
     *     
     */
    public ItemClass getClazz() {
        return clazz;
    }

    /**
     * Sets the value of the clazz property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemClass }
     *     
     */
    public void setClazz(ItemClass value) {
        this.clazz = value;
    }

    /**
     * Gets the value of the security property.
     * 
     * @return
     *     possible object is
     *     {@link ItemSecurity }
     *     
     */
    public ItemSecurity getSecurity() {
        return security;
    }

    /**
     * Sets the value of the security property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemSecurity }
     *     
     */
    public void setSecurity(ItemSecurity value) {
        this.security = value;
    }

    /**
     * Gets the value of the comment property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the value of the comment property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setComment(String value) {
        this.comment = value;
    }

}
