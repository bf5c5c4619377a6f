/*
 * Names the actions that can be sent to the licensing server; each constant carries the string
 * placed in a request's action field, here identical to the constant's name.
 */
package com.dorroren.licensing.report;

/**
 * Actions for interaction with the licensing server.
 */
public enum LicenseAction {
  GetUserTokenFromLicense("GetUserTokenFromLicense"),
  GetLicenseIDFromSerial("GetLicenseIDFromSerial"),
  RegisterServer("RegisterServer"),
  InitializeServer("InitializeServer"),
  SignIn("SignIn"),
  InitializeExistingServer("InitializeExistingServer");

  private String action;

  LicenseAction(String action) {
    this.action = action;
  }

  public String getAction() {
    return this.action;
  }

}
