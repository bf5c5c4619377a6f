package com.dorroren.address;

import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.utils.ErrorHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ABTree {
	protected static final int PO_CONFIG = 0;

	protected static final int PO_NOCONFIG = 1;

	public static final int DL = 2;

	public static final int PO_JOBMEMBERS = 3;

	public static final int DL_JOBMEMBERS = 4;

	/**
	 * EXDL_JOBMEMBERS and DBS share the value 5, so a query type of 5 matches both the DBS branch
	 * and the Exchange DL member branch, depending on which method receives it.
	 */
	public static final int EXDL_JOBMEMBERS = 5;

	public static final int DBS = 5;

	public static final int DBS_JOBMEMBERS = 6;

	public enum POResults {
		postoffice_name, domain_name, postoffice_poid, authenicate_poa, authenticate_port, worker_poa, worker_port, force_auth, force_worker
	}

	public enum DLResults {
		distriblist_name, dlid, postoffice_name
	}

	public enum JobMemberResults {
		jobmemberID
	}

	
	protected static final String[] DLResultsArray;
	static{
		DLResults[] b=DLResults.values();
		DLResultsArray=new String[b.length];
		for(int ix=0;ix<DLResultsArray.length;ix++){
			DLResultsArray[ix]=b[ix].name();
		}
	}
	protected static final String[] POResultNoConFig;
	protected static final String[] POResultsConfig;
	
	static{
		// The first three POResults names (name, domain, id) make the column set for the no-config
		// query, so reordering the enum changes which columns that query maps.
		POResults[] a=POResults.values();
		String[] alla=new String[a.length];
		String[] pono=new String[3];
		for(int ix=0;ix<alla.length;ix++){
			alla[ix]=a[ix].name();
			if(ix<3){
				pono[ix]=alla[ix];
			}
		}
		POResultsConfig=alla;
		POResultNoConFig=pono;
	}
	
	
	
	/**
	 * Queries the post offices.
	 * 
	 * @return rows keyed by {@link POResults} names; without configuration
	 *         only the first three keys (name, domain, id) are present
	 */
	public abstract List<Map<String, String>> performPOQuery();

	/**
	 * Will look up DL's or PO's from a cached DB of AB information
	 * 
	 * @return rows keyed by the result column names of the query type
	 */
	public abstract List<Map<String, String>> performSQLQuery(
			final int ABTreeQueryType);

	public abstract List<Map<String, String>> performMemberQuery(
			final int partNumber, final String dlID);

	/**
	 * Returns an empty list instead of throwing on any failure, so callers cannot tell an error
	 * from a query with no rows.
	 */
	protected List<Map<String, String>> performSQLQuery(
			final String myQuery, final int fetchSize, final List<Object> boundObjects, final String[] columnArray) {
		try {
			AddressBookDaoImpl addressBookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
			return addressBookDao.getAddressBookSearchResults(myQuery, boundObjects, columnArray, 0, fetchSize);
		} catch (Exception ex) {
			ErrorHandle.reportError("ABSearch", ex);
			return new ArrayList<Map<String, String>>();
		}
	}
}
