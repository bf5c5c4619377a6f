/*
 * Publishes the RetainAdministration interface as a JAX-WS web service. Schedules pass between the
 * API model and the management layer: createSchedule only builds an unsaved API Schedule carrying
 * a name. saveSchedule copies such an object into a management Schedule and writes it to the
 * database. deleteSchedule first looks up the stored configuration schedule by id, then deletes it
 * through a management Schedule given that schedule's id.
 */
package com.dorroren.retain.apiservice;

import com.dorroren.cfg.dao.hibernate.ScheduleDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.management.ManagementUtil;
import com.dorroren.retain.api.Job;
import com.dorroren.retain.api.Profile;
import com.dorroren.retain.api.RetainAdministration;
import com.dorroren.retain.api.Schedule;
import com.dorroren.retain.api.Worker;
import com.dorroren.search.table.NullLocalizer;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jws.WebService;

/**
 * With endpointInterface set, the published operations are those of RetainAdministration, not
 * every public method of this class.
 */
@WebService(endpointInterface = "com.dorroren.retain.api.RetainAdministration")
public class RetainAdministrationImpl implements RetainAdministration {

	@Override
	public HashMap<Long, String> getAllSchedules() {
		return null;
	}

	@Override
	public ArrayList<Schedule> getSchedules(final int first, final int pageSize, final String sortField,
			final int sortOrder, final HashMap<String, String> filters) {
		return null;
	}

	@Override
	public int getSchedulesCount() {
		return 0;
	}

	@Override
	public Schedule getSchedule(final long id) {
		return null;
	}

	@Override
	public void deleteSchedule(final long id) {
		// The lookup goes through the configuration DAO, so the id deleted is the one held by the
		// stored record.
		final ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
		final com.dorroren.cfg.model.Schedule os = dao.get(id, false);

		// The management Schedule is used here only to carry the id that deleteScheduleFromDB acts
		// on.
		final com.dorroren.management.Schedule schedule = new com.dorroren.management.Schedule(0);
		schedule.setScheduleID(os.getScheduleId());
		schedule.deleteScheduleFromDB(NullLocalizer.instance);

	}

	@Override
	public Schedule createSchedule(final String name) {
		// Nothing is persisted here; the caller must pass the returned object to saveSchedule to
		// store it.
		final Schedule s = new Schedule();
		s.setName(name);
		return s;
	}

	@Override
	public void saveSchedule(final Schedule s) {
		// the schedule type of the schedule page and the jobs; the recurring flag comes with the
		// API fields
		final com.dorroren.management.Schedule os = new com.dorroren.management.Schedule(ManagementUtil.getAppropriateScheduleTypeForJobType(0));
		// The API fields must be loaded before saveToDB runs; otherwise the stored record would
		// lack them.
		os.loadFromAPI(s);
		os.saveToDB(s.getName(), NullLocalizer.instance);
	}

	@Override
	public HashMap<String, Long> getWorkers() {
		return null;
	}

	@Override
	public void getWorker(final long id) {

	}

	@Override
	public void deleteWorker(final long id) {

	}

	@Override
	public void createWorker(final String name) {

	}

	@Override
	public void saveWorker(final Worker w) {

	}

	@Override
	public HashMap<String, Long> getProfiles() {
		return null;
	}

	@Override
	public void getProfile(final long id) {

	}

	@Override
	public void deleteProfile(final long id) {

	}

	@Override
	public void createProfile(final String name) {

	}

	@Override
	public void saveProfile(final Profile p) {

	}

	@Override
	public HashMap<String, Long> getJobs() {
		return null;
	}

	@Override
	public void getJob(final long id) {

	}

	@Override
	public void deleteJob(final long id) {

	}

	@Override
	public void createJob(final String name) {

	}

	@Override
	public void saveJob(final Job s) {

	}

}
