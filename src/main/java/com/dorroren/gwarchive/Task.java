/*
 * Extends CalendarItem with start, due and assigned dates, a text priority and a completed marker.
 * All fields start null, and nothing here checks how the dates relate to each other.
 */
package com.dorroren.gwarchive;

import javax.xml.datatype.XMLGregorianCalendar;

public class Task extends CalendarItem {

    protected XMLGregorianCalendar startDate;
    protected XMLGregorianCalendar dueDate;
    protected XMLGregorianCalendar assignedDate;
    /**
     * Plain text, so no set of allowed priority values is checked here.
     */
    protected String taskPriority;
    protected Boolean completed;

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    public XMLGregorianCalendar getDueDate() {
        return dueDate;
    }

    public void setDueDate(XMLGregorianCalendar value) {
        this.dueDate = value;
    }

    public XMLGregorianCalendar getAssignedDate() {
        return assignedDate;
    }

    public void setAssignedDate(XMLGregorianCalendar value) {
        this.assignedDate = value;
    }

    public String getTaskPriority() {
        return taskPriority;
    }

    public void setTaskPriority(String value) {
        this.taskPriority = value;
    }

    /**
     * Returns the wrapper, so an unset task yields null rather than false.
     */
    public Boolean isCompleted() {
        return completed;
    }

    public void setCompleted(Boolean value) {
        this.completed = value;
    }

}
