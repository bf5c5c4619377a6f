/*
 * Immutable record of the caller's admin name, password, IP address and language code. Its
 * toString redacts the password unless securePrint is false.
 */
package com.dorroren.publish.objects;

public class PublisherIdentity {

	private final String							adminName;
	private final String							adminPassword;
	private final String							ipAddress;
	private final String							languageCode;
	private final boolean							securePrint;
	public String getAdminName() {
		return adminName;
	}
	public String getAdminPassword() {
		return adminPassword;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public String getLanguageCode() {
		return languageCode;
	}
	public PublisherIdentity(
			final String adminName,
			final String adminPassword,
			final String ipAddress,
			final String languageCode
	){

		// The four-argument form always turns redaction on.
		this(adminName, adminPassword,ipAddress, languageCode, true);

	}
	/**
	 * @param securePrint allows toString to hide the password
	 */
	public PublisherIdentity(
			final String adminName,
			final String adminPassword,
			final String ipAddress,
			final String languageCode,
			boolean securePrint
	){

		this.adminName= adminName;
		this.adminPassword = adminPassword;
		this.ipAddress = ipAddress;
		this.languageCode = languageCode;
		this.securePrint=securePrint;

	}
	@Override
	public String toString() {
		// Only the password depends on securePrint; the admin name, IP address and language code
		// are always printed.
		return "PublisherIdentity [getAdminName()=" + getAdminName()
				+ ", getAdminPassword()="
				+ (securePrint ? "<redacted>" : getAdminPassword())
				+ ", getIpAddress()=" + getIpAddress() + ", getLanguageCode()="
				+ getLanguageCode() + "]";
	}
}
