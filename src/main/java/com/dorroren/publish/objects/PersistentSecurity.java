package com.dorroren.publish.objects;

import com.dorroren.publish.api.PubError;
import com.dorroren.publish.api.PubUtils;
import com.dorroren.publish.api.PublishException;
import com.dorroren.utils.Service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.dom4j.Element;

/**
 * Properties that can be cached to enforce security of the Folder and
 * Attachment API.
 *
 */
public class PersistentSecurity {

	@Override
	public String toString() {
		return "PersistentSecurity [challengeStr=" + challengeStr
				+ ", hasAdminSearch=" + hasAdminSearch + ", primaryUuid="
				+ primaryUuid + ", saltStr=" + saltStr + ", secondaryUuid="
				+ secondaryUuid + ", sessionId=" + sessionId + "]";
	}

	private final String										challengeStr;

	private volatile boolean									hasAdminSearch				= false;					//indicates whether the user is authorized to search for arbitrary uuids

	public boolean isHasAdminSearch() {
		return hasAdminSearch;
	}

	public void setHasAdminSearch(final boolean hasAdminSearch) {
		this.hasAdminSearch = hasAdminSearch;
	}

	public String getPrimaryUuid() {
		return primaryUuid;
	}

	public void setPrimaryUuid(final String primaryUuid) {
		this.primaryUuid = primaryUuid;
	}

	public String getChallengeStr() {
		return challengeStr;
	}

	public String getSaltStr() {
		return saltStr;
	}

	/**
	 * Read-only view; callers add entries through addSecondaryUID.
	 */
	public Set<String> getSecondaryUuid() {
		return Collections.unmodifiableSet(secondaryUuid);
	}

	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Null ids are ignored so the set never holds null, which isSafeUid relies on when it calls
	 * equalsIgnoreCase on each entry.
	 */
	public void addSecondaryUID(final String UID){
		if(UID == null){
			return;
		}
		secondaryUuid.add(UID);
	}

	/**
	 * Empty until set; an empty primary never matches in isSafeUid.
	 */
	private volatile String										primaryUuid					= "";						//the folder that the user is authorized to use the API for
	private final String										saltStr;												//the salt string assigned to this session
	private final Set<String>									secondaryUuid				= new HashSet<String>();	//any other folders that the user is authorized to use the API for

	private final String										sessionId;

	public PersistentSecurity(
			final String saltString,
			final String challengeString,
			final String sessionID) {
		saltStr =saltString;
		challengeStr=challengeString;
		sessionId=sessionID;
	}

	/**
	 * Validates that the sessionId can access the uuid.
	 * Throws an PublishException if the uuid is not allowable.
	 *
	 * @param uuid
	 * @throws PublishException
	 */
	public void validateUuid(final String uuid)
	throws PublishException {
		assert Service.hasLength(uuid);
		// Rejection is reported with an "en" status element regardless of the session language.
		if(!isSafeUid(uuid)){
			String errMessage =	sessionId +
					" is not authorized to access uuid: " +
					uuid;
			Element statusNode = PubUtils.createStatusElement(
					"en",
					PubError.AUTHORIZATION_INVALID
			);
			throw new PublishException(
					errMessage,
					statusNode
			);
		}
	}

	/**
	 * Validates that the primary or secondary folder matches the
	 * requested folder.
	 *
	 * @param uuid requested folder uuid
	 * @return true if the uuid matches either, false otherwise
	 */
	public boolean isSafeUid(final String uuid) {
		assert Service.hasLength(uuid);
			boolean isSafe = false;
			// An empty or null uuid is always rejected, even for admin search, when assertions are
			// disabled.
			if(Service.hasLength(uuid)){
				// Admin search grants every uuid without checking the primary or secondary
				// folders.
				if(hasAdminSearch){
					isSafe = true;
				}else{
					// Matching ignores case, so "ABC" and "abc" refer to the same folder.
					if(Service.hasLength(primaryUuid) && primaryUuid.equalsIgnoreCase(uuid) ){
						isSafe = true;
					}else{
						if(secondaryUuid != null){
							for (String secondary : secondaryUuid) {
								if(secondary.equalsIgnoreCase(uuid)){
									return true;
								}
							}
							isSafe = false;
						}
					}
				}
			}
			return isSafe;
	}

}
