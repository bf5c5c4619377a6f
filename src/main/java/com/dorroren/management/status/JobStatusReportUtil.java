/*
 * Computes each cell value of the job status report from a loaded Job and a statistics index, and
 * maps a column key to the same value for sorting. Most getters read counters directly from the
 * Job; getDone also reads job options through a DAO, and getWorker resolves names from a cache
 * filled by the worker DAO.
 */
package com.dorroren.management.status;

import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.WorkerBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.WorkerBase;
import com.dorroren.management.Job;
import com.dorroren.utils.Parm;
import com.dorroren.utils.TimestampUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobStatusReportUtil {

	/**
	 * Worker id to worker cache; JobStatusReport creates a new util on each render, so the cache
	 * lasts for one render.
	 */
	protected final Map<String, WorkerBase> workerMap = new HashMap<String, WorkerBase>();

	public String getName(Job myJob){
		return Parm.quote(myJob.getFriendlyName());
	}

	/**
	 * Column keys are matched case-insensitively; an unknown key yields "" for every job, so all
	 * jobs compare equal.
	 */
	public Object getOrderByValue(Job j, int myIndex, String orderBy){
		Object value = "";
		if( "Name".equalsIgnoreCase( orderBy ) ){
			value = getName(j);
		}else if( "Done".equalsIgnoreCase( orderBy ) ){
			value =  getDone(j, myIndex);
		}else if( "Boxes".equalsIgnoreCase( orderBy ) ){
			value = getBoxes(j, myIndex);
		}else if( "Msgs".equalsIgnoreCase( orderBy ) ){
			value = getMessages(j, myIndex);
		}else if( "Msgssec".equalsIgnoreCase( orderBy ) ){
			value = getMsgssec(j, myIndex);
		}else if( "Errors".equalsIgnoreCase( orderBy ) ){
			value = getErrors(j, myIndex);
		}else if( "Start".equalsIgnoreCase( orderBy ) ){
			value = getStarted(j, myIndex);
		}else if( "End".equalsIgnoreCase( orderBy ) ){
			value = getEnded(j, myIndex);
		}else if( "RunTime".equalsIgnoreCase( orderBy ) ){
			value = getElapsedSeconds(j, myIndex);
		}else if( "Worker".equalsIgnoreCase( orderBy ) ){
			value = getWorker(j);
		}
		return value;
	}

		/**
		 * Progress is the highest lastmailboxnumber option over the mailbox total: done 25 of 200
		 * gives a divider of 2 and 12.5%. A started job whose done count equals the total is
		 * exactly 100. Any exception yields 0, including a non-numeric option value or a null
		 * start time unboxed for the comparison.
		 */
		public Float getDone(Job myJob, int myIndex){
			Float percent = null;
			try{
				JobOptionDaoImpl optiondao = DbManagerSpringImpl.getInstance().getJobOptionDao();
				List<JobOption> options = optiondao.getByJobId(myJob.getJobID(), myJob.getJobType());
				float done = 0;
				for(JobOption o : options){
					if(false == "lastmailboxnumber".equals(o.getPropertyName())){
						continue;
					}
					done = Math.max(done, Integer.parseInt(o.getPropertyValue()));
				}
				if(myJob.getJobRunning() != 1){
					// lastmailboxnumber is a 0 based index, so a finished job has one more mailbox done
					done += 1;
				}
				float total = myJob.getTotalMailbox(myIndex);
				if(getStarted(myJob, myIndex) != 0 && total == done )
					percent = 100f;
				else if( done == 0 || total == 0 )
					percent = 0f;
				else{
					float divider = total/ 100f;
					percent= done / divider;
				}
				return percent;
			}catch(Exception e){
				return 0f;
			}

		}


		public Long getBoxes(Job myJob, int myIndex){
			return myJob.getTotalMailbox(myIndex);
		}

		public Long getMessages(Job myJob, int myIndex){
			return myJob.getTotalMessage(myIndex);
		}

		/**
		 * Elapsed time is never below 1, so there is no division by zero, and 0 messages give 0.
		 */
		public Float getMsgssec(Job myJob, int myIndex){
			float msgs = myJob.getTotalMessage(myIndex);
			return msgs / getElapsedSeconds(myJob, myIndex);
		}

		public Long getErrors(Job myJob, int myIndex){
			return myJob.getTotalError(myIndex);
		}

		public Long getStarted(Job myJob, int myIndex){
			return myJob.getJobBegan(myIndex);
		}

		public Long getEnded(Job myJob, int myIndex){
			return myJob.getJobEnded(myIndex);
		}

		/**
		 * The floor of 1 covers a zero or negative difference between end (or the current time)
		 * and start.
		 */
		public Long getElapsedSeconds(Job myJob, int myIndex){

			long elapsedSeconds = 0;
			if(myJob.getJobRunning() != 1){
				elapsedSeconds = Math.max(myJob.getJobEnded(myIndex)-myJob.getJobBegan(myIndex), 1);
			}else{
				elapsedSeconds = Math.max(TimestampUtil.getCurrentUnixTimestamp()-myJob.getJobBegan(myIndex), 1);
			}

			return elapsedSeconds;
		}

		/**
		 * On a miss, the whole worker table is reloaded once before falling back to "--", so an
		 * unknown id causes a reload on every call.
		 */
		public synchronized String getWorker(Job myJob){
			WorkerBase b =workerMap.get(myJob.getWorkerID());
			if( b == null ){
				loadWorkerMap();
				b =workerMap.get(myJob.getWorkerID());
			}
			if( b != null ){
				return Parm.quote(b.getFriendlyName());
			}
			return "--";

		}

		private void loadWorkerMap(){
			WorkerBaseDaoImpl workerDao = DbManagerSpringImpl.getInstance().getWorkerBaseDao();
			List<WorkerBase> allWbs = workerDao.getAll();
			for( WorkerBase wb : allWbs ){
				workerMap.put(wb.getWorkerID(), wb );
			}
		}
}
