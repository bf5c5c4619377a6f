/*
 * Holds running totals of attachments, folders and items, together with the longest times seen for
 * several fetch operations, each in an AtomicLong so that concurrent callers can add and compare
 * without locks. Totals move only through the addAndGet methods, which accept any delta and return
 * the new total. Maxima move only through the updateMax methods, which retry a compare-and-set
 * until the stored value is at least the candidate, so a stored maximum never falls. startTime is
 * fixed when the object is built.
 */
package com.dorroren.publish.objects;

import java.util.concurrent.atomic.AtomicLong;

public final class PublisherStatistics {

	private final AtomicLong attachments = new AtomicLong();
	private final AtomicLong folders = new AtomicLong();
	private final AtomicLong items = new AtomicLong();
	/**
	 * Wall-clock time in epoch milliseconds, captured once at construction.
	 */
	private final long startTime = System.currentTimeMillis();

	/**
	 * Every maximum starts at 0, so a candidate of 0 or less never replaces it.
	 */
	private final AtomicLong maxTimeGetAttachment = new AtomicLong();
	private final AtomicLong maxTimeGetDomains = new AtomicLong();
	private final AtomicLong maxTimeGetFolders = new AtomicLong();
	private final AtomicLong maxTimeGetItems = new AtomicLong();
	private final AtomicLong maxTimeGetPostOffices = new AtomicLong();
	private final AtomicLong maxTimeGetUserCount = new AtomicLong();
	private final AtomicLong maxTimeGetUsers = new AtomicLong();

	public long getAttachments() {
		return attachments.get();
	}

	public long getFolders() {
		return folders.get();
	}

	public long getItems() {
		return items.get();
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Atomically adds the given value to the current value.
	 *
	 * @param delta the value to add
	 * @return the updated value
	 */

	public long addAndGetFolders(long delta) {
		// The delta may be negative; the return value is the total after this thread's addition,
		// which other threads may already have changed.
		return folders.addAndGet(delta);
	}

	/**
	 * Atomically adds the given value to the current value.
	 *
	 * @param delta the value to add
	 * @return the updated value
	 */

	public long addAndGetItems(long delta) {
		return items.addAndGet(delta);
	}

	/**
	 * Atomically adds the given value to the current value.
	 *
	 * @param delta the value to add
	 * @return the updated value
	 */

	public long addAndGetAttachments(long delta) {
		return attachments.addAndGet(delta);
	}

	public long getMaxTimeAttachment() {
		return maxTimeGetAttachment.get();
	}

	public long getMaxTimeDomains() {
		return maxTimeGetDomains.get();
	}

	public long getMaxTimeFolders() {
		return maxTimeGetFolders.get();
	}

	public long getMaxTimeItems() {
		return maxTimeGetItems.get();
	}

	public long getMaxTimePostOffices() {
		return maxTimeGetPostOffices.get();
	}

	public long getMaxTimeUserCount() {
		return maxTimeGetUserCount.get();
	}

	public long getMaxTimeGetUsers() {
		return maxTimeGetUsers.get();
	}

	/**
	 * Lock-free maximum: read the current value, stop if it is already at least the candidate,
	 * otherwise try to swap it in. Example: stored 40, candidate 55, and the swap succeeds, giving
	 * 55; if another thread stores 70 first, the swap fails, the loop rereads 70, and since 70 ≥
	 * 55 it returns without writing.
	 */
	public void updateMaxAttachment(long possibleNewValue) {
		do {
			long oldValue = maxTimeGetAttachment.get();
			// An equal candidate also returns here, so no write is attempted.
			if (oldValue >= possibleNewValue)
				return;
			if (maxTimeGetAttachment.compareAndSet(oldValue, possibleNewValue))
				return;
		} while (true);
	}

	@Override
	public String toString() {
		// Each AtomicLong prints its current value, but they are read one after another, so under
		// concurrent updates the string is not a single consistent snapshot.
		return "PublisherStatistics [attachments=" + attachments + ", folders=" + folders + ", items=" + items
				+ ", startTime=" + startTime + ", maxTimeGetAttachment=" + maxTimeGetAttachment + ", maxTimeGetDomains="
				+ maxTimeGetDomains + ", maxTimeGetFolders=" + maxTimeGetFolders + ", maxTimeGetItems="
				+ maxTimeGetItems + ", maxTimeGetPostOffices=" + maxTimeGetPostOffices + ", maxTimeGetUserCount="
				+ maxTimeGetUserCount + ", maxTimeGetUsers=" + maxTimeGetUsers + "]";
	}

	/**
	 * Same compare-and-set retry loop as updateMaxAttachment, applied to the item fetch maximum.
	 */
	public void updateMaxItem(long possibleNewValue) {
		do {
			long oldValue = maxTimeGetItems.get();
			if (oldValue >= possibleNewValue)
				return;
			if (maxTimeGetItems.compareAndSet(oldValue, possibleNewValue))
				return;
		} while (true);
	}

	/**
	 * Same retry loop, for the domain fetch maximum.
	 */
	public void updateMaxDomain(long possibleNewValue) {
		do {
			long oldValue = maxTimeGetDomains.get();
			if (oldValue >= possibleNewValue)
				return;
			if (maxTimeGetDomains.compareAndSet(oldValue, possibleNewValue))
				return;
		} while (true);
	}

	/**
	 * Same retry loop, for the post office fetch maximum.
	 */
	public void updateMaxPostOffices(long possibleNewValue) {
		do {
			long oldValue = maxTimeGetPostOffices.get();
			if (oldValue >= possibleNewValue)
				return;
			if (maxTimeGetPostOffices.compareAndSet(oldValue, possibleNewValue))
				return;
		} while (true);
	}

	/**
	 * Same retry loop, for the user fetch maximum.
	 */
	public void updateMaxUsers(long possibleNewValue) {
		do {
			long oldValue = maxTimeGetUsers.get();
			if (oldValue >= possibleNewValue)
				return;
			if (maxTimeGetUsers.compareAndSet(oldValue, possibleNewValue))
				return;
		} while (true);
	}

	/**
	 * Same retry loop, for the user count fetch maximum.
	 */
	public void updateMaxUserCount(long possibleNewValue) {
		do {
			long oldValue = maxTimeGetUserCount.get();
			if (oldValue >= possibleNewValue)
				return;
			if (maxTimeGetUserCount.compareAndSet(oldValue, possibleNewValue))
				return;
		} while (true);
	}

}
