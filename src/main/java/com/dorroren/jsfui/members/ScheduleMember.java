package com.dorroren.jsfui.members;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.Schedule;
import com.dorroren.cfg.model.ScheduleOption;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.exceptions.RetainRuntimeException;
import com.dorroren.jsfui.UIUtil;
import com.dorroren.jsfui.localization.Messages;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.faces.application.FacesMessage;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

@ManagedBean
@ViewScoped
public class ScheduleMember implements Serializable, PersistentObject {

	private static final long serialVersionUID = 6839560231840708280L;	
	private String scheduleID = ""; // name of the schedule as currently stored
	private String scheduleName = ""; // name the schedule is saved under; differs from scheduleID on rename
	
	public static enum scheduleTypes {
		SINGLE,
		RECURRING
	}
	
	private scheduleTypes scheduleType = scheduleTypes.SINGLE;
	private Vector<Job> associatedJobs = new Vector<Job>();
	private long singleJobTimestamp = 0;
	private boolean dontStopJob = true;
	private String recurringScheduleBegin = "1:00";
	private int recurringScheduleDuration = 22;
	private List<String> recurringScheduleDaysSelected;
	private String misfireInstruction = "";
	/**
	 * The schedule type is derived from the job type used for the gw messaging system.
	 */
	private int scheduleJobType = ManagementUtil.getAppropriateScheduleTypeForJobType(ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw));
	private Audit audit = null;
	
	
	public ScheduleMember() {
		// An audit skeleton is built only when bit 8 of the audit mode is set; otherwise audit
		// stays null.
		if ((AppController.getInstance().getAuditMode() & 8L) == 0x0)
			return;
		audit = AuditUtils.buildAuditSkeleton((HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest());
	}
	
	public void delete()
	{
		if ( AppController.getInstance().isDemo() ) {
			// no deletes in demo mode
			return;
		}

		// Don't delete schedule if any jobs are associated with it.
		if (ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.SCHEDULE, scheduleID, scheduleJobType).size() != 0) {
			return;
		}

		ITransactionHolder txMgr = new TransactionHolder();
	
		ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
		ScheduleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		try
		{
			txMgr.begin();
			
			dao.deleteByScheduleId(scheduleID);
			// Options are stored per schedule type, so only this bean's type is removed.
			optionDao.deleteByScheduleIdAndType(scheduleID, scheduleJobType+"");
		} catch (RuntimeException e) {
			txMgr.setExceptionObject(e);
		} finally {
			txMgr.commitOrRollback();
		}
		
		AuditUtils.auditSPWJ(audit, "deleted", getClass(), scheduleID, null);
		
	}
	
	public void load(){
		//determine if schedule has any options and types defined
		ScheduleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		List<ScheduleOption> listOptions = null;
	
		try
		{
				listOptions = dao.getByScheduleIdAndType(scheduleID, scheduleJobType+""); 
				if (listOptions != null) {

				// Options are applied in stored order. CurrentScheduleType reads recurring days by
				// matching RecurringScheduleStart, so if that option comes later the default
				// "1:00" is used for the match.
				for (ScheduleOption option : listOptions) {					
					String PN = option.getPropertyName();
					if (PN.equals("CurrentScheduleType")) {
						if (option.getPropertyValue().equals("date")) {
							scheduleType = scheduleTypes.SINGLE;
							singleJobTimestamp = getSingleScheduleStartTime();
						} else if (option.getPropertyValue().equals("time")) {
							scheduleType = scheduleTypes.RECURRING;
							recurringScheduleDaysSelected = getRecurringScheduleDays();
						} else {
							// Any CurrentScheduleType other than "date" or "time" aborts loading.
							throw new RetainRuntimeException("Unknown schedule type: " + option.getPropertyValue());
						}
						
					} else if (PN.equals("RecurringScheduleStart")) {
						recurringScheduleBegin = option.getPropertyValue();
					} else if (PN.equals("misfireJob")) {
						misfireInstruction = option.getPropertyValue();
					} else if (PN.equals("NeverStopJob")) {
						dontStopJob = "true".equals(option.getPropertyValue());
					} else if (PN.equals("RecurringScheduleDuration"))
						recurringScheduleDuration = StringUtils.stringToInt(option.getPropertyValue(), recurringScheduleDuration);
				}
				//if we made it do this, it must've been loaded; set scheduleName to scheduleID, because we need to have the same
				// values for later comparissons in save
				scheduleName = scheduleID;
				
				AuditUtils.auditSPWJ(audit, "loaded", getClass(), scheduleID, null);
				}
								
			// get all of the jobs that are associated to this schedule
			associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.SCHEDULE, scheduleID, scheduleJobType);
			
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Schedule.loadFromDB", ex);
		}
	}
	
	public void save()  {
		
		if ( AppController.getInstance().isDemo() ) {
			// no saves in demo mode
			return;
		}
	
		// get all of the jobs that are associated to this schedule
		
		associatedJobs = ManagementUtil.getAssociatedJobs(JobMemberTypeEnum.SCHEDULE, scheduleID, scheduleJobType);
		
		ITransactionHolder txMgr = new TransactionHolder();
		
		ScheduleDaoImpl scheduleDao = DbManagerSpringImpl.getInstance().getScheduleDao();
		ScheduleOptionDaoImpl scheduleOptionDao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		
		//determine if schedule already exists in db
		List<ScheduleOption> optionList = null;
		String resultMessage = "";
	
		try
		{
			txMgr.begin();
				//load the schedule options present for given scheduled job
				optionList = scheduleOptionDao.getByScheduleIdAndType(scheduleID,scheduleJobType+""); 
					// Existing options mean an edit and no options mean a create. This only picks
					// the audit action and message key.
					if (optionList!= null && !optionList.isEmpty()){
						resultMessage = "msgs.scheduleSaved";
						if(associatedJobs.size()>0){
							//add additional message portion
							resultMessage+=" msgs.scheduleActivejobs";
						}				
				
						AuditUtils.auditSPWJ(audit, "edit", getClass(), scheduleID, null);
					} else {
						resultMessage = "msgs.scheduleSaved";
						
						AuditUtils.auditSPWJ(audit, "created", getClass(), scheduleID, null);
					}	
					
					//now, starts the process to update jobs associated with the schedule
					//update each job's scheduleTime to the current time
					// if the scheduleName has been changed, we need to update the schedule name on the job, too
					JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();									
					long now = TimestampUtil.getCurrentUnixTimestamp();
					// Every associated job has its schedule time reset to now and its
					// "jobcompleted" option cleared. This lets a job that already ran pick up the
					// edited schedule.
					for(Job myJob : associatedJobs){
						Job job = jobDao.getByJobIdAndType(myJob.getJobId(),myJob.getType());
							job.setScheduleTime(now);
							// scheduleName differs from scheduleID only after the user renames;
							// load() makes the two equal.
							if (!scheduleName.equals(scheduleID) )
								job.setScheduleId(scheduleName);

						//also update jobcompleted to 0
						for (JobOption option : job.getOptions()){
							if ("jobcompleted".equals(option.getPropertyName())){
								option.setPropertyValue("0");								
							} 
						}
						jobDao.save(job);
					} //end for cycle	
				
				// if the name of the schedule has changed, lets get rid of the old schedule, since we know 
				// we have a new schedule with a different name
				if (!scheduleName.equals(scheduleID)) {
					scheduleDao.deleteByScheduleId(scheduleID);
					scheduleOptionDao.deleteByScheduleIdAndType(scheduleID, scheduleJobType+""); 
				}
				
				// We need to clear the matrix of assigned dates for the schedule because it is not an option in UI 
				// that the user can change so there is no way to update the changes of the matrix only, we have to
				// delete it and recreate it if necessary
				scheduleDao.deleteByScheduleId(scheduleName); //begin by making a clean board in schedule table
				scheduleOptionDao.deleteByScheduleIdAndType(scheduleName, scheduleJobType+""); //begin by making a clean board

				//now, generate again the schedule options for the given schedule ID
				saveScheduleOption(scheduleName,scheduleJobType,"misfireJob",misfireInstruction);
				saveScheduleOption(scheduleName,scheduleJobType,"NeverStopJob",""+dontStopJob);
				saveScheduleOption(scheduleName,scheduleJobType,"RecurringScheduleStart",recurringScheduleBegin);
				saveScheduleOption(scheduleName,scheduleJobType,"RecurringScheduleDuration",new Integer(recurringScheduleDuration).toString());
				
				//register the type as defined by user, single or recurring
				saveScheduleOption(scheduleName,scheduleJobType,"CurrentScheduleType",this.getScheduleType());
				
							
				// time to update single schedule
				saveSchedule(scheduleName,"date","00:00",singleJobTimestamp,0,"0","once");
				
				// check to see if we are recurring schedule and add job schedule occurances if so
				if (this.scheduleType.equals(scheduleTypes.RECURRING)) {
					// generate matrix
					
					//this method return a vector containing pairs on the form d.h:i (day,hour:minute), i.e., 6.2:00
					Vector<String> scheduleMatrix = generateMatrix(this.recurringScheduleDaysSelected, this.recurringScheduleBegin, this.recurringScheduleDuration);
					
					//now, save the recurringSchedule to eROS db
					if (scheduleMatrix.size() > 0) {
						for (String c : scheduleMatrix){
							String dayofweek = "";
							String thetime = "";
							// Entries shorter than six characters are skipped. That covers every
							// single-digit hour, such as "1.5:00", so only hours 10 to 23 are
							// saved.
							if (c.length() >= 6) {
								// The day is taken as the first character only, which works
								// because day numbers range from 0 to 6.
								dayofweek = c.substring(0,1);
								thetime   = c.substring(2);
								saveSchedule(scheduleName,"time", thetime, 0, 0, dayofweek, "weekly");	
							}
						}
					}
				}

				UIUtil.growl(Messages.getMessage("scheduleSaved", new String[] { getScheduleID() }));
		} catch (RuntimeException ex) {
			UIUtil.growl(new FacesMessage(FacesMessage.SEVERITY_ERROR, "Failed to save Schedule", ex.toString()));
			txMgr.setExceptionObject(ex);
			return;
		} finally {
			txMgr.commitOrRollback();
		}

	}
	
	/**
	 * Expands the selected days into one "d.h:00" entry per hour of the window. Only the hour of
	 * startHour is used; minutes are dropped. Example: days ["1"], start "22:00", 3 hours gives
	 * 1.22:00, 1.23:00, 2.0:00.
	 */
	private Vector<String> generateMatrix(List<String> saRecurringDays, String startHour, int numberOfHours){
		if(saRecurringDays  == null) {
			throw new NullPointerException("recurringDay is null");
		}
		
		if (startHour == null || startHour.length() < 1) {
			throw new NullPointerException("startHour is null or zero length");
		}
		
		// the hour is everything before the ':' of "h:mm"
		int colon = startHour.indexOf(':');
		// Falls back to hour 1 when the hour part is not a number, which matches the "1:00"
		// default.
		int beginHour = StringUtils.stringToInt(colon > 0 ? startHour.substring(0, colon) : startHour, 1);
		
		//convert the recurring days into a vector
		Vector<String> recurringDay = new Vector<String>(saRecurringDays);		
		
		//iterate over the interesting hours
		Vector<String> matrix = new Vector<String>();
		
		//logic to add elements to matrix
		int numberOfElements = numberOfHours * recurringDay.size();
		
		// Consider the days here;
		// 0-SUNDAY
		// 1-MONDAY
		// 2-TUESDAY
		// 3-WEDNESDAY
		// 4-THURSDAY
		// 5-FRIDAY
		// 6-SATURDAY
		if (numberOfElements > 0) { 
			for(int day = 0; day < recurringDay.size(); day++) {
				for(int i = 0; i < numberOfHours; i++){
					int curDay = StringUtils.stringToInt( recurringDay.get(day), 0);
					int curHour  = beginHour + i;
					// An hour past 23 wraps to the next day, and Saturday (6) wraps to Sunday (0).
					// Only one wrap is handled, so a window ending more than 24 hours past
					// midnight yields hours of 24 or more.
					if (curHour > 23) {
						curHour = curHour - 24;
						curDay++;
						
						if (curDay > 6) {
							curDay = 0;
						}
					}
					String key = curDay + "." + curHour + ":00";
					matrix.add(key);
				} //end of inner FOR statement
			} //end of outer FOR state
		} //end of IF
		return matrix;
	}
	
	private void saveSchedule(String scheduleId, String type, String startWhen, long startTime, long endTime, String day, String frequency) throws RetainConfigDataAccessException{
		
		ScheduleDaoImpl scheduleDao = DbManagerSpringImpl.getInstance().getScheduleDao();
		Schedule schedule = new Schedule();
		schedule.setScheduleId(scheduleId);
		schedule.setType(type);
		schedule.setStartWhen(startWhen);
		schedule.setStartTime(startTime);
		schedule.setEndTime(endTime);
		schedule.setDay(day);
		schedule.setFrequency(frequency);
		scheduleDao.save(schedule);										
	}
	
	private void saveScheduleOption(String scheduleId, int scheduletype,String propertyName, String propertyValue) throws RetainConfigDataAccessException{
		ScheduleOption option = new ScheduleOption(scheduleId,scheduletype+"", propertyName, propertyValue);
		ScheduleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();
		optionDao.save(option);
																		
	}

	private List<String> getRecurringScheduleDays() throws RetainConfigDataAccessException {
		List<String> selected = new ArrayList<String>(); 
		
		ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
		//load the schedule entries present for given scheduled job
		List<Schedule> scheduleList = dao.getByScheduleIdAndType(scheduleID,"time"); 
		// rows are stored as "h:00" for the begin hour, as built by generateMatrix
		int colon = recurringScheduleBegin.indexOf(':');
		String beginStart = StringUtils.stringToInt(colon > 0 ? recurringScheduleBegin.substring(0, colon) : recurringScheduleBegin, 1) + ":00";
			if (scheduleList != null && !scheduleList.isEmpty()) {
					for(Schedule schedule:scheduleList){
						// Days are kept only for rows whose start equals the begin hour in the
						// stored "h:00" form, so rows for later hours of the window are not
						// counted as selected days.
						if (schedule.getStartWhen().equals(beginStart)) 
							selected.add(schedule.getDay());
					} //end of Loop
			}
		
		return selected;
	}

	private long getSingleScheduleStartTime() throws RetainConfigDataAccessException {
		if (null == scheduleID)
			throw new NullPointerException("scheduleID must be set");

		ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
		//load the schedule entries present for given scheduled job
		List<Schedule> scheduleList = dao.getByScheduleIdAndType(scheduleID,"date"); 
			// Only the first "date" row is used; with none, 0 is returned.
			if (scheduleList != null && !scheduleList.isEmpty()) {
				for(Schedule schedule:scheduleList){
					return schedule.getStartTime();
				}

			}
		
		return 0;
	}
	
	public String getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(String scheduleID) {
		this.scheduleID = scheduleID;
	}
		
	public List<String> getAssociatedJobNames()
	{		
		ArrayList<String> list = new ArrayList<String>();
		for(Job myJob : associatedJobs)
		{
			list.add(myJob.getJobId());
		}
		return list;
	}
	
	public int getAssociatedJobsCount()
	{
		return associatedJobs.size();
	}
	
	
	public Vector<Job> getAssociatedJobs() {
		return associatedJobs;
	}

	public void setAssociatedJobs(Vector<Job> associatedJobs) {
		this.associatedJobs = associatedJobs;
	}
	
	public boolean isInterruptJobAfterMaxDuration() {
				
		return !dontStopJob;
	}

	public void setInterruptJobAfterMaxDuration(boolean interruptJob) {
		this.dontStopJob = !interruptJob;
    }
	
	
	public String getRecurringScheduleBegin() {
		// Drops one leading zero, so "01:00" is shown as "1:00". An empty string throws here.
		if (recurringScheduleBegin.substring(0,1).equals("0"))
			return recurringScheduleBegin.substring(1);
		
		return recurringScheduleBegin;
	}

	public void setRecurringScheduleBegin(String recurringScheduleBegin) {
		this.recurringScheduleBegin = recurringScheduleBegin;
	}

	public String getRecurringScheduleDuration() {
		return new Integer(recurringScheduleDuration).toString() + ":00";
	}

	public void setRecurringScheduleDuration(String recurringScheduleDuration) {
				
		// Keeps only the hours before ':'. A value with no ':' throws, and a non-number falls back
		// to 0.
		this.recurringScheduleDuration = StringUtils.stringToInt(recurringScheduleDuration.substring(0, recurringScheduleDuration.indexOf(":")) ,0);
	}

    public String getMisfireInstruction() {
		return misfireInstruction;
	}

	public void setMisfireInstruction(String misfireInstruction) {
		this.misfireInstruction = misfireInstruction;
	}

    public java.util.Date getSingleJobDate() {
    	Calendar c = Calendar.getInstance();
    	// The stored timestamp is in seconds, while Calendar works in milliseconds.
    	c.setTimeInMillis(singleJobTimestamp * 1000);
    	
    	return c.getTime();
    }
    
    public void setSingleJobDate(java.util.Date singleJobDate) {
    	Calendar c = Calendar.getInstance();
    	c.setTime(singleJobDate);
    	
    	// Sub-second precision is truncated when converting back to seconds.
    	singleJobTimestamp = c.getTimeInMillis() / 1000;
    }
	
	public String getScheduleType() {
		
		// "time" stands for recurring and "date" for single. The same strings are stored as
		// CurrentScheduleType.
		return scheduleType.equals(scheduleTypes.RECURRING) ? "time" : "date";
	}

	public void setScheduleType(String scheduleType) {
		// Anything other than "time" is treated as single.
		this.scheduleType = scheduleType.equals("time") ? scheduleTypes.RECURRING : scheduleTypes.SINGLE; 
	}
	
	public List<String> getRecurringSelectedDays() {
		return recurringScheduleDaysSelected;
	}

	public void setRecurringSelectedDays(List<String> recurringScheduleDays) {		
		this.recurringScheduleDaysSelected = recurringScheduleDays;
	}

	/**
	 * Not sending immediately is stored as the misfire instruction "dontsend"; sending clears it.
	 */
	public void setSingleSendImmediate(boolean sendImmediate) {
		if (sendImmediate == false) {
			this.misfireInstruction = "dontsend";
			return;
		}
		
		this.misfireInstruction = "";
	}
	
	public boolean getSingleSendImmediate() {
		if ("dontsend".equals(misfireInstruction))
			return false;
		
		return true;
		
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
}
