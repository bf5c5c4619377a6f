package com.dorroren.search;

import com.dorroren.dao.RTNID;

import java.util.Comparator;

/**
 * Orders cluster result keys by relevant date, then by id, then by server id.
 */
public class NumberComparator implements Comparator<ClusterResultKey>
{

	/**
	 * Ties on date fall to the numeric id, then to server id. The id is cast to Long, so a
	 * non-Long id throws ClassCastException. The server id difference can overflow only for
	 * extreme values.
	 */
	@Override
	public int compare(final ClusterResultKey o1, final ClusterResultKey o2)
	{
		final long time1 = o1.getRelevantDate();
		final long time2 = o2.getRelevantDate();

		if (time1 != time2)
			return Long.compare(time1, time2);

		final RTNID id1 = o1.getId();
		final RTNID id2 = o2.getId();

		if (false == id1.equals(id2))
			return Long.compare((Long) id1.getId(), (Long) id2.getId());

		return o1.getServerId() - o2.getServerId();

	}
}
