package com.dorroren.cfg.model;

/**
 * Post office of a domain with the addresses used to reach it for authentication (authPoa, authPort) and
 * for archiving (workerPoa, workerPort); forceAuth/forceWorker = 1 makes them mandatory. Also
 * exchanged as XML, so the field names are part of that format.
 */
public class PostOffice {
	private long id;
	private String postOfficeId;
	private String postOfficeName;
	private String authPoa;
	private long authPort;
	private String workerPoa;
	private long workerPort;
	private int forceAuth;
	private int forceWorker;
	private long cacheTime;
	private long storeTime;
	private Domain domain;

	public PostOffice() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPostOfficeId() {
		return postOfficeId;
	}

	public void setPostOfficeId(String postOfficeId) {
		this.postOfficeId = postOfficeId;
	}

	public String getPostOfficeName() {
		return postOfficeName;
	}

	public void setPostOfficeName(String postOfficeName) {
		this.postOfficeName = postOfficeName;
	}

	public String getAuthPoa() {
		return authPoa;
	}

	public void setAuthPoa(String authPoa) {
		this.authPoa = authPoa;
	}

	public long getAuthPort() {
		return authPort;
	}

	public void setAuthPort(long authPort) {
		this.authPort = authPort;
	}

	public String getWorkerPoa() {
		return workerPoa;
	}

	public void setWorkerPoa(String workerPoa) {
		this.workerPoa = workerPoa;
	}

	public long getWorkerPort() {
		return workerPort;
	}

	public void setWorkerPort(long workerPort) {
		this.workerPort = workerPort;
	}

	public int getForceAuth() {
		return forceAuth;
	}

	public void setForceAuth(int forceAuth) {
		this.forceAuth = forceAuth;
	}

	public int getForceWorker() {
		return forceWorker;
	}

	public void setForceWorker(int forceWorker) {
		this.forceWorker = forceWorker;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public long getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(long storeTime) {
		this.storeTime = storeTime;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}
}
