/*
 * Synchronises the address book from the Exchange forest held in the domain cache. sync fetches
 * users and groups over LDAP and hands each new distinguished name to a ProvisionExchangeAB, which
 * writes contacts and distribution lists. For each user it also stores side data as ExchangeObject
 * rows through the DAO: home database, mailbox GUID, legacy DN hash, linked-mailbox flag and SID.
 * One TransactionHolder is passed through every step, and the loops commit it in batches. The
 * hash_to_exchange map is filled while users are processed and read later by the orphan check, so
 * completeProcessing must run after processLDAPUsers on the same instance.
 */
package com.dorroren.address.sync;

import com.dorroren.address.ABEntry;
import com.dorroren.address.exchange.impl.ExchangeGroupLDAP;
import com.dorroren.address.exchange.impl.ExchangeUserLDAP;
import com.dorroren.caching.ABCache;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.cfg.dao.hibernate.ExchangeDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ExchangeObject;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPGroup;
import com.dorroren.ldap.model.LDAPOperation;
import com.dorroren.ldap.model.LDAPQuery;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Exchange version of the address book sync. Reads users and groups from the
 * Exchange forest over LDAP and provisions them into the address book.
 */
public class ExchangeAddressBook implements AddressBookSync {
	/**
	 * Batch size for both loops. A batch is committed once the counter exceeds it, so the default
	 * of 1 commits every second entry.
	 */
	private static final int SYNC_COUNT = ProgramGlobals.getMiscInt("transactions.ab", 1);
	private static final long WARNING_COUNT = ProgramGlobals.getMiscInt("transactions.ab.warning", 4000);
	private final static MNLogger log = MNLoggerImpl.getMNLogger(ExchangeAddressBook.class);

	/**
	 * Maps the MD5 of homeMDB plus post office id to the stored record. It lives as long as the
	 * instance, so it persists across sync calls, and checkForOrphanMDB uses it as the list of
	 * records to keep.
	 */
	private final Map<String, ExchangeObject> hash_to_exchange = new HashMap<String, ExchangeObject>(128);
	private final SyncConfiguration configuration;

	public ExchangeAddressBook(SyncConfiguration configuration) {
		this.configuration = configuration;
	}

	public void sync() throws AddressBookException {
		// Entries collected by a previous run are dropped before users are added again.
		configuration.clearEntries();

		// A null configuration stops the whole sync after reporting, before any transaction is
		// opened.
		ASConfig ascfg = ASConfig.reloadCfg();

		if (ascfg == null) {
			ErrorHandle.reportError("SyncABook.processJob", "Could not load ASConfig, cannot proceed!");
			return;
		}

		ITransactionHolder txMgr = new TransactionHolder(WARNING_COUNT);

		// Stays empty unless users were processed, so after an early failure or with no forest
		// configured nothing is pushed into ABCache below.
		Map<String, ABEntry> abc = new HashMap<String, ABEntry>(2048);

		// Shared by users and groups, so a DN seen once is skipped everywhere after. DNs are added
		// before the blacklist check, so the logged total also counts blacklisted users.
		Set<String> dns = new HashSet<String>();

		ProvisionExchangeAB provision = new ProvisionExchangeAB();
		try {
			txMgr.begin();
			Vector<String> myBlackList = Parm.getBlackList();

			ExchangeCacheObject e = ExchangeDomainCache.getInstance().getExchangeForestCache();
			if (e != null) {

				LDAPServer ldapServer = e.getLdapServer();
				List<String> ldapDNs = e.getSearchDNs();
				LDAPQuery.UserLDAPQuery query;
				query = new LDAPQuery.UserLDAPQuery(ldapDNs, LDAPQuery.USER_RETURNED_ATTRIBUTES);
				LDAPOperation gatherUsers = new ExchangeUserLDAP(ldapServer, query,
						ProgramGlobals.USE_MAILBOXGUID);
				LDAPQuery.GroupLDAPQuery gquery = new LDAPQuery.GroupLDAPQuery(ldapDNs,
						LDAPQuery.GROUP_RETURNED_ATTRIBUTES);
				LDAPOperation gatherGroups = new ExchangeGroupLDAP(ldapServer, gquery);

				log.info("For address book sync, will connect to " + ldapServer + " " + query);
				// Closes the transaction begun above before the LDAP queries run; processLDAPUsers
				// begins its own.
				txMgr.commit();
				Set<LDAPUser> set = (Set) gatherUsers.performOperation();
				processLDAPUsers(txMgr, set, dns, myBlackList, provision);
				abc = provision.getAddressBookCache();

				// In test mode the group lookup and all group provisioning are skipped.
				if (!configuration.isTestMode()) {
					Set<LDAPGroup> groupSet = (Set<LDAPGroup>) gatherGroups.performOperation();
					txMgr.commit();
					processLDAPGroups(txMgr, groupSet, dns, provision);
				}

			} else {
				log.warn("No info configured for exchange Forest, skipping...");
			}
			log.info("Completed: " + dns.size() + " contacts and groups found.");
		} catch (Exception e) {
			// The failure is recorded on the holder so the finally block can choose rollback over
			// commit for the batch still open; batches committed earlier stay written.
			txMgr.setExceptionObject(e);
		} finally {
			txMgr.commitOrRollback();
		}

		if (!configuration.isTestMode()) {
			// Runs even when the sync above failed, because completeProcessing resets the holder's
			// exception state first.
			completeProcessing(txMgr, true);
			Set<Map.Entry<String, ABEntry>> set = abc.entrySet();
			for (Map.Entry<String, ABEntry> entry : set) {
				ABCache.add(entry.getKey(), AddressBookSystemTypes.exchange, entry.getValue());
			}
		}
	}

	/**
	 * Runs the orphan check and the cache-time write in a fresh transaction on the same holder. A
	 * RuntimeException from either is recorded on the holder instead of thrown, so callers see no
	 * error.
	 */
	public void completeProcessing(ITransactionHolder txMgr, boolean checkOrphans) {
		try {
			// Clears the failure left by the previous transaction so it cannot decide the outcome
			// of this one.
			txMgr.setException(false);
			txMgr.setExceptionObject(TransactionHolder.EMPTY_EXCEPTION_OBJECT);
			txMgr.begin();
			if (checkOrphans) {
				checkForOrphanMDB();
			}
			SyncABJobUtils.writeCacheTime(MessagingSystemTypes.exchange);

		} catch (RuntimeException ex) {

			txMgr.setExceptionObject(ex);

		} finally {
			txMgr.commitOrRollback();
		}

	}

	/**
	 * Upserts the SID row keyed by the internal UID. An existing row is reused, and only its
	 * server and value are overwritten with the SID.
	 */
	private void getOrCreateObjectSidAttribute(String objectSID, String internalUID) {
		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		ExchangeObject o = dao.getSIDByUID(internalUID);
		if (o == null) {
			o = new ExchangeObject();
			o.setObjectType("sid");
			o.setObjectSubType(0);
			o.setUid(internalUID);
			o.setPart(0);
		}
		o.setServer(objectSID);
		o.setValue(objectSID);
		dao.save(o);
	}

	/**
	 * Keeps the 'linked' row in step with the flag: it is created when required and missing, and
	 * deleted when present but no longer required. The other two cases leave the table untouched.
	 */
	private void getOrCreateLinkedAttribute(boolean requiresDelegation, String uid) {
		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		ExchangeObject o = dao.getLinkedMailboxStatus(uid);
		if (o == null && requiresDelegation) {
			o = new ExchangeObject();
			o.setObjectType("linked");
			o.setObjectSubType(0);
			o.setUid(uid);
			o.setServer(uid);
			o.setPart(0);
			o.setValue("true"); // requires delegation == true
			dao.save(o);
		} else if (o != null && !requiresDelegation) {
			// this has been turned OFF!
			dao.delete(o);
		}
	}

	/**
	 * Stores the mailbox GUID, keyed by the object GUID.
	 */
	private void getOrCreateMBGuid(String mbGUID, String objectGUID) {
		// An existing row is kept and only its value is replaced, so a changed mailbox GUID
		// overwrites the old one.
		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		ExchangeObject o = dao.getMailboxGUID(objectGUID);
		if (o == null) {
			o = new ExchangeObject();
			o.setObjectType("mbguid");
			o.setObjectSubType(0);
			o.setUid(objectGUID);
			o.setServer(objectGUID);
			o.setPart(0);
		}
		o.setValue(mbGUID);
		dao.save(o);
	}

	/**
	 * Upserts the 'dl' row for the group id, passing the id as both constructor arguments. The
	 * stored address is refreshed from the group's mail on every run.
	 */
	private void getOrCreateEMailLink(LDAPGroup ldapGroup) {
		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		String dlid = ldapGroup.getDlId();
		ExchangeObject o = dao.getGroupEMail(dlid);
		if (o == null) {
			o = new ExchangeObject(dlid, dlid);
			o.setObjectType("dl");
			o.setObjectSubType(0);
			o.setPart(0);
		}
		o.setValue(ldapGroup.getMail());
		dao.save(o);
	}

	/**
	 * Deletes each stored homeMDB row whose UID was not seen during this instance's user
	 * processing; that UID is the hash built in getOrCreateExchangeObject. A null list from the
	 * DAO means there is nothing to check.
	 */
	private void checkForOrphanMDB() {
		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		List<ExchangeObject> list = dao.getAllHomeMDB();
		if (list == null) {
			return;
		}
		for (ExchangeObject exchangeObject : list) {
			String storedUID = exchangeObject.getUid();
			if (!hash_to_exchange.containsKey(storedUID)) {
				log.info("Orphaned homeMDB - removing ");
				dao.delete(exchangeObject);
			}
		}
	}

	/**
	 * The key is the MD5 of homeMDB + '.' + postOfficeId, so the same database under two post
	 * offices gives two records. Lookup tries the map, then the database, and rows are created
	 * only when both miss.
	 */
	private void getOrCreateExchangeObject(String homeMDB, String postOfficeId) {
		String hash = MD5Utils.getMD5Hash(homeMDB + "." + postOfficeId);
		ExchangeObject o = hash_to_exchange.get(hash);

		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		if (o == null) {
			/**
			 * this hash could be in a normal state, hit the database and check,
			 * if not found, then go through the process of creating record(s)
			 */
			o = dao.getReassembledObjectByUID(hash);
		}
		if (o == null) {

			// Values longer than 200 characters are stored as ordered parts sharing one UID. For
			// example, a 450-character homeMDB becomes parts 0, 1 and 2 of 200, 200 and 50
			// characters.
			String[] v = splitByLength(homeMDB, 200);
			int order = 0;
			for (String string : v) {
				o = new ExchangeObject(hash, postOfficeId);
				o.setObjectSubType(0);
				o.setObjectType("homeMDB");
				o.setValue(string);
				o.setPart(order++);
				dao.save(o);
			}
		}
		// After creation this holds the last part written. In every case the hash is recorded, so
		// the orphan check keeps its rows.
		hash_to_exchange.put(hash, o);
	}

	/**
	 * Splits a String up into maxLen segments.
	 */
	public static String[] splitByLength(String str, int maxLen) {
		// The segment count is the ceiling of length over maxLen: 450/200 gives 2, and the
		// remainder of 50 adds a third. An empty string yields an empty array, and maxLen must be
		// positive or the division fails.
		int origLen = str.length();
		int splitNum = origLen / maxLen;
		if (origLen % maxLen > 0) {
			splitNum++;
		}
		String[] splits = new String[splitNum];

		for (int i = 0; i < splitNum; i++) {
			int startPos = i * maxLen;
			int endPos = startPos + maxLen;
			if (endPos > origLen) {
				endPos = origLen; // the last segment ends at the String's length
			}
			String substr = str.substring(startPos, endPos);
			splits[i] = substr;
		}
		return splits;
	}

	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.exchange;
	}
	
	/**
	 * Writes groups in batches on the holder and leaves the last batch open for the caller to
	 * commit or roll back. A group whose DN already appeared, even as a user's DN, is skipped
	 * without counting.
	 */
	public void processLDAPGroups(ITransactionHolder txMgr, Set<LDAPGroup> groupSet, Set<String> dns,
			ProvisionExchangeAB provision) {
		int count;
		count = 0;
		txMgr.begin();
		for (LDAPGroup ldapGroup : groupSet) {
			if (!dns.add(ldapGroup.getDn())) {
				// skip duplicates!
				continue;
			}
			if (log.isTraceEnabled()) {
				log.trace("Processing " + ldapGroup);
			}

			// Hidden groups are still provisioned; only a warning is logged.
			if (ldapGroup.isHidden()) {
				log.warn("This distribution group is HIDDEN. Exchange APIs do not support expansion of hidden groups. Jobs using this member will fail");
			}

			// create unique dlid hash that we might need later
			getOrCreateEMailLink(ldapGroup);

			provision.writeDistributionList(ldapGroup);
			count++;
			// With SYNC_COUNT at 1, the counter reaches 2 after the second group, which triggers a
			// commit and a new transaction.
			if (count > SYNC_COUNT) {
				txMgr.commit();
				txMgr.begin();
				count = 0;
			}
		}
	}

	/**
	 * Filters users by DN and by blacklisted domain, and optionally collects them into the
	 * configuration. In normal mode it then provisions each contact and writes its side records,
	 * keyed by the internal UID that provisioning returns.
	 */
	public void processLDAPUsers(ITransactionHolder txMgr, Set<LDAPUser> set, Set<String> dns,
			Vector<String> myBlackList, ProvisionExchangeAB provision) {
		int count = 0;

		// do not process a user twice! (maybe they exist in multiple search
		// dns)

		txMgr.begin();
		for (LDAPUser ldapUser : set) {
			if (!dns.add(ldapUser.getDn())) {
				// skip duplicates!
				continue;
			}
			String domain = ldapUser.getDomain().getName();
			if (myBlackList.contains(domain)) {
				log.warn("Skipping this user because domain is in blacklist:" + ldapUser);
				continue;
			}
			if (configuration.isUseCollector()) {
				configuration.addEntry(ldapUser);
			}
			if (log.isTraceEnabled()) {
				log.trace("Processing " + ldapUser);
			}
			// make sure to set this before going through the provisioner!! This
			// is a special case
			ldapUser.setMailBox(ldapUser.getMailboxNickname());
			ldapUser.setlMailBox(ldapUser.getMailboxNickname().toLowerCase());
			
			// Test mode stops here, after collection and mailbox assignment but before any
			// database write, so the batch counter never advances.
			if (configuration.isTestMode()) {
				continue;
			}
			
			String internalUID = provision.writeContact(ldapUser, "exchange-sync");

			String homeMDB = ldapUser.getHomeMDB();
			if (!StringUtils.isEmpty(homeMDB)) {
				getOrCreateExchangeObject(homeMDB, ldapUser.getPostOffice().getPostOfficeId());
			}
			String mbGUID = ldapUser.getMailboxGUID();
			if (!StringUtils.isEmpty(mbGUID)) {
				getOrCreateMBGuid(mbGUID, ldapUser.getObjectGUID());
			}
			String legacyExchangeDN = ldapUser.getLegacyExchangeDN();
			if (!StringUtils.isEmpty(legacyExchangeDN)) {
				getOrCreateLegacyDN(legacyExchangeDN, internalUID);
			}
			getOrCreateLinkedAttribute(ldapUser.isLinkedMailbox(), internalUID);

			// Linked mailboxes take their SID from the master account attribute; all other users
			// use their own objectSID.
			String objectSID = ldapUser.isLinkedMailbox() ? ldapUser.getMsExchAccountMasterSid() : ldapUser
					.getObjectSID();
			if (objectSID == null) {
				log.warn("This user appears to be missing critical SID attributes: " + ldapUser);
			} else {
				getOrCreateObjectSidAttribute(objectSID, internalUID);
			}
			count++;

			if (count > SYNC_COUNT) {
				txMgr.commit();
				txMgr.begin();
				count = 0;
			}
		}
	}

	/**
	 * Upserts the row keyed by internal UID, storing only the MD5 of the legacy DN, in both server
	 * and value.
	 */
	private void getOrCreateLegacyDN(String legacyExchangeDN, String internalUID) {
		ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		ExchangeObject o = dao.getLegacyDNHashByUID(internalUID);
		String dnHash = MD5Utils.getMD5Hash(legacyExchangeDN);
		if (o == null) {
			o = new ExchangeObject();
			o.setObjectType("legacydn");
			o.setObjectSubType(0);
			o.setUid(internalUID);
			o.setPart(0);
		}
		o.setServer(dnHash);
		o.setValue(dnHash);
		dao.save(o);
	}


	public SyncConfiguration getConfiguration() {
		return configuration;
	}

}
