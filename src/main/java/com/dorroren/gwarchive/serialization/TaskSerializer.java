/*
 * Builds a Task after parseProperties runs. It sets the iCal ID when non-empty, the start and due
 * dates from the record's begin and end seconds, and the assigned date from the assignedDate
 * property (0, the epoch, when absent). It also sets the completion flag and the priority string.
 * The common mail fields are filled last, and getSerializedForm wraps the task and writes it as
 * XML.
 */
package com.dorroren.gwarchive.serialization;

import com.dorroren.gwarchive.Item;
import com.dorroren.gwarchive.ReadItemResponse;
import com.dorroren.gwarchive.Task;

import java.util.Vector;

public class TaskSerializer extends ItemSerializer {
	
	public TaskSerializer() {
		
	}
	
	@Override
	public String getSerializedForm() {
		Task task = (Task) getItem();
		
		Vector<ReadItemResponse> o = getWrappedItem(task);

		return xs.toXML(o);
	}

	@Override
	public Item getItem() {
		Task task = new Task();
		
		parseProperties(task);
		
		if (icalID.length() > 0) task.setICalId(icalID);
		
		task.setStartDate(getXMLCalendar(daoEMail.getBegin()));
		task.setAssignedDate(getXMLCalendar(assignedDate));
		task.setCompleted(taskCompleted);
		task.setTaskPriority(taskPriority);
		task.setDueDate(getXMLCalendar(daoEMail.getEnd()));
		
		commonMailSerialization(task);
		
		return task;
	}
	
	
}
