/*
 * Answers whether a user ID is excluded from the single deletion job by litigation hold. On the
 * first contains call, it loads the job's members from the database and records those with user
 * scope 2 in a map. clearMap drops that map and the loaded flag, so the next contains reloads from
 * the database.
 */
package com.dorroren.caching;

import com.dorroren.management.DelJobMember;
import com.dorroren.management.DeletionJob;
import com.dorroren.search.table.NullLocalizer;
import com.pelvidex.cfg.ASConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LitigationHoldCache {
	private static final LitigationHoldCache instance = new LitigationHoldCache();
	private Map<String,String> excludedUIDs = new ConcurrentHashMap<String,String>();
	private volatile boolean initialized = false;
	private LitigationHoldCache() {
		
	}
	
	public static synchronized LitigationHoldCache getInstance() {
		
		return instance;
	}
	
	/**
	 * Runs only inside the synchronized contains, so two threads cannot load at the same time. The
	 * flag is set after filling the map, so a failure partway through leaves it false and the next
	 * call retries.
	 */
	private void initialize() {
		DeletionJob dj = new DeletionJob(ASConfig.getCfg());
		dj.getOnlyJob();
		dj.loadFromDB(NullLocalizer.instance);
		List<DelJobMember> list = dj.getJobMembers();
		if (!list.isEmpty()) {
			for (DelJobMember djm : list) {
				// user scope 2 marks a member excluded by litigation hold
				if (djm.getUserScope() == 2) {
					excludedUIDs.put(djm.getUID(),djm.getUID());
				}
			}
		}
		initialized = true;
	}

	public synchronized boolean contains(String uid) {
		if (!initialized) {
			initialize();
		}
		return excludedUIDs.containsKey(uid);
	}
	
	/**
	 * Shares the instance lock with contains, so a reload cannot overlap a clear.
	 */
	public synchronized  void clearMap() {
		excludedUIDs.clear();
		this.initialized=false;
	} 
}
