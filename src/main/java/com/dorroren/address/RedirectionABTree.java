/*
 * Supplies post office configuration rows for redirection, querying domain type 0 with every
 * configuration column; member lookups are not supported.
 */
package com.dorroren.address;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RedirectionABTree extends ABTree {

	@Override
	public List<Map<String, String>> performPOQuery() {
		return performSQLQuery(PO_CONFIG);
	}

	@Override
	public List<Map<String, String>> performMemberQuery(int partNumber,
			String dlID) {
		throw new IllegalArgumentException("Not implemented"); //$NON-NLS-1$
	}

	@Override
	public List<Map<String, String>> performSQLQuery(final int ABTreeQueryType) {
		String myQuery = "";
		String[] columnArray=null;
		// Only PO_CONFIG builds a query, and other types send an empty query with null columns;
		// the query has no placeholders, so an empty parameter list is passed.
		if (ABTreeQueryType == PO_CONFIG) {
			myQuery = "SELECT po.postOfficeName, dom.name,po.postOfficeId,po.authPoa,po.authPort," +
					"po.workerPoa,po.workerPort, po.forceAuth, po.forceWorker" +
					" FROM PostOffice po join po.domain dom where dom.type=0 "+
					" ORDER BY po.postOfficeName";
			columnArray=POResultsConfig;
		}
		return super.performSQLQuery(myQuery, -1, new Vector<Object>(), columnArray);
	}

}
