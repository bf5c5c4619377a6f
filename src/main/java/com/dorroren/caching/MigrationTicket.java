/*
 * Limits how many migrations may run at once with a static list of time-stamped tickets. Tickets
 * compare equal by migration ID alone. This lets getTicket renew an existing holder and
 * removeTicket drop one without knowing its timestamp. Expiry is lazy: stale entries are purged
 * only when getTicket or expireListEntries runs.
 */
package com.dorroren.caching;

import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.TimestampUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public final class MigrationTicket {
	/**
	 * 1200 seconds. A ticket stamped at 1000 is expired once the clock reads 2200 or later.
	 */
	public static final int TICKET_LIFETIME = 20*60; //seconds
	private final String migrationID;
	private final long timeStamp;

	public MigrationTicket(String migrationID, long timeStamp) {
		this.migrationID = migrationID;
		this.timeStamp = timeStamp;
	}


	public String getMigrationID() {
		return migrationID;
	}



	public long getTimeStamp() {
		return timeStamp;
	}



	/**
	 * Based on the migration ID only. Be careful if editing here.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((migrationID == null) ? 0 : migrationID.hashCode());
		return result;
	}


	/**
	 * Compares the migration ID only. Be careful if editing here.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MigrationTicket other = (MigrationTicket) obj;
		if (migrationID == null) {
			if (other.migrationID != null)
				return false;
		} else if (!migrationID.equals(other.migrationID))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "id="+migrationID+",expire="+TimestampUtil.getDateFromUnixTimestamp(this.timeStamp);
	}
	
	public static boolean getTicket(String migrationID)  {
		boolean acquired=false;
		MigrationTicket m = new MigrationTicket(migrationID, TimestampUtil.getCurrentUnixTimestamp());
		expireListEntries();
		// The remove runs first, so an ID that already holds a ticket is always re-admitted with a
		// fresh timestamp. A new ID is admitted while the list holds at most MAX_TICKETS entries,
		// so the list can grow to MAX_TICKETS plus one.
		if (tickets.remove(m) || tickets.size()<=ProgramGlobals.MAX_TICKETS)  {//an existing holder renews its ticket
			acquired=true;
			tickets.add(m);
		}
		return acquired;
	}
	
	private static final CopyOnWriteArrayList<MigrationTicket> tickets= new CopyOnWriteArrayList<MigrationTicket>();
	public static void expireListEntries() {
		long now = TimestampUtil.getCurrentUnixTimestamp();
		// The copy-on-write list iterates over a snapshot, so removing entries inside the loop
		// does not disturb the iteration.
		for (MigrationTicket curElement : tickets) {
			long ts = curElement.getTimeStamp();
			if ((ts+ TICKET_LIFETIME)<= now) {
				tickets.remove(curElement);
			}
		}
	}
	public static void removeTicket(String id)  {
		// Timestamp 0 is harmless here because equals compares only the migration ID.
		tickets.remove(new MigrationTicket(id,0));//remove doesn't check time
	}
}
