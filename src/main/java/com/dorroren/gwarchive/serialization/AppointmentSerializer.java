package com.dorroren.gwarchive.serialization;

import com.dorroren.gwarchive.Appointment;
import com.dorroren.gwarchive.Item;
import com.dorroren.gwarchive.ReadItemResponse;

import java.util.Vector;

/**
 * AppointmentSerializer
 * <p/>
 * This is a type of itemSerializer which serializes Appointment (calendar
 * items). It is returned as a generic ItemSerializer from class
 * GroupWiseItemFactory.
 * <p/>
 * The accessible properties and methods in this class are identical to
 * ItemSerializer
 *
 **/
public class AppointmentSerializer extends ItemSerializer {

    /**
     * Returns a serialized (xml string) form of the item.
     * <p>
     * A specific implementation is required per type of object. This is
     * necessary as non-common attributes need to be accounted for
     *
     * @return The objects serialized form (XML string)
     */
    public String getSerializedForm() {
        // Builds the Appointment through the override below, then wraps it for XML output.
        Appointment appointment = (Appointment) this.getItem();
        Vector<ReadItemResponse> responses = this.getWrappedItem(appointment);
        return xs.toXML(responses);
    }

    /**
     * Returns a filled Appointment Object
     * <p>
     * In the specific implementation, the actual item is returned, and then
     * wrapped in the required wrapper code in the getSerializedForm method
     *
     * @return A specific item type, Appointment subclasses Item.
     */
    public Item getItem() {
        Appointment appointment = new Appointment();

        // Common properties are parsed first so the appointment-specific setters that follow take
        // precedence.
        this.parseProperties(appointment);
        appointment.setAcceptLevel(this.acceptLevel);
        appointment.setAllDayEvent(this.allDayEvent);
        appointment.setStartDate(getXMLCalendar(daoEMail.getBegin()));

        // Day-based start and end are set only for all-day events with both day values positive;
        // otherwise they stay unset.
        if (allDayEvent == true && allDayStartDay > 0 && allDayEndDay > 0) {
            appointment.setStartDay(getXMLCalendar(allDayStartDay));
            appointment.setEndDay(getXMLCalendar(allDayEndDay));
        }

        // Leaves the iCal id unset when empty; icalID must not be null here or length() throws.
        if (this.icalID.length() > 0) {
            appointment.setICalId(this.icalID);

        }
        appointment.setEndDate(getXMLCalendar(daoEMail.getEnd()));

        appointment.setPlace(this.place);
        // Shared mail fields are applied last, after the appointment-specific ones.
        commonMailSerialization(appointment);

        return appointment;
    }

}
