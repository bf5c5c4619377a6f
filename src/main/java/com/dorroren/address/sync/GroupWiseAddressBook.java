/*
 * Pulls the GroupWise system address book over SOAP, writes it into the local store in batched
 * transactions, and then loads the resulting entries into the shared ABCache. sync first streams
 * contacts and resources through ProvisionGWAB.writeContact. Outside test mode it then streams
 * groups through processGroups, using the same ITransactionHolder. The provisioner's uid-keyed map
 * is read once the contact writes are committed. It is pushed into ABCache only after the
 * GroupWise cache time has been written in a separate transaction. An interrupt of the running
 * thread stops either loop and surfaces as AddressBookException.
 */
package com.dorroren.address.sync;

import com.dorroren.address.ABEntry;
import com.dorroren.caching.ABCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.gweasysoap.AbstractEasySoap;
import com.dorroren.gweasysoap.EasyCursor2;
import com.dorroren.gweasysoap.EasyFilter;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapClient;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.FilterOp;
import com.novell.groupwise.ws2.Group;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GroupWiseAddressBook implements AddressBookSync {

	private final SyncConfiguration configuration;
	/**
	 * Batch size for commits. The counter is reset only after it exceeds this value, so with the
	 * default of 10 each commit covers 11 writes.
	 */
	private static final int TRANS_COUNT = ProgramGlobals.getMiscInt("transactions.ab", 10);
	private static final long WARNING_COUNT = ProgramGlobals.getMiscInt("transactions.ab.warning", 4000);
	private static final MNLogger log = MNLoggerImpl.getMNLogger(GroupWiseAddressBook.class);

	public GroupWiseAddressBook(SyncConfiguration configuration) {
		this.configuration = configuration;
	}

	public void sync() throws AddressBookException {
		// Drops collector entries left from an earlier run, so the addEntry calls in writeContact
		// hold only this run's records.
		configuration.clearEntries();

		ASConfig ascfg = ASConfig.reloadCfg();
		// A failed config reload is reported and returns without throwing, so the caller sees a
		// normal return with nothing synced.
		if (ascfg == null) {
			ErrorHandle.reportError("SyncABook.processJob","Could not load ASConfig, cannot proceed!");
			return;
		}

		GWSoapClient gwsc = null;
		String sysAdrBookID = null;
		ITransactionHolder txMgr = new TransactionHolder(WARNING_COUNT);
		Map<String, ABEntry> abc = null;

		ProvisionGWAB provision = new ProvisionGWAB();

		try {

			GWSoapServer gw = ModuleConfig.getInstance().getGroupWiseServer();
			log.info("For address book sync, will connect to "+gw);
			// The TA name and key from the module's server config authenticate the connection; the
			// literal "unused" only fills the slot between them.
			gwsc = AbstractEasySoap.getValidUser(new GWSoapConnection(gw.getHost(), gw.getPort() + "", gw.getTAName(),
					"unused", gw.getTAKey(), gw.isSsl(), null));

			// A null user becomes an exception so the generic catch reports it and the finally
			// block still runs.
			if (gwsc == null)
				throw new GWSoapAPIException("No valid user found");

			sysAdrBookID = gwsc.getEasySystemAddressBook().getAddressBookID();

			// Stream contacts before groups.
			EasyFilter filter = new EasyFilter();
			// The two type entries are combined with OR below, so a single cursor yields both
			// contacts and resources.
			filter.addFilterElement(EasyFilter.getTypeFilterEntry("Contact"));
			filter.addFilterElement(EasyFilter.getTypeFilterEntry("Resource"));

			EasyCursor2 ec = gwsc.getEasyCursor2(sysAdrBookID, null, filter.getFilter(FilterOp.OR), 0);
			txMgr.begin();
			Vector<String> myBlackList = Parm.getBlackList();
			int count = 0;
			while (ec.hasMoreElements()) {
				// Checked once per item, so an interrupt stops the sync partway through the stream
				// rather than only at the end.
				if(Thread.currentThread().isInterrupted()) throw new InterruptedException("Bye");
				AddressBookItem c = (AddressBookItem)ec.nextItem().getItem();
				String domain = c.getDomain();
				// Items lacking either a post office or a domain are logged and skipped before any
				// blacklist or provisioning work is done.
				if ((c.getPostOffice() != null) && (domain != null)) {

					// The domain is lowercased before the lookup, so only lowercase blacklist
					// entries can match.
					if (myBlackList.contains(domain.toLowerCase()))
						continue;
					// When external users are excluded, items with no distinguished name are
					// skipped.
					if (!ProgramGlobals.INCLUDE_EXTERNAL_USERS && c.getDistinguishedName() == null) {
						log.warn("Skipping non GW Users");
						continue;
					}

					provision.writeContact(c, "GWAB-sync", configuration);
					count++;
					// Example: with TRANS_COUNT 10, the 11th write makes count 11, which commits,
					// opens a new transaction and resets count to 0.
					if (count > TRANS_COUNT) {
						txMgr.commit();
						txMgr.begin();
						count = 0;
					}
				} else {
					log.warn("Skipping this user with a broken domain/po attribute");
				}
			}

			// The map is complete at this point, because group processing only writes DL rows and
			// never adds to it.
			abc = provision.getAddressBookCache(); // place in cache after
			// transaction completes
			txMgr.commit();

			// If an interrupt arrives between the two phases, this returns early. The finally
			// block still closes the transaction and logs out, but the cache-time write and the
			// ABCache fill below are skipped.
			if(Thread.currentThread().isInterrupted()) return;

			// The transaction is opened even in test mode, so the finally block always has one to
			// close.
			txMgr.begin();
			if(!configuration.isTestMode()){
				ec = gwsc.getEasyCursor2(sysAdrBookID, null, EasyFilter.getTypeFilter("Group"), 0);
				processGroups(ec, txMgr, provision, myBlackList);
			}
		} catch(InterruptedException e) {
			txMgr.setExceptionObject(e);
			// Sets the interrupt flag again so code further up the call chain can still observe
			// it.
			Thread.currentThread().interrupt();
			throw new AddressBookException(e);
		} catch (Exception e) {
			ErrorHandle.reportError("sync", e);
			txMgr.setExceptionObject(e);
			throw new AddressBookException(e);
		} finally {
			// Runs on success and on failure alike. The exception object set in the catch blocks
			// is what the holder sees when it decides; logout follows either way.
			txMgr.commitOrRollback();
			if (gwsc != null)
				gwsc.logoutSafe();
		}

		if(!configuration.isTestMode()){
			try {
				// The holder is reused, so the error state from the first phase is cleared before
				// it opens a fresh transaction for the cache time.
				txMgr.setException(false);
				txMgr.setExceptionObject(TransactionHolder.EMPTY_EXCEPTION_OBJECT);
				txMgr.begin();
				SyncABJobUtils.writeCacheTime(MessagingSystemTypes.gw);
			} catch (RuntimeException ex) {
				// A failure here is only recorded, not rethrown, so the ABCache fill below still
				// happens.
				txMgr.setExceptionObject(ex);
			} finally {
				txMgr.commitOrRollback();
			}

			// abc is always set here: every path that skips the assignment either throws or
			// returns before this point.
			Set<Map.Entry<String, ABEntry>> set = abc.entrySet();
			for (Map.Entry<String, ABEntry> entry : set)
				ABCache.add(entry.getKey(), AddressBookSystemTypes.gw, entry.getValue());
		}
	}

	@Override
	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.gw;
	}

	@Override
	public SyncConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Uses the same per-item interrupt check, blacklist test and batch size as the contact loop.
	 * The last batch is left open for the finally block in sync to close.
	 */
	private void processGroups(EasyCursor2 ec, ITransactionHolder txMgr, ProvisionGWAB provision, List<String> myBlackList) throws InterruptedException {
		int count;
		count = 0;
		while (ec.hasMoreElements()) {
			if(Thread.currentThread().isInterrupted()) throw new InterruptedException("Bye");

			Object o = ec.nextItem().getItem();
			// The type test only affects the log line; the cast below is applied to every item
			// either way.
			if (o instanceof Group) {
				log.info("Group");
			} else {
				log.info("Not Group");
			}
			AddressBookItem g = (AddressBookItem)o;

			// Appending "" turns a null domain into the text "null", so the toLowerCase call
			// cannot throw.
			String domain = g.getDomain() + "";
			if (myBlackList.contains(domain.toLowerCase()))
				continue;

			// The id is required because writeDistributionList splits it to derive the DL id.
			if (g.getId() == null) {
				log.error("A distribution list lacks the internal GUID, because it is corrupted. Skipping " + g.getName());
				continue;
			}

			provision.writeDistributionList(g);
			count++;
			if (count > TRANS_COUNT) {
				txMgr.commit();
				txMgr.begin();
				count = 0;
			}
		}
	}

}
