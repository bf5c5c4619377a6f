package com.dorroren.gwarchive;

/**
 * 
 * 	Distribution
 * 		Mail distribution attributes
 * 
 * 	from
 * 		From address
 * 	to
 * 		To recipients
 * 	cc
 * 		Cc recipients
 * 	bc
 * 		Bcc recipients
 * 	recipients
 * 		Recipient list
 * 
*/
public class Distribution {

    /**
     * Sender details with an optional reply-to address.
     */
    protected From from;
    /**
     * to, cc and bc are plain strings; the structured form is in recipients.
     */
    protected String to;
    protected String cc;
    protected String bc;
    
    /**
     * May be null and is not created on demand.
     */
    protected RecipientList recipients;

    /**
     * Gets the value of the from property.
     * 
     * @return
     *     possible object is
     *     {@link From }
     *     
     */
    public From getFrom() {
        return from;
    }

    /**
     * Sets the value of the from property.
     * 
     * @param value
     *     allowed object is
     *     {@link From }
     *     
     */
    public void setFrom(From value) {
        this.from = value;
    }

    /**
     * Gets the value of the to property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTo() {
        return to;
    }

    /**
     * Sets the value of the to property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTo(String value) {
        this.to = value;
    }

    /**
     * Gets the value of the cc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCc() {
        return cc;
    }

    /**
     * Sets the value of the cc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCc(String value) {
        this.cc = value;
    }

    /**
     * Gets the value of the bc property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBc() {
        return bc;
    }

    /**
     * Sets the value of the bc property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBc(String value) {
        this.bc = value;
    }

    /**
     * Gets the value of the recipients property.
     * 
     * @return
     *     possible object is
     *     {@link RecipientList }
     *     
     */
    public RecipientList getRecipients() {
        return recipients;
    }

    /**
     * Sets the value of the recipients property.
     * 
     * @param value
     *     allowed object is
     *     {@link RecipientList }
     *     
     */
    public void setRecipients(RecipientList value) {
        this.recipients = value;
    }

}
