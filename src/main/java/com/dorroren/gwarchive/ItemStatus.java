package com.dorroren.gwarchive;

/**
 * 
 * 	ItemStatus
 * 		Item Mailbox status flags
 * 
 *	accepted
 *		Document item has been accepted
 *	completed
 *		Document item has been completed
 * 	delegated
 * 		Document item has been delegated
 * 	deleted
 * 		Document item has been deleted
 * 	forwarded
 * 		Document item has been forwarded
 * 	private
 * 		Document item is marked private
 * 	opened
 * 		Document item has been opened
 * 	read
 * 		Document item is marked read
 * 	replied
 * 		Document item has been replied to
 * 
 */
public class ItemStatus {

	/**
	 * Every flag is a boxed Boolean, so each may be null, meaning unset, and unboxing it without a
	 * check throws NullPointerException.
	 */
	protected Boolean accepted;
	protected Boolean completed;
	protected Boolean delegated;
	/**
	 * Separate from the deleted date on a container reference.
	 */
	protected Boolean deleted;
	protected Boolean forwarded;
	/**
	 * Leading underscore because private is a reserved word; the accessors are still named
	 * isPrivate and setPrivate.
	 */
	protected Boolean _private;
	protected Boolean opened;
	/**
	 * Read and opened are separate flags, and the class does not keep them in step.
	 */
	protected Boolean read;
	protected Boolean replied;

    /**
     * Gets the value of the accepted property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAccepted() {
        return accepted;
    }

    /**
     * Sets the value of the accepted property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAccepted(Boolean value) {
        this.accepted = value;
    }

    /**
     * Gets the value of the completed property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCompleted() {
        return completed;
    }

    /**
     * Sets the value of the completed property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCompleted(Boolean value) {
        this.completed = value;
    }

    /**
     * Gets the value of the delegated property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDelegated() {
        return delegated;
    }

    /**
     * Sets the value of the delegated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDelegated(Boolean value) {
        this.delegated = value;
    }

    /**
     * Gets the value of the deleted property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isDeleted() {
        return deleted;
    }

    /**
     * Sets the value of the deleted property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setDeleted(Boolean value) {
        this.deleted = value;
    }

    /**
     * Gets the value of the forwarded property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isForwarded() {
        return forwarded;
    }

    /**
     * Sets the value of the forwarded property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setForwarded(Boolean value) {
        this.forwarded = value;
    }

    /**
     * Gets the value of the private property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isPrivate() {
        return _private;
    }

    /**
     * Sets the value of the private property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPrivate(Boolean value) {
        this._private = value;
    }

    /**
     * Gets the value of the opened property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isOpened() {
        return opened;
    }

    /**
     * Sets the value of the opened property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setOpened(Boolean value) {
        this.opened = value;
    }

    /**
     * Gets the value of the read property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isRead() {
        return read;
    }

    /**
     * Sets the value of the read property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setRead(Boolean value) {
        this.read = value;
    }

    /**
     * Gets the value of the replied property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isReplied() {
        return replied;
    }

    /**
     * Sets the value of the replied property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setReplied(Boolean value) {
        this.replied = value;
    }

}
