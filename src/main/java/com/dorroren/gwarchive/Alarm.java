package com.dorroren.gwarchive;

/**
 * 
 * 	Alarm
 * 		Appointment alarm attributes
 * 
 * 
 * 	value
 * 		Alarm value
 * 	enabled
 * 		True, if alarm is set
 * 
 */
public class Alarm {

    /**
     * Primitive int, so an alarm with no value set reads as 0.
     */
    protected int value;
    /**
     * Null means the enabled state was never set, which differs from false.
     */
    protected Boolean enabled;
    
    /**
     * Gets the value of the value property.
     * 
     */
    public int getValue() {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Gets the value of the enabled property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the value of the enabled property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

}
