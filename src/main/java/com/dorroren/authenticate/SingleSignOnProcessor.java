/*
 * Decides whether a login request carrying single sign-on data is accepted, and for whom. It reads
 * parameters from the session holder and maps the reason string to a consumer kind. Each kind then
 * checks the credentials its own way: an RSA-decrypted credential string, a SHA-256 hash tied to
 * an address-book user, or a SHA-256 hash over an Exchange SID or legacy DN. Challenge strings are
 * shared through WebAccessPublicKey.webaccSessionCache and are removed when checked, so each one
 * passes at most once and only within two minutes.
 */
package com.dorroren.authenticate;

import com.dorroren.address.ABEntry;
import com.dorroren.authenticate.Authenticator.Result;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.hibernate.ExchangeDaoImpl;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ExchangeObject;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.HashUtils;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.util.List;

public class SingleSignOnProcessor {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(SingleSignOnProcessor.class);

	/**
	 * The switch never sees none, because none is produced only by the early return when no
	 * credentials are present.
	 */
	public enum SingleSignOnConsumer {
		webaccess, c3po, outlook, outlook_legacydn, none }

	/**
	 * Immutable outcome; user and password may differ from the caller's input, and forcedUUID
	 * carries the resolved internal UUID.
	 */
	public static class SingleSignOn {
		private final SingleSignOnConsumer consumer;
		private final Result passed;
		private final String user;
		private final String password;
		private final String forcedUUID;

		private SingleSignOn(SingleSignOnConsumer consumer, Result passed, String user, String password,
                             String forcedUUID) {
			this.consumer = consumer;
			this.passed = passed;
			this.user = user;
			this.password = password;
			this.forcedUUID = forcedUUID;
		}

		public SingleSignOnConsumer getConsumer() {
			return consumer;
		}

		public Result getPassed() {
			return passed;
		}

		public String getUser() {
			return user;
		}

		public String getPassword() {
			return password;
		}

		@Override
		public String toString() {
			// The password is masked so the object can be logged.
			return "Consumer=" + consumer + ",result=" + passed + ",user=" + user + ",password=****";
		}

		public String getForcedUUID() {
			return forcedUUID;
		}
	}

	public SingleSignOn processSSOCredentials(AuthenticationSessionHolder holder, String user, String pass,
                                               AddressBookSystemTypes type, String reason) {
		String webaccCredentials = holder.getParameterValue("webacc.credentials", "");
		String uidType = holder.getParameterValue("uidType", "app");
		String uuidPassedByApplication = holder.getParameterValue("webacc.uuid", "");
		// Starts as the application's UUID and is replaced below when a mapping or Exchange match
		// is found.
		String internalUUID = uuidPassedByApplication;

		// Without credentials the caller's user and password pass through unchanged with SUCCESS,
		// consumer none and a null UUID.
		if (!Service.hasLength(webaccCredentials)) {
			return new SingleSignOn(SingleSignOnConsumer.none, Result.SUCCESS, user, pass, null);
		}

		// Only for uidType "app", the default, is the application UUID translated; if no mapping
		// exists, the application UUID is kept as the internal one.
		if (!StringUtils.isEmpty(uuidPassedByApplication) && uidType.equals("app")) {
			InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
			InternalUID iu = dao.getFromApplicationUID(uuidPassedByApplication, type);
			if (iu != null) {
				internalUUID = iu.getInternalUID();
			}
		}

		// "C3PO" and "ascot" select c3po, "outlook" selects outlook, "outlook2" selects
		// outlook_legacydn, and any other reason, including null, selects webaccess.
		SingleSignOnConsumer consumer = "C3PO".equals(reason) ? SingleSignOnConsumer.c3po
                : SingleSignOnConsumer.webaccess;

		if ("ascot".equals(reason)) {
			consumer = SingleSignOnConsumer.c3po;
		}
		if ("outlook".equals(reason)) {
			consumer = SingleSignOnConsumer.outlook;
		}
		if ("outlook2".equals(reason)) {
			consumer = SingleSignOnConsumer.outlook_legacydn;
		}

		// Every branch that breaks early leaves this FAILURE.
		Result result = Result.FAILURE;

		String localUser = user;
		String localPass = pass;
		switch (consumer) {
		case none:
			result = Result.FAILURE;
			break;
		case outlook:
			String objectSID = holder.getParameterValue("objectSID", "");
			ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
			// For Outlook, the password field carries the challenge string and webacc.credentials
			// carries the hash.
			String challengeString = pass;
			String userForestUPN = user;
			String hash = webaccCredentials;
			String secret = "CHANGE_ME_SSO_SECRET";
			String email = holder.getParameterValue("email", "");

			if (StringUtils.isEmpty(objectSID) || StringUtils.isEmpty(user) || StringUtils.isEmpty(email)) {
				log.trace("Outlook: missing sid, email, or user " + objectSID + " " + userForestUPN + " " + email);
				result = Result.FAILURE;
				break;
			}

			// Pick the first exchange object for this SID whose address book email matches
			internalUUID = null;
			// A SID can map to several objects; the first whose address-book email equals the
			// given email, ignoring case, wins. internalUUID was cleared so an application UUID
			// can never survive here.
			List<ExchangeObject> list = dao.getUIDsBySID(objectSID);
			if (list == null || list.isEmpty()) {
				log.trace("Outlook: sid: " + objectSID + " not found");
			} else {
				for (ExchangeObject exchangeObject : list) {
					String uid = exchangeObject.getUid();
					ABEntry abEntry = ABCache.getFullABEntryFromUID(uid, AddressBookSystemTypes.exchange);
					if (abEntry != null) {
						String emailGW = abEntry.getEmailDescription().getEmailAddress();
						if (emailGW.equalsIgnoreCase(email)) {
							internalUUID = uid;
							break;
						}
					}
				}
			}
			// Failing here returns before the hash check, so the challenge string stays in the
			// cache unused.
			if (internalUUID == null) {
				log.trace("Outlook: Can't correlate email, sid");
				result = Result.FAILURE;
				break;
			}
			if (validateOutlookHash(objectSID, userForestUPN, hash, challengeString, secret)) {
				log.trace("Outlook: login success");
				holder.bindToSessionCache(challengeString);
				result = Result.SUCCESS;
			} else {
				result = Result.FAILURE;
				log.debug("Outlook login failed");
			}
			break;
		case outlook_legacydn:
			// Unlike the SID branch, no user is required; on a match the user becomes the
			// address-book entry's GW user ID.
			String legacyDN = holder.getParameterValue("legacyDN", "");
			dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
			challengeString = pass;
			hash = webaccCredentials;
			secret = "CHANGE_ME_SSO_SECRET";
			email = holder.getParameterValue("email", "");

			if (StringUtils.isEmpty(legacyDN) || StringUtils.isEmpty(email)) {
				log.trace("Outlook: missing legacyDN, email, or user " + legacyDN + " " + user + " " + email);
				result = Result.FAILURE;
				break;
			}

			// Pick the first exchange object for this legacy DN whose address book email matches
			internalUUID = null;
			list = dao.getUIDsByLegacyDN(legacyDN, true);
			if (list == null || list.isEmpty()) {
				log.trace("Outlook: legacyDN: " + legacyDN + " not found");
			} else {
				for (ExchangeObject exchangeObject : list) {
					String uid = exchangeObject.getUid();
					ABEntry abEntry = ABCache.getFullABEntryFromUID(uid, AddressBookSystemTypes.exchange);
					if (abEntry != null) {
						String emailGW = abEntry.getEmailDescription().getEmailAddress();
						if (emailGW.equalsIgnoreCase(email)) {
							internalUUID = uid;
							localUser = abEntry.getGwuser().getUserID();
							break;
						}
					}
				}
			}
			if (internalUUID == null) {
				log.trace("Outlook: Can't correlate email, sid");
				result = Result.FAILURE;
				break;
			}
			// The legacy DN fills the SID slot and this fixed value the UPN slot, so the client
			// must hash "elvis:" + legacyDN + ":" + challenge + ":" + secret.
			String dummyUPN = "elvis";
			if (validateOutlookHash(legacyDN, dummyUPN, hash, challengeString, secret)) {
				log.trace("Outlook: login success");
				holder.bindToSessionCache(challengeString);
				result = Result.SUCCESS;
			} else {
				result = Result.FAILURE;
				log.debug("Outlook login failed");
			}
			break;
		case c3po:
			log.info("C3PO login requested");
			// The UUID may be the resolved internal one or the application's own when no mapping
			// was found.
			if (!Service.hasLength(internalUUID) || !Service.hasLength(user)) {
				log.trace("C3PO: missing user or uuid");
				result = Result.FAILURE;
				break;
			}
			// The password is the random string here; validateHash also requires that the GW user
			// found for internalUUID has this login.
			if (WebAccessPublicKey.validateHash(webaccCredentials, type, user, pass, internalUUID,
                    uuidPassedByApplication, "CHANGE_ME_SSO_SECRET")) {
				log.trace("C3PO login success");
				// Only the ascot reason binds the random string to the session.
				if ("ascot".equals(reason)) {
					holder.bindToSessionCache(pass);
				}
				result = Result.SUCCESS;
			} else {
				result = Result.FAILURE;
				log.debug("C3PO login failed");
			}
			break;
		case webaccess:
			log.trace("Using SSO Credentials from WebAccess");
			try {
				String credentials = WebAccessPublicKey.decryptCredentials(webaccCredentials);
				// The decrypted text is "random:user:password"; limit 3 keeps colons inside the
				// password, so "ab:jdoe:p:w" gives user jdoe and password "p:w". Fewer than three
				// parts leaves the result at FAILURE with the original user.
				String[] split = credentials.split(":", 3);
				if (split.length == 3) {
					localUser = split[1];
					localPass = split[2];
					holder.bindToSessionCache(split[0]);
					result = Result.SUCCESS;
				}
			} catch (IllegalStateException e) {
				ErrorHandle.reportError("authenticateUser", e);
			} catch (IOException e) {
				ErrorHandle.reportError("authenticateUser", e);
			}
			break;
		}
		return new SingleSignOn(consumer, result, localUser, localPass, internalUUID);
	}

	/**
	 * Checks the SHA-256 hash of the given values; the challenge string is single-use
	 * and only accepted within two minutes of being issued.
	 */
	public boolean validateOutlookHash(String objectSID, String userForestUPN, String hash, String challengeString,
                                       String secret) {
		// Checked only when assertions are enabled.
		assert Service.hasLength(hash);
		// The expected hash covers UPN, SID, challenge and secret in that order; equals compares
		// exactly, so the client's encoding and letter case must match HashUtils output.
		String expectedHash = HashUtils.getHash("SHA-256",
                userForestUPN + ':' + objectSID + ':' + challengeString + ':' + secret);
		if (expectedHash.equals(hash)) {
			// Removed before the age check, so an expired or valid challenge is spent either way;
			// a hash mismatch leaves it in place.
			Object value = WebAccessPublicKey.webaccSessionCache.remove(challengeString);
			// Only Long timestamps, as stored by getRandomString, qualify; a WeakReference stored
			// by isSameUser fails here.
			if (value instanceof Long) {
				// Issued at time t, the challenge is accepted until t + 120000 ms inclusive.
				if (System.currentTimeMillis() - 120_000L <= (Long) value) {
					return true;
				}
			}
			log.trace("Invalid random string: " + challengeString);
			return false;
		}
		log.trace("Invalid credentials");
		return false;
	}

}
