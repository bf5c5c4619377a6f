/*
 * Builds entity queries over the cached address book for one job and passes them to the inherited
 * performSQLQuery, which runs them through the address book DAO and returns rows keyed by the
 * given column names. The job's type selects an address book system, and that system's ordinal
 * filters domains and DLs. A cache cutoff fixed at construction excludes entries cached ten or
 * more days earlier. Member queries first resolve the job's database id, then test whether one
 * given id belongs to the job as a member of the requested type.
 */
package com.dorroren.address;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class JobMemberABTree extends ABTree {
	
	public enum DBSResults {
		hash, dn, serverid
	}

	/**
	 * Column-name arrays for DBS rows and member rows, built in enum declaration order; they are
	 * handed to the DAO as the keys for result rows.
	 */
	private static final String[] DBSResultArray;
	private static final String[] JobMemberResultArray;
	static{
		DBSResults[] dbs=DBSResults.values();
		String[] dbn=new String[dbs.length];
		for(int i=0;i<dbn.length;i++){
			dbn[i]=dbs[i].name();
		}
		DBSResultArray=dbn;
		
		JobMemberABTree.JobMemberResults[] jm=JobMemberABTree.JobMemberResults.values();
		String[] jmn=new String[jm.length];
		for(int i=0;i<jmn.length;i++){
			jmn[i]=jm[i].name();
		}
		JobMemberResultArray=jmn;
	}
	
	private static final int DAY_LIMIT = 10; // Look for entries updated in last
												// 10 days

	private final String jobID;
	
	/**
	 * Unix-seconds cutoff kept as a string so it can be concatenated straight into query text; it
	 * is computed once, so a long-lived instance keeps its original cutoff.
	 */
	private final String cacheLimit;

	private final int jobType;

	/**
	 * Extra query parameters shared by every performSQLQuery(int) call on this instance;
	 * addBoundObject only appends, so values accumulate across calls.
	 */
	private final List<Object> boundObjects = new Vector<Object>();
	
	public JobMemberABTree(final String myJob, final int jobtype) {
		// 24 * 60 * 60 * 10 = 864,000 seconds; with a current timestamp of 2,000,000 the cutoff is
		// 1,136,000.
		this.cacheLimit = "" + (TimestampUtil.getCurrentUnixTimestamp() - (24 * 60 * 60) * DAY_LIMIT);
		jobID = myJob;
		jobType = jobtype;
	}
	
	public void addBoundObject(final Object boundObject) {
		boundObjects.add(boundObject);
	}

	@Override
	public List<Map<String, String>> performPOQuery() {
		// SKIP_OLDPO selects the query without configuration columns, and that query also drops
		// post offices whose cacheTime is not past the cutoff.
		final int queryType = ProgramGlobals.SKIP_OLDPO ? PO_NOCONFIG : PO_CONFIG;
		return performSQLQuery(queryType);
	}

	@Override
	public List<Map<String, String>> performSQLQuery(final int ABTreeQueryType) {
		String myQuery = "";
		String[] columnArray = null;
		// The job type maps to a messaging system, which handleAmbiguous narrows to one address
		// book system; its ordinal is compared with the stored dom.type and dl.type columns.
		MessagingSystemTypes mtype=ManagementUtil.getApplicationTypeForJobType(this.jobType);
		final AddressBookSystemTypes mock = ManagementUtil.handleAmbiguous(mtype);
		final int sysType = mock.ordinal();
		// The branches test distinct values; an unmatched type leaves an empty query and null
		// columns, which go to the DAO unchanged, and any exception there yields an empty list.
		if (ABTreeQueryType == DBS) {
			// The only list query with a placeholder, so eo.server is bound from boundObjects;
			// only part 0 rows are selected.
			myQuery = "SELECT eo.uid,eo.value,eo.server FROM ExchangeObject eo WHERE eo.server=? and eo.part=0 ORDER BY eo.value";
			columnArray = DBSResultArray;
		}
		if (ABTreeQueryType == PO_NOCONFIG) {
			myQuery = "SELECT po.postOfficeName, dom.name,po.postOfficeId FROM PostOffice po join po.domain dom WHERE dom.type=" + sysType + " and (po.cacheTime > " + cacheLimit + ") ORDER BY po.postOfficeName";
			columnArray = POResultNoConFig;
		}
		if (ABTreeQueryType == PO_CONFIG) {
			myQuery = "SELECT po.postOfficeName, dom.name,po.postOfficeId,po.authPoa,po.authPort,po.workerPoa,po.workerPort, po.forceAuth, po.forceWorker FROM PostOffice po join po.domain dom where dom.type=" + sysType + " ORDER BY po.postOfficeName";
			columnArray = POResultsConfig;
		}
		if (ABTreeQueryType == DL) {
			myQuery = "select dl.name,dl.dlId,po.postOfficeName from DL dl left join dl.postOffice po  WHERE dl.type=" + sysType + " and (dl.cacheTime > " + cacheLimit + ") ORDER BY dl.name";
			columnArray = DLResultsArray;
		}
		
		// Every list query passes -1 as the fetch size.
		List<Map<String,String>> list=performSQLQuery(myQuery, -1, boundObjects, columnArray);

		// Exchange lists its DLs under a pseudo post office, which is not shown as a post office
		if ((ABTreeQueryType == PO_CONFIG || ABTreeQueryType == PO_NOCONFIG) && (sysType == AddressBookSystemTypes.exchange.ordinal())) {
			Iterator<Map<String,String>> it=list.iterator();
			while(it.hasNext()){
				Map<String,String> map=it.next(); 
				if("Exchange.DL".equals(map.get(ABTree.POResults.postoffice_name.name()))){
					// Removing through the iterator keeps the traversal valid while the list
					// shrinks.
					it.remove();
				}
			}
		}
		return list;
	}

	@Override
	public List<Map<String, String>> performMemberQuery(final int memberType, final String dlID) {
		String myQuery = "";
		Vector<Object> vQuery = new Vector<Object>();
		String[] columnArray=null;
		JobDaoImpl jobDao = DbManagerSpringImpl.getInstance().getJobDao();
		Job jrmjob = null;
		try {
			// A data access failure is reported and then treated like a missing job, so the method
			// returns an empty list.
			jrmjob = jobDao.getByJobIdAndType(jobID, jobType);
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("ABTree.performMemberQuery", e);
		}
		if (jrmjob == null) {
			return new ArrayList<Map<String, String>>();
		}
		// Bound values follow placeholder order: the job's database id, then the member id, then
		// the user scope for DL types.
		long dbJobID = jrmjob.getId();
		columnArray = JobMemberABTree.JobMemberResultArray;
		vQuery.add(dbJobID);
		vQuery.add(dlID);
		// memberType maps to the stored member type: DBS_JOBMEMBERS (6) to 3 joined with Exchange
		// objects, PO_JOBMEMBERS (3) to 2 joined with post offices, the DL types to 1 with a user
		// scope; any other value leaves the query empty.
		if (memberType == DBS_JOBMEMBERS ) {
			myQuery = "SELECT jm.jobMemberId,jm.type from JobMember jm,ExchangeObject eo WHERE jm.job.id=? " + //$NON-NLS-1$
			" AND (jm.type=3) "+" and jm.jobMemberId=?" +
					" AND( jm.jobMemberId=eo.uid)"; //$NON-NLS-1$
		}
		if (memberType == PO_JOBMEMBERS ) {
			myQuery = "SELECT jm.jobMemberId,jm.type from JobMember jm,PostOffice po WHERE jm.job.id=? " + //$NON-NLS-1$
			" AND (jm.type=2) "+" and jm.jobMemberId=?" +
					" AND( jm.jobMemberId=po.postOfficeId)"; //$NON-NLS-1$
		}
		if (memberType == DL_JOBMEMBERS || memberType==this.EXDL_JOBMEMBERS) {
			myQuery = "SELECT jm.jobMemberId,jm.type from JobMember jm,DL dl where " + //$NON-NLS-1$
			" jm.jobMemberId=dl.dlId and jm.job.id=? " + //$NON-NLS-1$
			" AND (jm.type=1)"+" and jm.jobMemberId=? and jm.userScope=? ";//$NON-NLS-1$
			// user scope 0 for plain DLs, 1 for Exchange DLs
			vQuery.add(memberType==DL_JOBMEMBERS?0:1);
		}
		// Passes 1 as the fetch size; a non-empty result means dlID is a member of this job under
		// the chosen type.
		return performSQLQuery(myQuery, 1, vQuery, columnArray);
	}

	/**
	 * Shortens a DN to its first three parts, limited to 75 characters.
	 */
	public static String friendlyDN(final String dn) {
		if (dn == null) {
			return "";
		}
		// With four parts A, B, C, D the result is A,B,C joined with plain commas; when there are
		// fewer than four parts all are kept, and the 75-character limit applies afterwards.
		String[] parts = MetaNames.COMMA_SEP.split(dn);
		StringBuilder sb = new StringBuilder(256);
		int count = parts.length > 3 ? 3 : parts.length;
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(parts[i]);
		}
		return StringUtils.enforceLimit(sb.toString(), 75);
	}

}
