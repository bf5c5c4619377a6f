/*
 * Tracks failed logins per user ID, lowercased, in one shared instance, and locks a user after too
 * many failures within the detection interval. A lock lasts for the lockout interval. Every method
 * that touches the map or config is synchronized on the instance. DEFAULT is disabled and allows 3
 * failures, a 5-minute detection window and a 10-minute lockout.
 */
package com.dorroren.authenticate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class LockoutManager {

	/**
	 * Both intervals are milliseconds, compared against System.currentTimeMillis().
	 */
	public static class BadUserConfig {
		private final boolean enabled;
		private final int maximumBadLogins;
		private final long detectionInterval;
		private final long lockoutInterval;
		public BadUserConfig(boolean enabled, int maximumBadLogins,
				long detectionInterval, long lockoutInterval) {
			this.enabled = enabled;
			this.maximumBadLogins = maximumBadLogins;
			this.detectionInterval = detectionInterval;
			this.lockoutInterval = lockoutInterval;
		}
		public boolean isEnabled() {
			return enabled;
		}
		public int getMaximumBadLogins() {
			return maximumBadLogins;
		}
		@Override
		public String toString() {
			return "BadUserConfig [detectionInterval=" + detectionInterval
					+ ", enabled=" + enabled + ", lockoutInterval="
					+ lockoutInterval + ", maximumBadLogins="
					+ maximumBadLogins + "]";
		}
		public synchronized long getDetectionInterval() {
			return detectionInterval;
		}
		public synchronized long getLockoutInterval() {
			return lockoutInterval;
		}
		
		
		
	}

	/**
	 * Created at the first failure with a count of 1 and lockedAt of -1, meaning not locked.
	 */
	public static class BadUser {
		private final String userID;
		private final long firstFailureAt;
		private final AtomicInteger failures;
		private final AtomicLong lockedAt;

		
		public BadUser(String userID) {
			this.firstFailureAt = System.currentTimeMillis(); 
			this.failures = new AtomicInteger(1);
			this.lockedAt=new AtomicLong(-1);
			this.userID = userID;
		}
		public int getFailures() {
			return failures.get();
		}

		/**
		 * Returns the count after incrementing, not before.
		 */
		public int getAndIncrementFailures() {
			return failures.incrementAndGet();
		}
		public String getUserID() {
			return userID;
		}
		public long getLockedAt() {
			return lockedAt.get();
		}
		public void setLockedAt(long lockedAt) {
			this.lockedAt.set(lockedAt);
		}
		public long getFirstFailureAt() {
			return firstFailureAt;
		}
		@Override
		public String toString() {
			return "BadUser [failures=" + failures + ", firstFailureAt="
					+ firstFailureAt + ", lockedAt=" + lockedAt + ", userID="
					+ userID + "]";
		}
		
		

	}

	private final Map<String,BadUser> map = new HashMap<String,BadUser>();
	private BadUserConfig config = DEFAULT;
	
	public static final BadUserConfig DEFAULT =new BadUserConfig(false, 3, 1000 * 60 * 5, 1000 * 60 * 10);
	
	/**
	 * Static fields initialize in textual order, so this must stay below DEFAULT or the new
	 * instance's config would be null.
	 */
	private static final LockoutManager singleton = new LockoutManager();
	
	private LockoutManager() {	}

	public static LockoutManager getInstance() {
		return singleton;
	}

	/**
	 * 
	 * @param userID
	 * @return true if this bad login locked account.
	 */
	public synchronized boolean badLogin(String userID) {

		// A locked user returns true without adding to the count.
		if (isLocked(userID)) { return true; }
		
		BadUser b = get(userID);
		BadUserConfig c = getConfig();
		// While disabled, any existing record is cleared and nobody is locked.
		if (!c.isEnabled()) {
			if (b!=null) {
				goodLogin(userID);
			}
			return false;
		}
		
		if (b!=null) {
			long first = b.getFirstFailureAt();
			// Within the window the count is raised. With a maximum of 3, the first failure
			// creates count 1, the second makes 2 and returns false, and the third makes 3 and
			// locks.
			if (Math.abs(System.currentTimeMillis() - first) <= c.getDetectionInterval()) {
				// it's a bad login within protected time frame
				int failures = b.getAndIncrementFailures();
				if (failures>=c.getMaximumBadLogins()) {
					// Lockout this user
					b.setLockedAt(System.currentTimeMillis());
					return true;
				} else {
					return false;
				}
			}
		} 
		// It is a new detection interval,
		map.put(userID.toLowerCase(), new BadUser(userID.toLowerCase()));
		return false;
	}

	public synchronized BadUser get(String userID) {
		return map.get(userID.toLowerCase());
	}

	public synchronized boolean goodLogin(String userID) {
		return  (map.remove(userID.toLowerCase())!=null);
	}

	public synchronized boolean isLocked(String userID) {
		BadUser b = get(userID);
		if (b == null) { return false; }
		BadUserConfig c = getConfig();
		if (c.isEnabled()) {
			// An unlocked record is kept, so its failures still count toward a lock.
			if (b.getLockedAt() <= -1) { return false; }
			// The check is strict. With a 600000 ms lockout, the user is unlocked exactly 600000
			// ms after lockedAt, and the record is then removed so counting starts over.
			if (Math.abs(System.currentTimeMillis() - b.getLockedAt()) < c.getLockoutInterval()) {
				// locked.
				return true;
			} 
		}
		// Either disabled or has gone past the locked-out interval.
		goodLogin(userID); // remove
		return false;
	}



	public synchronized BadUserConfig getConfig() {
		return config;
	}

	public synchronized void setConfig(BadUserConfig config) {
		this.config = config;
	}

	public synchronized void clearTimeouts() {
		map.clear();
	}
	
	/**
	 * A snapshot, so callers can iterate it without holding the lock.
	 */
	public synchronized List<BadUser> getList() {
		List<BadUser> copy = new ArrayList<LockoutManager.BadUser>();
		copy.addAll(map.values());
		return copy;
	}
}
