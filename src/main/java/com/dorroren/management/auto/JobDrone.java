/*
 * Gives a UI a simple way to load, list, save and delete jobs and to read their run statistics,
 * for one address book system set at construction. Every job operation first calls getType to turn
 * that system into a numeric job type. It then builds a Job with that type and the current config
 * and drives it through the Job's own database methods. save flattens the UI arguments and member
 * lists into the key/value map that Job.loadFromMap reads, while the lookup helpers resolve post
 * office, user and distribution list names to IDs for the same system.
 */
package com.dorroren.management.auto;

import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DL;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.management.DelJobMember;
import com.dorroren.management.Job;
import com.dorroren.management.ManagementUtil;
import com.dorroren.search.CheckMailbox;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to help facilitate expanding Jobs from a UI.
 * 
 * The data types involved in expanding a job are complex, thus often times this complexity can be encapsulated in
 * a method here.
 */
public class JobDrone {
	/**
	 * Sets which system every lookup and job type in this object is scoped to.
	 */
	private final AddressBookSystemTypes system;

	public JobDrone(AddressBookSystemTypes system) {
		this.system = system;
	}

	/**
	 * Loads the job by ID and returns the fields declared on Job that are not final, static or
	 * transient and are not null, keyed by field name, as built by SetupDrone.convertBean.
	 */
	public Map<String,Object> load(String jobID){
		
		int type = getType();
		Job job = new Job(type, ASConfig.getCfg());
		
		job.setJobID(jobID);
		job.loadFromDB(NullLocalizer.instance);
		
		return SetupDrone.convertBean(Job.class, job);
	}
	
	/**
	 * Collects the IDs of the stored jobs of this object's job type; an empty list comes back when
	 * the DAO returns null.
	 */
	public List<String> getList(String pattern){
		int type = getType();
		JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
		
		List<com.dorroren.cfg.model.Job> list = dao.getByJobType(type);
		
		List<String> result = new ArrayList<String>();
		if (null!=list){
			for (com.dorroren.cfg.model.Job job:list){
				result.add(job.getJobId());
			}
		}
		return result;
	}
	
	/**
	 * Writes the name, ID and linked IDs into the caller's map, overwriting any keys already
	 * there, so the map is changed as a side effect.
	 */
	public String save(Map<String, Object> map, String jobID, String jobFriendlyName, String profileID, String scheduleID, String workerID, List<DelJobMember> members){
		int type = getType();
		Job job = new Job(type, ASConfig.getCfg());
		
		
		map.put("friendlyName",jobFriendlyName);
		map.put("jobID", jobID);
		map.put("workerID", workerID);
		map.put("scheduleID", scheduleID);
		map.put("profileID", profileID);
		
		List<String> includeMembers = new ArrayList<String>();
		List<String> includeUMembers = new ArrayList<String>();
		List<String> excludeMembers = new ArrayList<String>();
		List<String> excludeUMembers = new ArrayList<String>();
		
		// Each member goes to exactly one of the four lists, chosen by user type and scope.
		for (DelJobMember djm:members){
			List<String> list = null;
			String uid = djm.getUID();
			int scope = djm.getUserScope();
			int utype = djm.getUserType();
			String p =  null;
			// User type 0 is encoded as "uid:0". Other
			// types become "type.uid", for example "3.abc". Both go to include when scope is 0 and
			// to exclude otherwise.
			if(utype == 0) {
				p = uid + ":" + utype;
				list = (0 == scope) ? includeUMembers:excludeUMembers;
			}
			else {
				p = utype +"." + uid;
				list = (0 == scope) ? includeMembers:excludeMembers;
			}
			
			list.add(p);
		}
		
		// Each key is written only when its list has entries, so an empty list leaves any value
		// the caller already put under that key.
		if (!includeMembers.isEmpty()) {
			map.put("AddJobMembers", includeMembers.toArray(new String[0]));
		}
		
		if (!excludeMembers.isEmpty()){
			map.put("RemoveJobMembers", excludeMembers.toArray(new String[0]));
		}
		
		// Excluded members of user type 0 are written under "delJobMember".
		if(!excludeUMembers.isEmpty()){
			map.put("delJobMember",excludeUMembers.toArray(new String[0]));
		}
			
		if(!includeUMembers.isEmpty()){
			map.put("incJobMember",includeUMembers.toArray(new String[0]));
		}
		
		// The map must hold every key before this load, since the Job takes its state from the map
		// before saving.
		job.loadFromMap(map);
		return job.saveToDB(NullLocalizer.instance);
	}
	
	/**
	 * Defaults a UI can start a job map from; the notification sender, recipients, relay and
	 * credentials are copied from the current config on each call.
	 */
	public Map<String,Object> getCommonJobMapping(){
		Map<String,Object> map = new HashMap<String,Object>();
		
		//Job Settings
		map.put("jobEnabled", "true");
		
		//Notifications
		map.put("notifyErrors","true");
		map.put("notifySummary","true");
		map.put("notifyFrom",ASConfig.getCfg().getMailFrom());
		map.put("notifyWho",ASConfig.getCfg().getMailTo());
		map.put("notifyRelay",ASConfig.getCfg().getMailServer());
		map.put("notifyUser",ASConfig.getCfg().getMailUser());
		map.put("notifyPassword",ASConfig.getCfg().getMailPassword());
		
		//Advanced
		map.put("jobExpire","0");
		map.put("expireBase","store");
		map.put("expireValue","0");
		map.put("expireUnit","day");
		map.put("enableReload","false");
		
		//Journaling
		map.put("exchange.detectjournal","true");
		map.put("exchange.deletejournal","true");
		
		return map;
	}
	
	/**
	 * Deletes by ID and type alone; no other job fields are loaded first.
	 */
	public String delete(String jobID){
		int type = getType();
		
		Job job = new Job(type, ASConfig.getCfg());
		
		job.setJobID(jobID);
		
		return job.deleteFromDB(NullLocalizer.instance);
	}
	
	/**
	 * Every job method here uses this mapping, so changing it changes which jobs they all read and
	 * write.
	 */
	public int getType(){
		return ManagementUtil.getAppropriateJobTypeForApplicationType(system.toMessageSystem());
	}
	
	public boolean isJobRunning(String jobID) {
		int type = getType();
		
		return DbManagerSpringImpl.getInstance().getJobOptionDao().isJobRunning(jobID, type);
	}

	/**
	 * Returns the ID of the first post office in the domain whose name matches case-insensitively,
	 * or null if none matches or the DAO returns null.
	 */
	public String getPostOfficeIDForPO(String domain, String poname)
	{
		List<PostOffice> po =  DbManagerSpringImpl.getInstance().getPostOfficeDao().getByDomainName(domain, system);
		if (null!= po){
			for (PostOffice p: po){
				if (p.getPostOfficeName().equalsIgnoreCase(poname)){
					return p.getPostOfficeId();
				}
			}
		}
		
		return null;
	}
	
	public String getUIDForUser(String user){
		return CheckMailbox.getUIDFromMailbox(user, system);
	}
	
	/**
	 * Scans every distribution list and keeps those whose type equals this system's ordinal and
	 * whose list, post office and domain names all match case-insensitively; the first match wins.
	 */
	public String getDLIDForList(String dlname, String poname, String domainname){
		
		ITransactionHolder txMgr = new TransactionHolder();	
		try {
			 txMgr.begin();
			List<DL> list = DbManagerSpringImpl.getInstance().getDLDao().getAll();
			for (int i=0;i<list.size();i++) {
				DL dl = list.get(i);
				if (dl.getType() == this.system.ordinal()) {
					if (dl.getName().equalsIgnoreCase(dlname)) {
						String dom = dl.getPostOffice().getDomain().getName();
						String po = dl.getPostOffice().getPostOfficeName();
						if (po.equalsIgnoreCase(poname) && dom.equalsIgnoreCase(domainname)) {
							// Returning here still runs the finally block, so the transaction is
							// closed on success too.
							return dl.getDlId();
						}
					}
				}
			}

		} catch (Exception e) {
			// The exception is handed to the holder instead of rethrown, so the lookup falls
			// through to null and the finally block ends the transaction.
			txMgr.setExceptionObject(e);
		} finally {
			txMgr.commitOrRollback();
		} 
		
		return null;
	}
	
	public Map<String,String> getJobStats(String jobID){
		Map<String,String> map = new HashMap<String,String>();
	
		int type = getType();
		Job myJob = new Job(type, ASConfig.getCfg());
		myJob.setJobID(jobID);
		myJob.loadFromDB(NullLocalizer.instance);
		boolean jobIsRunning = (myJob.getJobRunning()==1);
		map.put("jobrunning",jobIsRunning+"");
		boolean abortJob = myJob.isAbortJob();
		map.put("abortjob",abortJob+"");
		
		// A running job reports the current run's slot; otherwise the last finished run's slot is
		// used.
		int myIndex = (jobIsRunning)?Job.INDEX_CURRENTJOB:Job.INDEX_LASTJOB;
		
		map.put("friendlyname",myJob.getFriendlyName());
		map.put("jobbegan",myJob.getJobBegan(myIndex)+"");
		
		long elapsedSeconds = 0;
	    if(!jobIsRunning){
	    	// Clamped to at least one second, so a job that began at 100 and ended at 100 reports
	    	// 1 rather than 0.
	    	elapsedSeconds = Math.max(myJob.getJobEnded(myIndex) - myJob.getJobBegan(myIndex),1);
	    	map.put("elapsedseconds",elapsedSeconds+"");
		    map.put("jobend",myJob.getJobEnded(myIndex)+"");
	    }else{
	    	// For a running job the span runs to the present, since no end time exists yet.
	    	elapsedSeconds = Math.max(TimestampUtil.getCurrentUnixTimestamp() - myJob.getJobBegan(myIndex),1);
	    	map.put("elapsedseconds",elapsedSeconds+"");
	    	map.put("jobend","notdone");
	    }
	    
	    map.put("lastpo",myJob.getLastPO(myIndex));
	    map.put("lastmailbox",myJob.getLastMailbox(myIndex));
	     
		map.put("jobid",myJob.getJobID());
		map.put("totalerrors",myJob.getTotalError(myIndex)+"");
		// lasterror stays empty unless the run's error count is above zero.
		if(myJob.getTotalError(myIndex)>0){
			map.put("lasterror",myJob.getLastErrMsg(myIndex));
		}else{
			map.put("lasterror","");
		}
		
		if (jobIsRunning) {
			map.put("completionstatus", myJob.completionStatus());
		} else {
			map.put("completionstatus", "done");
		}

		map.put("totalmailbox.job", myJob.getTotalMailbox(myIndex)+ "");
		map.put("totalmessage.job", myJob.getTotalMessage(myIndex)+ "");
		// index 2 holds the lifetime totals
		map.put("totalmessage.life", myJob.getTotalMessage(Job.INDEX_TOTAL)+ "");

		return map;
	}
}
