/*
 * Wraps one LicenseAction, plus a license when signing in, as a Runnable that calls the matching
 * LicenseReporter method. run catches every Throwable, so no failure reaches the caller, and
 * actions without a case here do nothing.
 */
package com.dorroren.licensing.report;

import com.dorroren.licensing.License;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Runs a licensing server action.
 */
public class LicenseReporterThread implements Runnable {
  LicenseAction           action;
  License                 license;
  protected static final MNLogger log     = MNLoggerImpl
      .getMNLogger(LicenseReporterThread.class);
  private static final boolean    silence = true;

  public LicenseReporterThread(LicenseAction action) {
    this.action = action;
  }

  /**
   * Constructor for SignIn
   * 
   * @param action
   * @param license
   */
  public LicenseReporterThread(LicenseAction action, License license) {
    this.action = action;
    this.license = license;
  }

  /**
   * Performs the actions that have been set.
   */
  public void run() {
    try {
      switch(action) {
      // Sign-in needs the license from the two-argument constructor; without one, nothing happens.
      case SignIn: {
        if(license != null)
          LicenseReporter.signIn(license);
        break;
      }
      case InitializeServer: {
        LicenseReporter.initializeServer();
        break;
      }
      case InitializeExistingServer: {
        
        LicenseReporter.initializeExistingServer();
        break;
      }
      // GetUserTokenFromLicense, GetLicenseIDFromSerial and RegisterServer land here and are
      // ignored.
      default:
        break;
      }
    }
    catch (Throwable t) {
      // eat the exception
    }
  }
}
