package com.pelvidex.jobs.profile;

import com.dorroren.expiry.CustomExpire;

import java.util.ArrayList;
import java.util.List;

/**
 * The archiving profile of a job, sent to workers as XML. Message types, source types, status
 * types, user/resource selection and the attachments not to publish are bit sets: each setter takes
 * the bit and whether it is set.
 */
public class JobProfile {

	private String profileName;
	private String engineType;
	private String ruleName;
	private String categoryHandleMode;
	private boolean skipDeletedItems;
	private boolean skipSharedFolders;
	private boolean markArchivedItems;
	private boolean useMarkerToNarrowRange;
	private boolean stubOnlyMailItems;
	private boolean enableStubbing;
	private boolean enableArchiving;
	private boolean stubOnlySizeThreshold;
	private int stubSizeThreshold;
	private boolean indexInternetHeaders;
	private boolean sendProxyRightsToServer;
	private boolean doBackupTimestamp;
	private boolean doRetentionTimestamp;
	private boolean doItemStoreTimestamp;
	private boolean storeDistributionList;
	private int storageType;
	private int folderType;
	private int dateType;
	private long ndaysBeginRange;
	private long ndaysEndRange;
	private long dateNumberOfDays;
	private long dateRangeBeginDate;
	private long dateRangeEndDate;
	private int maximumAttachmentSize;
	private int msgType;
	private int sourceType;
	private int msgStatusType;
	private int usersResourceInclude;
	private int dontPublishAttachments;
	private List<FolderFilter> folders = new ArrayList<FolderFilter>();
	private List<AdvancedCriteria> advancedCriteria = new ArrayList<AdvancedCriteria>();
	private List<AdvancedCriteria> filteredAdvancedCriteria = new ArrayList<AdvancedCriteria>();
	private List<CustomExpire> customExpire = new ArrayList<CustomExpire>();

	public JobProfile() {
	}

	private static int setBit(int value, int bit, boolean on) {
		return on ? (value | bit) : (value & ~bit);
	}

	public void setMsgType(int bit, boolean on) {
		msgType = setBit(msgType, bit, on);
	}

	public void setSourceType(int bit, boolean on) {
		sourceType = setBit(sourceType, bit, on);
	}

	public void setMsgStatusType(int bit, boolean on) {
		msgStatusType = setBit(msgStatusType, bit, on);
	}

	public void setUsersResourceInclude(int bit, boolean on) {
		usersResourceInclude = setBit(usersResourceInclude, bit, on);
	}

	public void setDontPublishAttachments(int bit, boolean on) {
		dontPublishAttachments = setBit(dontPublishAttachments, bit, on);
	}

	public void addFolder(FolderFilter filter) {
		folders.add(filter);
	}

	public void addAdvancedCriteria(AdvancedCriteria criteria) {
		advancedCriteria.add(criteria);
	}

	public void addFilteredAdvancedCriteria(AdvancedCriteria criteria) {
		filteredAdvancedCriteria.add(criteria);
	}

	public void addToCustomExpire(CustomExpire expire) {
		customExpire.add(expire);
	}

	public int getFolderType() {
		return folderType;
	}

	public void setFolderType(int folderType) {
		this.folderType = folderType;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public void setEngineType(String engineType) {
		this.engineType = engineType;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public void setCategoryHandleMode(String categoryHandleMode) {
		this.categoryHandleMode = categoryHandleMode;
	}

	public void setSkipDeletedItems(boolean skipDeletedItems) {
		this.skipDeletedItems = skipDeletedItems;
	}

	public void setSkipSharedFolders(boolean skipSharedFolders) {
		this.skipSharedFolders = skipSharedFolders;
	}

	public void setMarkArchivedItems(boolean markArchivedItems) {
		this.markArchivedItems = markArchivedItems;
	}

	public void setUseMarkerToNarrowRange(boolean useMarkerToNarrowRange) {
		this.useMarkerToNarrowRange = useMarkerToNarrowRange;
	}

	public void setStubOnlyMailItems(boolean stubOnlyMailItems) {
		this.stubOnlyMailItems = stubOnlyMailItems;
	}

	public void setEnableStubbing(boolean enableStubbing) {
		this.enableStubbing = enableStubbing;
	}

	public void setEnableArchiving(boolean enableArchiving) {
		this.enableArchiving = enableArchiving;
	}

	public void setStubOnlySizeThreshold(boolean stubOnlySizeThreshold) {
		this.stubOnlySizeThreshold = stubOnlySizeThreshold;
	}

	public void setStubSizeThreshold(int stubSizeThreshold) {
		this.stubSizeThreshold = stubSizeThreshold;
	}

	public void setIndexInternetHeaders(boolean indexInternetHeaders) {
		this.indexInternetHeaders = indexInternetHeaders;
	}

	public void setSendProxyRightsToServer(boolean sendProxyRightsToServer) {
		this.sendProxyRightsToServer = sendProxyRightsToServer;
	}

	public void setDoBackupTimestamp(boolean doBackupTimestamp) {
		this.doBackupTimestamp = doBackupTimestamp;
	}

	public void setDoRetentionTimestamp(boolean doRetentionTimestamp) {
		this.doRetentionTimestamp = doRetentionTimestamp;
	}

	public void setDoItemStoreTimestamp(boolean doItemStoreTimestamp) {
		this.doItemStoreTimestamp = doItemStoreTimestamp;
	}

	public void setStoreDistributionList(boolean storeDistributionList) {
		this.storeDistributionList = storeDistributionList;
	}

	public void setStorageType(int storageType) {
		this.storageType = storageType;
	}

	public void setDateType(int dateType) {
		this.dateType = dateType;
	}

	public void setNdaysBeginRange(long ndaysBeginRange) {
		this.ndaysBeginRange = ndaysBeginRange;
	}

	public void setNdaysEndRange(long ndaysEndRange) {
		this.ndaysEndRange = ndaysEndRange;
	}

	public void setDateNumberOfDays(long dateNumberOfDays) {
		this.dateNumberOfDays = dateNumberOfDays;
	}

	public void setDateRangeBeginDate(long dateRangeBeginDate) {
		this.dateRangeBeginDate = dateRangeBeginDate;
	}

	public void setDateRangeEndDate(long dateRangeEndDate) {
		this.dateRangeEndDate = dateRangeEndDate;
	}

	public void setMaximumAttachmentSize(int maximumAttachmentSize) {
		this.maximumAttachmentSize = maximumAttachmentSize;
	}
}
