package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 *  ItemOptions
 *  	Possible body item attributes
 * 		
 * 	priority
 * 		Mail message priority
 * 			high
 * 			standard
 * 			low
 *	expires
 *		Date/Time message expires
 *	delayDeliveryUntil
 *		Date/Time delivery of mail message is delayed until.
 * 	concealSubject
 * 		Subject is concealed
 * 	hidden
 * 		Item is hidden
 * 
*/
public class ItemOptions {

	/**
	 * Null when unset; ItemOptionsPriority.fromValue defaults to STANDARD but this field does not.
	 */
	protected ItemOptionsPriority priority;
	/**
	 * Both dates may be null; no order between them is checked.
	 */
	protected XMLGregorianCalendar expires;
    protected XMLGregorianCalendar delayDeliveryUntil;
    /**
     * Boxed Boolean, so null means unset rather than false.
     */
    protected Boolean concealSubject;
	/**
	 * Separate from the hidden flag on attachments.
	 */
	protected Boolean hidden;

    /**
     * Gets the value of the priority property.
     * 
     * @return
     *     possible object is
     *     {@link ItemOptionsPriority }
     *     
     */
    public ItemOptionsPriority getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemOptionsPriority }
     *     
     */
    public void setPriority(ItemOptionsPriority value) {
        this.priority = value;
    }

    /**
     * Gets the value of the expires property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getExpires() {
        return expires;
    }

    /**
     * Sets the value of the expires property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setExpires(XMLGregorianCalendar value) {
        this.expires = value;
    }

    /**
     * Gets the value of the delayDeliveryUntil property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDelayDeliveryUntil() {
        return delayDeliveryUntil;
    }

    /**
     * Sets the value of the delayDeliveryUntil property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDelayDeliveryUntil(XMLGregorianCalendar value) {
        this.delayDeliveryUntil = value;
    }

    /**
     * Gets the value of the concealSubject property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isConcealSubject() {
        return concealSubject;
    }

    /**
     * Sets the value of the concealSubject property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setConcealSubject(Boolean value) {
        this.concealSubject = value;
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

}
