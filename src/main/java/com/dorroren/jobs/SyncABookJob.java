/*
 * Runs the address book syncs of every installed messaging module that has enableAddressCache set
 * to true, in a background daemon thread. launchNewJob guards against overlapping runs with a
 * shared volatile flag that it sets before starting the thread and that the thread clears when it
 * ends; processJob clears the address cache and then runs each selected sync in turn.
 */
package com.dorroren.jobs;

import com.dorroren.address.sync.AddressBookException;
import com.dorroren.address.sync.AddressBookSync;
import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.address.sync.SyncConfiguration;
import com.dorroren.caching.ABCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.uid.MappingManager;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SyncABookJob {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(SyncABookJob.class);	
	
	private static volatile boolean jobRunning = false;	//Is the Job running

	public static boolean getJobRunning() {		
		return jobRunning;
	}

	public synchronized void processJob() throws IOException{
		
		SyncConfiguration sc = new SyncConfiguration(false, false);
		
		List <AddressBookSync> list = getListOfAppropriateSyncs(sc);
		
		if (list.isEmpty()) {
			log.warn("No appropriate address book syncs to run.");
		} else {
			ABCache.clear();

			for (AddressBookSync addressBookSync : list) {
				// Each sync has its own try, so a failing sync is reported and the remaining ones
				// still run.
				try {
					log.info("Run address book sync for "+addressBookSync.getType().name());	
					addressBookSync.sync();
				} catch (RuntimeException e) {
					ErrorHandle.reportError("processABookRT", e);
				} catch (AddressBookException e) {
					ErrorHandle.reportError("processABook", e);
				}
			}
		}
	}
	
	public static void launchNewJob() {
		if (jobRunning) {
		    log.info("Address Book job triggered, but it's already running");
		} else {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						new SyncABookJob().processJob();
					}catch (IOException e) {
						ErrorHandle.reportError("AddressBookSync", e);
					} finally {
						// Runs even if processJob throws a runtime exception, so the flag is
						// always cleared and a later trigger can start a new run.
						jobRunning = false;
						MappingManager.getInstance().updateTime();						
						log.info("AddressBook job completed");
					}
				}};
			t.setDaemon(true);
			t.setName("AddressBookSyncThread");
			//Set the flag
			jobRunning = true;
			t.start();
		}
	}
	
	public static List<AddressBookSync> getListOfAppropriateSyncs(SyncConfiguration sc) {
		List<AddressBookSync> list = new ArrayList<AddressBookSync>();
		List<MessagingSystemTypes> modules = ModuleConfig.getInstance().getInstalledTypes();
		
		for (MessagingSystemTypes messagingTypes : modules) {
			// The comparison is exact and case-sensitive: a value of TRUE, or an absent setting
			// that defaults to false, leaves the module out.
			boolean enabled = ModuleConfig.getInstance().get("enableAddressCache", messagingTypes, "false").equals("true");
			if(enabled)
				list.addAll(SyncABJobUtils.getAddressBookSync(messagingTypes, sc));
		}
		return list;
	}

}
