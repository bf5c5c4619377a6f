package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 	Appointment
 * 		Appointment calendar entry
 * 
 * 	startDate, endDate
 * 		Appointment start and end date/time
 *  startDay
 * 		Appointment first day
 * 	endDay
 * 		Appointment last day
 * 	acceptLevel
 * 		Item Acceptance Level
 * 		Free
 * 		Tentative
 * 		Busy
 * 		Out of Office
 * 	alarm
 * 		Appointment alarm attributes
 * 	allDayEvent
 * 		True, if appointment is an all day event
 * 	place
 * 		Appointment location
 * 
 */
public class Appointment extends CalendarItem {

    /**
     * All four dates may be null; no ordering between start and end is checked here.
     */
    protected XMLGregorianCalendar startDate;
    protected XMLGregorianCalendar endDate;
    protected XMLGregorianCalendar startDay;
    protected XMLGregorianCalendar endDay;
    
    /**
     * Holds whatever instance was set, which may be a converter-built copy rather than one of the
     * AcceptLevel constants.
     */
    protected AcceptLevel acceptLevel;
    protected Alarm alarm;
    /**
     * Boxed Boolean, so null means unset; callers unboxing it must check for null first.
     */
    protected Boolean allDayEvent;
    /**
     * Free text location; null when the appointment has none.
     */
    protected String place;

    /**
     * Gets the value of the startDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    /**
     * Sets the value of the startDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    /**
     * Gets the value of the endDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    /**
     * Sets the value of the endDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    /**
     * Gets the value of the startDay property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartDay() {
        return startDay;
    }

    /**
     * Sets the value of the startDay property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartDay(XMLGregorianCalendar value) {
        this.startDay = value;
    }

    /**
     * Gets the value of the endDay property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getEndDay() {
        return endDay;
    }

    /**
     * Sets the value of the endDay property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setEndDay(XMLGregorianCalendar value) {
        this.endDay = value;
    }

    /**
     * Gets the value of the acceptLevel property.
     * 
     * @return
     *     possible object is
     *     {@link AcceptLevel }
     *     
     */
    public AcceptLevel getAcceptLevel() {
        return acceptLevel;
    }

    /**
     * Sets the value of the acceptLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link AcceptLevel }
     *     
     */
    public void setAcceptLevel(AcceptLevel value) {
        this.acceptLevel = value;
    }

    /**
     * Gets the value of the alarm property.
     * 
     * @return
     *     possible object is
     *     {@link Alarm }
     *     
     */
    public Alarm getAlarm() {
        return alarm;
    }

    /**
     * Sets the value of the alarm property.
     * 
     * @param value
     *     allowed object is
     *     {@link Alarm }
     *     
     */
    public void setAlarm(Alarm value) {
        this.alarm = value;
    }

    /**
     * Gets the value of the allDayEvent property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllDayEvent() {
        return allDayEvent;
    }

    /**
     * Sets the value of the allDayEvent property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllDayEvent(Boolean value) {
        this.allDayEvent = value;
    }

    /**
     * Gets the value of the place property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlace() {
        return place;
    }

    /**
     * Sets the value of the place property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlace(String value) {
        this.place = value;
    }

}
