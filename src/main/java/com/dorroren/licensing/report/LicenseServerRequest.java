package com.dorroren.licensing.report;

/**
 * Base of the requests sent to the licensing server: every request names its action.
 */
public class LicenseServerRequest {
  protected String action;

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }
}
