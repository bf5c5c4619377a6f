package com.dorroren.gwarchive;

/**
 * 
 * 	CalendarItem
 * 		Calendar object attributes
 * 
 * 	iCalId
 * 		iCalendar UID
 * 
 */
public class CalendarItem extends Mail {

    /**
     * iCalendar UID kept as plain text; null when the item has none.
     */
    protected String iCalId;

    /**
     * Gets the value of the iCalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getICalId() {
        return iCalId;
    }

    /**
     * Sets the value of the iCalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setICalId(String value) {
        this.iCalId = value;
    }

}
