/*
 * Holds the string fields posted to the licensing server for server initialization, and, through
 * the LicenseSignInRequest subclass, for sign-in as well; the action field is set through the
 * LicenseServerRequest parent. LicenseReporter fills it through the setters and hands it to
 * RestTemplate, whose converters turn it into the request body.
 */
package com.dorroren.licensing.report;

/**
 * Request information to send to the licensing server for 
 * interaction with the licensing server.
 */
public class LicenseInitializeServerRequest extends LicenseServerRequest {
  /**
   * LicenseReporter.initializeServer sets this to its fixed core version constant.
   */
  protected String productVersion;
  /**
   * Milliseconds since the epoch, as a decimal string.
   */
  protected String localTime;
  /**
   * For sign-in, this is the server ID that the licensing server returned during initialization
   * and that is kept in the stored server record.
   */
  protected String serverId;
  protected String licenseSerial;
  protected String licenseId;
  protected String licenseUid;
  protected String activeUsers;
  protected String activity;
  /**
   * The raw numUsers value from the license, not parsed.
   */
  protected String numberOfUsers;
  /**
   * A random UUID generated once per stored server record and reused on later requests.
   */
  protected String guid;
  /**
   * Sign-in sends nothing at all when the license has no subject.
   */
  protected String subject;
  protected String licenseXml;

  public String getProductVersion() {
    return productVersion;
  }

  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }

  public String getLocalTime() {
    return localTime;
  }

  public void setLocalTime(String localTime) {
    this.localTime = localTime;
  }

  public String getActiveUsers() {
    return activeUsers;
  }

  public void setActiveUsers(String activeUsers) {
    this.activeUsers = activeUsers;
  }

  public String getActivity() {
    return activity;
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }

  public String getServerId() {
    return serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }

  public String getLicenseSerial() {
    return licenseSerial;
  }

  public void setLicenseSerial(String licenseSerial) {
    this.licenseSerial = licenseSerial;
  }

  public String getNumberOfUsers() {
    return numberOfUsers;
  }

  public void setNumberOfUsers(String numberOfUsers) {
    this.numberOfUsers = numberOfUsers;
  }

  public String getLicenseUid() {
    return licenseUid;
  }

  public void setLicenseUid(String licenseUid) {
    this.licenseUid = licenseUid;
  }

  public String getLicenseId() {
    return licenseId;
  }

  public void setLicenseId(String licenseId) {
    this.licenseId = licenseId;
  }

  /**
   * @return the subject
   */
  public String getSubject() {
    return subject;
  }

  /**
   * @param subject the subject to set
   */
  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * @return the licenseXml
   */
  public String getLicenseXml() {
    return licenseXml;
  }

  /**
   * @param licenseXml the licenseXml to set
   */
  public void setLicenseXml(String licenseXml) {
    this.licenseXml = licenseXml;
  }

}
