package com.dorroren.licensing.report;

/**
 * Reply of the licensing server to the initialize call: the ID it gave this server.
 */
public class LicenseInitializeServerResponse {
  private String serverId;

  public String getServerId() {
    return serverId;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }
}
