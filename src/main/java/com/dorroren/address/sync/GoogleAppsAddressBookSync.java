/*
 * Synchronises the address book from a Google Apps domain. sync reads the domain and OAuth
 * credentials from the module options and opens a GoogleUsers client. It then provisions users as
 * contacts and groups as DL rows under one 'GoogleApps' post office, sharing a TransactionHolder
 * that the loops commit in batches. Thread interruption is checked after each entry and after each
 * phase, and ends the run early. Outside test mode a final transaction records the cache time.
 */
package com.dorroren.address.sync;

import com.google.gdata.client.authn.oauth.OAuthException;
import com.google.gdata.data.appsforyourdomain.AppsForYourDomainException;
import com.google.gdata.data.appsforyourdomain.provisioning.UserEntry;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;
import com.dorroren.cfg.dao.hibernate.DLDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.DL;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.gdata.GoogleUsers;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.TimestampUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class GoogleAppsAddressBookSync implements AddressBookSync {
	/**
	 * Uses the same setting key as the Exchange sync but defaults to 10 here. A commit happens
	 * after TRANS_COUNT + 1 entries, which is every 11 by default.
	 */
	private static final int TRANS_COUNT = ProgramGlobals.getMiscInt("transactions.ab", 10);
	private static final long WARNING_COUNT = ProgramGlobals.getMiscInt("transactions.ab.warning", 4000);
	private final SyncConfiguration configuration;

	public GoogleAppsAddressBookSync(SyncConfiguration configuration) {
		this.configuration = configuration;
	}

	public void sync() throws AddressBookException {
		// Missing keys come back as null and are passed straight to GoogleUsers.
		HashMap<String, String> options = getModuleOptions();
		String domain = options.get("domain");
		String oAuthKey = options.get("oAuthKey");
		String oAuthSecret = options.get("oAuthSecret");

		ITransactionHolder txMgr = new TransactionHolder(WARNING_COUNT);
		ProvisionGoogleAppsAB pgab = new ProvisionGoogleAppsAB();

		GoogleUsers gu;
		try {
			// Authentication failures are wrapped in AddressBookException before any transaction
			// is opened.
			gu = new GoogleUsers(domain, oAuthKey, oAuthSecret);
		} catch (AuthenticationException e) {
			throw new AddressBookException(e);
		} catch (OAuthException e) {
			throw new AddressBookException(e);
		}
		syncUsers(domain, txMgr, pgab, gu);
		// An interrupt after the user phase stops the run before groups and before the cache-time
		// write.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		syncGroups(domain, txMgr, pgab, gu);
		if (Thread.currentThread().isInterrupted()) {
			return;
		}

		// Only this cache-time write depends on test mode; users and groups are written in either
		// mode.
		if (!configuration.isTestMode()) {
			try {
				txMgr.setException(false);
				txMgr.setExceptionObject(TransactionHolder.EMPTY_EXCEPTION_OBJECT);
				txMgr.begin();
				SyncABJobUtils.writeCacheTime(MessagingSystemTypes.googleapps);

			} catch (RuntimeException ex) {

				txMgr.setExceptionObject(ex);

			} finally {
				txMgr.commitOrRollback();
			}
		}

	}

	/**
	 * Builds a name-to-value map from the module options of the Google Apps instance. A null list
	 * throws, an empty list gives an empty map, and a repeated property name keeps the last value.
	 */
	private HashMap<String, String> getModuleOptions() throws AddressBookException {
		HashMap<String, String> options = new HashMap<String, String>();

		ModuleOptionDaoImpl moduleDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
		List<ModuleOption> list = moduleDao
				.getAllByInstance(SyncABJobUtils.getInstanceFromType(MessagingSystemTypes.googleapps), MessagingSystemTypes.googleapps);

		if (list == null) {
			throw new AddressBookException("Google Apps module options not found.");
		}
		for (ModuleOption moduleOption : list) {
			options.put(moduleOption.getPropertyName(), moduleOption.getPropertyValue());
		}
		return options;
	}

	/**
	 * For each group id, reuses the DL with that id and type, or creates one with storeTime 0. It
	 * then sets the post office and refreshes the cache time before saving.
	 */
	private void syncGroups(String domain, ITransactionHolder txMgr, ProvisionGoogleAppsAB pgab,
			GoogleUsers gu) throws AddressBookException {
		try {
			DLDaoImpl dlDao = DbManagerSpringImpl.getInstance().getDLDao();
			List<String> groups = gu.listGroups();
			txMgr.begin();
			int i = 0;
			for (String groupId : groups) {
				DL dl = dlDao.getFirstByDlId(groupId, AddressBookSystemTypes.googleapps);

				if (dl == null) {
					dl = new DL();
					dl.setDlId(groupId);
					dl.setName(groupId);
					dl.setType(AddressBookSystemTypes.googleapps.ordinal());
					dl.setStoreTime(0L);
				}

				// Domain and post office are fetched or created once per group, not once per run.
				Domain domainDao = pgab.getOrCreateDomain(domain);
				PostOffice poDao = pgab.getOrCreatePostOffice("GoogleApps", domainDao);

				dl.setPostOffice(poDao);
				dl.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());

				dlDao.save(dl);

				i++;

				// On interrupt the method returns at once, before the batch commit and the final
				// commitOrRollback.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}

				if (i > TRANS_COUNT) {
					txMgr.commit();
					txMgr.begin();
					i = 0;
				}
			}
		} catch (AppsForYourDomainException e) {
			// Checked service errors are wrapped and thrown, so the commitOrRollback below does
			// not run.
			throw new AddressBookException(e);
		} catch (IOException e) {
			throw new AddressBookException(e);
		} catch (ServiceException e) {
			throw new AddressBookException(e);
		}
		txMgr.commitOrRollback();
	}

	private void syncUsers(String domain, ITransactionHolder txMgr, ProvisionGoogleAppsAB pgab,
			GoogleUsers gu) throws AddressBookException {
		try {
			List<UserEntry> listUsers = gu.listUsers();
			txMgr.begin();
			int i = 0;

			for (UserEntry userEntry : listUsers) {
				AddressBook ab = new AddressBook();
				ab.setEmail(userEntry.getLogin().getUserName() + "@" + domain);
				ab.setFirstName(userEntry.getName().getGivenName());
				ab.setLastName(userEntry.getName().getFamilyName());
				ab.setType(0);

				// The UID is the MD5 of 'googleapps.' followed by the lower-cased address, so
				// logins that differ only in case map to the same contact.
				ab.setUid(MD5Utils.getMD5Hash(MessagingSystemTypes.googleapps.name() + "."
						+ ab.getEmail().toLowerCase()));

				ab.setAltHash(AddressBookUtils.generateAltHash(domain, "GoogleApps", userEntry
						.getLogin().getUserName()));

				ab.setMailBox(userEntry.getLogin().getUserName());
				ab.setlMailBox(userEntry.getLogin().getUserName().toLowerCase());

				Domain domainDao = pgab.getOrCreateDomain(domain);
				ab.setDomain(domainDao);

				PostOffice poDao = pgab.getOrCreatePostOffice("GoogleApps", domainDao);
				ab.setPostOffice(poDao);

				pgab.writeContact(ab, "");

				i++;

				if (Thread.currentThread().isInterrupted()) {
					return;
				}

				// Same batching as syncGroups: the counter resets after each commit.
				if (i > TRANS_COUNT) {
					txMgr.commit();
					txMgr.begin();
					i = 0;
				}
			}

		} catch (AppsForYourDomainException e) {
			throw new AddressBookException(e);
		} catch (IOException e) {
			throw new AddressBookException(e);
		} catch (ServiceException e) {
			throw new AddressBookException(e);
		}
		txMgr.commitOrRollback();
	}

	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.googleapps;
	}

	public SyncConfiguration getConfiguration() {
		return configuration;
	}
}
