package com.dorroren.retain.api;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * SOAP interface of the server administration: schedules, workers, profiles and jobs. The maps
 * travel as entry lists (MapAdapter).
 */
@WebService
public interface RetainAdministration {

	@XmlJavaTypeAdapter(MapAdapter.class)
	HashMap<Long, String> getAllSchedules();

	ArrayList<Schedule> getSchedules(int first, int pageSize, String sortField, int sortOrder, @XmlJavaTypeAdapter(MapAdapter.class) HashMap<String, String> filters);

	int getSchedulesCount();

	Schedule getSchedule(long id);

	void deleteSchedule(long id);

	Schedule createSchedule(String name);

	void saveSchedule(Schedule s);

	@XmlJavaTypeAdapter(MapAdapter.class)
	HashMap<String, Long> getWorkers();

	void getWorker(long id);

	void deleteWorker(long id);

	void createWorker(String name);

	void saveWorker(Worker w);

	@XmlJavaTypeAdapter(MapAdapter.class)
	HashMap<String, Long> getProfiles();

	void getProfile(long id);

	void deleteProfile(long id);

	void createProfile(String name);

	void saveProfile(Profile p);

	@XmlJavaTypeAdapter(MapAdapter.class)
	HashMap<String, Long> getJobs();

	void getJob(long id);

	void deleteJob(long id);

	void createJob(String name);

	void saveJob(Job s);
}
