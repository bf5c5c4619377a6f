package com.dorroren.gwarchive;

/**
 * 
 *  From
 *  	From item attributes
 *  
 *  replyTo
 *  	Reply-to address
 *
*/
public class From extends NameAndEmail {

	/**
	 * Reply-to address; null when the sender gave none.
	 */
	protected String replyTo;

    /**
     * Returns the value of the replyTo property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReplyTo() {
        return replyTo;
    }

    /**
     * Sets the value of the replyTo property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReplyTo(String value) {
        this.replyTo = value;
    }

}
