/*
 * Calendar item that adds one start date to what CalendarItem carries; the date stays null until
 * set.
 */
package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

public class Note extends CalendarItem {

    protected XMLGregorianCalendar startDate;

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

}
