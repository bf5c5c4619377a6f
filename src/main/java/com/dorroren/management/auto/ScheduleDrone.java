/*
 * Lets a UI load, list, save and delete schedules for one messaging system. Each method derives
 * the schedule type from the system through the job type, builds a Schedule with it, and calls the
 * schedule's own database methods.
 */
package com.dorroren.management.auto;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Schedule;
import com.dorroren.search.table.NullLocalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The purpose of this class is to help facilitate expanding Schedules from a UI.
 * 
 * The data types involved in expanding a Schedules are complex, thus often times this complexity can be encapsulated in
 * a method here.
 */
public class ScheduleDrone {
	private final MessagingSystemTypes system;

	public ScheduleDrone(MessagingSystemTypes system) {
		this.system = system;
	}

	public Map<String,Object> load(String scheduleID){
		
		int type = getType();
		
		Schedule schedule = new Schedule(type);
		
		schedule.setScheduleID(scheduleID);
		schedule.loadFromDB(NullLocalizer.instance);
		
		return SetupDrone.convertBean(Schedule.class, schedule);
	}
	
	public List<String> getList(String pattern){
		
		int type = getType();
		
		Schedule schedule = new Schedule(type);
		return schedule.grabAllSchedules(pattern);
	}
	
	public String save(Map<String,Object> map, String oldScheduleID, String newScheduleID){
		
		
		int type = getType();
		
		Schedule mySchedule = new Schedule(type);
		
		map.put("ScheduleID", newScheduleID);
		
		mySchedule.loadFromMap(map);
	
		
		// A map without a schedule type makes save return null, and nothing is written.
		if(mySchedule.getScheduleType().length() == 0) {
			return null;
		}
		
		
		
		// An all-lowercase old ID such as "abc" is replaced by the ID just loaded from the map;
		// any other, such as "Abc", is passed on unchanged.
		String testOldItem = (StringUtils.isAllLowerCase(oldScheduleID))?mySchedule.getScheduleID():oldScheduleID;
		return mySchedule.saveToDB(testOldItem, NullLocalizer.instance);
	}
	
	
	/**
	 * Defaults for a single-instance schedule; the time values are passed as two-digit strings.
	 */
	public Map<String,Object> getCommonSingleInstanceMapping(){
		Map<String,Object> map = new HashMap<String,Object>();
		
		map.put("ScheduleType", "date");
		map.put("scheduleBegin", "06");
		map.put("scheduleDuration", "22");
		map.put("dontStopJob", "true");
		map.put("misfireJob","");
		
		return map;
	}
	
	public String delete(String scheduleID){
		int type = getType();
		
		Schedule schedule = new Schedule(type);
		
		schedule.setScheduleID(scheduleID);
		return schedule.deleteScheduleFromDB(NullLocalizer.instance);
	}
	
	/**
	 * Derives the job type from the system first, then maps it to a schedule type.
	 */
	public int getType(){
		return ManagementUtil.getAppropriateScheduleTypeForJobType(
				ManagementUtil.getAppropriateJobTypeForApplicationType(system));
	}
}
