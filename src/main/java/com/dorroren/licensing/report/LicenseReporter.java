/*
 * Talks to the licensing portal through one shared RestTemplate using POST. It keeps a small
 * per-server record (a local GUID, the configured server ID and the ID the portal assigns)
 * encrypted with AES in a file under the application's config directory. getServerInfo loads that
 * record or creates and saves a fresh one. initializeServer posts it and stores the portal's
 * server ID, and signIn posts one license together with that portal ID. initializeExistingServer
 * initializes only when no portal ID is stored yet and then signs in every known license.
 */
package com.dorroren.licensing.report;

import com.dorroren.licensing.License;
import com.dorroren.licensing.LicenseInfo;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.utils.JSPLogger;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Reports server and license information to the licensing server.
 */
public class LicenseReporter {
  

  protected static final MNLogger log = MNLoggerImpl
      .getMNLogger(LicenseReporter.class);
  private static final String DORROREN_LICENSE_PORTAL_URL = "https://license-portal.example/ssl/licenseserver.php";
  private static final ClientHttpRequestFactory clientHttpRequestFactory = new DorrorenClientHttpRequestFactory();
  private static final RestTemplate restTemplate = new RestTemplate();
  private static final boolean S_MODE = false;
  private static final String RETAIN_CORE_VERSION = "RC-3.0";
  
  static {
    // Configures the shared RestTemplate once, at class load: string, form and Jackson converters
    // in that order, plus the custom request factory used for every exchange.
    List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
    messageConverters.add(new StringHttpMessageConverter());
    messageConverters.add(new FormHttpMessageConverter());
    messageConverters.add(new MappingJacksonHttpMessageConverter());
    restTemplate.setMessageConverters(messageConverters);
    restTemplate.setRequestFactory(clientHttpRequestFactory);
  }

  /**
   * Calls run() directly, so the work finishes on the caller's thread before this returns, and
   * run() discards any exception.
   */
  public static void initializeServerThreaded() {
    LicenseReporterThread licenseReporterThread = new LicenseReporterThread(
        LicenseAction.InitializeServer);
    licenseReporterThread.run();
  }

  /**
   * Same direct run() as above, for one license's sign-in.
   */
  public static void signInThreaded(License license) {
    LicenseReporterThread licenseReporterThread = new LicenseReporterThread(
        LicenseAction.SignIn, license);
    licenseReporterThread.run();
  }

  public static void initializeServer() throws Exception {
    ServerInfo serverInfo = getServerInfo();

    // With no configured server ID, nothing is sent.
    if (serverInfo == null) {
      return;
    }

    // Fill the new request object
    LicenseInitializeServerRequest initializeServerRequest = new LicenseInitializeServerRequest();
    // set the local guid
    if (serverInfo != null) {
      initializeServerRequest.setGuid(serverInfo.getGuid());
    }
    initializeServerRequest.setAction(LicenseAction.InitializeServer
      .getAction());
    // Local time is sent as epoch milliseconds in string form.
    initializeServerRequest.setLocalTime(String.valueOf(new Date().getTime()));
    initializeServerRequest.setProductVersion(RETAIN_CORE_VERSION);

    // Create a request for the POST request.
    HttpEntity<LicenseInitializeServerRequest> request = new HttpEntity<LicenseInitializeServerRequest>(
        initializeServerRequest);

    // Make The POST call to our server.
    ResponseEntity<LicenseInitializeServerResponse> response = restTemplate
      .exchange(DORROREN_LICENSE_PORTAL_URL, HttpMethod.POST, request,
        LicenseInitializeServerResponse.class);
    HttpStatus statusCode = response.getStatusCode();

    // The body is read as LicenseInitializeServerResponse; its server ID is stored on the record
    // before saving, so later sign-ins can send it.
    LicenseInitializeServerResponse licenseInitializeServerResponse = (LicenseInitializeServerResponse) response
      .getBody();
    String licenseServerId = licenseInitializeServerResponse.getServerId();
    serverInfo.setServerIdFromLicensingServer(licenseServerId);

    // The key and file come from the configured server ID, derived the same way as in
    // getServerInfo, so this overwrites the file the record was loaded from, now including the
    // portal ID.
    String serverId = serverInfo.getServerId();
    String encryptionKey = getEncryptionKey(serverId);
    
    File file = getServerInfoFile(serverId);
    saveServerInfo(serverInfo, encryptionKey, file);

    log.info(String.format("Getting status %s from license server", statusCode));
  }

  /**
   * Return an encryption key for the supplied serverId string.
   * 
   * @param serverId
   * Serial number of the server
   * @return An encryption key for the server.
   */
  private static String getEncryptionKey(
    String serverId) {
    // Pads with '0' and then cuts to exactly 16 characters: "ABC123" becomes "ABC1230000000000",
    // and a 20-character ID keeps its first 16.
    String encryptionKey = StringUtils.rightPad(serverId, 16, '0');
    encryptionKey = encryptionKey.substring(0, 16);
    return encryptionKey;
  }

  /**
   * Save an encrypted copy of the serverInfo object to file.
   * 
   * @param serverInfo
   * Populated serverInfo object
   * @param encryptionKey
   * Encryption key used to encrypt the serverInfo object
   * @param file
   * File to write the encrypted serverInfo properties to
   * @throws GeneralSecurityException
   * @throws IOException
   */
  private static void saveServerInfo(ServerInfo serverInfo,
    String encryptionKey,
    File file) throws GeneralSecurityException,
    IOException {
    // Writes the record as properties text, encrypts it with AES under the key, and overwrites the
    // file with the result.
    String decryptedServerInfo = ServerInfo.saveToProperties(serverInfo);
    String encryptedServerInfo = AES.encrypt(decryptedServerInfo,
      encryptionKey);
    FileUtils.writeStringToFile(file, encryptedServerInfo);
  }

  private static ServerInfo getServerInfo() throws IOException,
    GeneralSecurityException {
    // An empty configured server ID yields null, which every caller here treats as nothing to
    // report.
    String serverID = getServerID();
    if (com.dorroren.utils.StringUtils.isEmpty(serverID)) {
      return null;
    }

    String encryptionKey = getEncryptionKey(serverID);

    File file = getServerInfoFile(serverID);

    // No home directory to hold the server info file
    if (file == null) {
      return generateNewServerInfo(serverID, encryptionKey, file);
    }

    // check and make sure the file isnt empty
    String encodedServerInfo = FileUtils.readFileToString(file);
    ServerInfo serverInfo = null;
    // File is empty.
    if (com.dorroren.utils.StringUtils.isEmpty(encodedServerInfo)) {
      return generateNewServerInfo(serverID, encryptionKey, file);
    }

    // If we have made it here then there is a file that might have something in
    // it.
    try {

      // Decryption uses the same key derivation as saving, so a changed server ID cannot read an
      // older file.
      String decryptedServerInfo = AES.decrypt(encodedServerInfo,
        encryptionKey);
      serverInfo = ServerInfo.loadFromProperties(decryptedServerInfo);

      if (serverInfo != null) {
        return serverInfo;
      }
      else {
        return generateNewServerInfo(serverID, encryptionKey, file);
      }
    }
    catch (Exception e) {
      // If decrypting or parsing fails, the record is regenerated and the file overwritten, so the
      // GUID changes and any stored portal ID is lost.
      serverInfo = generateNewServerInfo(serverID, encryptionKey, file);
      return serverInfo;
    }
  }

  /**
   * Reloads the configuration on every call, so a changed server ID is picked up.
   */
  private static String getServerID() {
    ASConfig cfg = ASConfig.reloadCfg();
    String serverID = cfg.getServerID();
    return serverID;
  }

  private static File getServerInfoFile(
    String serverID) throws IOException {
    // The file name is the first five characters of the server ID; an ID shorter than five
    // characters throws StringIndexOutOfBoundsException.
    String fileName = serverID.substring(0, 5);

    String retainHome = JSPLogger.getRetainHome();
    if (retainHome == null) {
      return null;
    }

     // stored under WEB-INF/classes/config
     String serverInfoPath = JSPLogger.getRetainHome() 
         + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "config" 
         + File.separator + fileName + ".dat";

    File file = new File(serverInfoPath);
    // A missing file is created empty, so the caller's empty-content check leads to generating a
    // new record.
    if (!file.exists()) {
      file.createNewFile();
    }
    return file;
  }

  private static ServerInfo generateNewServerInfo(
    String serverID,
    String encryptionKey,
    File file) throws GeneralSecurityException,
    IOException {

    // A new record has a random GUID and the configured server ID but no portal ID until
    // initializeServer stores one.
    ServerInfo serverInfo = new ServerInfo();
    serverInfo.setGuid(UUID.randomUUID().toString());
    serverInfo.setServerId(serverID);
    saveServerInfo(serverInfo, encryptionKey, file);
    return serverInfo;
  }

  /**
   * Signs in one license; nothing is sent without a subject or without a server record. The
   * request carries the portal-assigned server ID from the stored record, and the response is read
   * only as a string so its status can be logged.
   */
  public static void signIn(License license) throws Exception {
    String subject = license.getSubject();
    if (subject == null)
      return;

    String licenseXml = license.getLicenseXml();
    String licenseSerial = license.getSerial();
    // The user count is passed on as the license's raw numUsers entry.
    String numUsers = license.get("numUsers");
    
    ServerInfo serverInfo = getServerInfo();
    if (serverInfo == null)
      return;

    // Fill the new request object
    LicenseSignInRequest licenseSignInRequest = new LicenseSignInRequest();
    // set the local guid
    if (serverInfo != null) {
      licenseSignInRequest.setGuid(serverInfo.getGuid());
    }

    licenseSignInRequest.setServerId(serverInfo
      .getServerIdFromLicensingServer());
    licenseSignInRequest.setAction(LicenseAction.SignIn.getAction());
    licenseSignInRequest.setLocalTime(String.valueOf(new Date().getTime()));
    licenseSignInRequest.setNumberOfUsers(numUsers);
    licenseSignInRequest.setSubject(subject);
    licenseSignInRequest.setLicenseSerial(licenseSerial);
    licenseSignInRequest.setLicenseXml(licenseXml);

    // Create a request for the POST request.
    HttpEntity<LicenseSignInRequest> request = new HttpEntity<LicenseSignInRequest>(
        licenseSignInRequest);

    // Make The POST call to our server.
    ResponseEntity<String> response = restTemplate.exchange(
      DORROREN_LICENSE_PORTAL_URL, HttpMethod.POST, request, String.class);
    HttpStatus statusCode = response.getStatusCode();
    log.info(String.format("Getting status %s from license server", statusCode));
  }

  /**
   * Manual entry point that signs in one license read from a fixed local path and prints any
   * exception.
   */
  public static void main(String[] args) {
    try {
      License lic = new License("c:/temp/rc-3.0.pem");
      signIn(lic);

    }
    catch (CertificateException e) {
      e.printStackTrace();
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same direct run() as the other threaded entry points.
   */
  public static void initializeExistingServerThreaded() {
    LicenseReporterThread licenseReporterThread = new LicenseReporterThread(
        LicenseAction.InitializeExistingServer);
    licenseReporterThread.run();
  }

  /**
   * Returns as soon as the record already holds a portal ID, so initialization and the bulk
   * sign-in happen only while none is stored.
   */
  public static void initializeExistingServer() throws Exception {
    ServerInfo serverInfo = getServerInfo();

    if (serverInfo == null)
      return;

    if (serverInfo != null
        && !com.dorroren.utils.StringUtils.isEmpty(serverInfo.getServerIdFromLicensingServer())) {
      return;
    }
    // If initializeServer throws, the exception propagates and no license is signed in.
    initializeServer();
    
    // we have a new server, lets register all of the licenses that we have.
    List<LicenseInfo> allLicenses = LicenseUtil.getAllLicenses();
    // Each license is rebuilt from the configured license path plus its own path; a failure on one
    // license is skipped so the rest are still signed in.
    for(LicenseInfo licenseInfo : allLicenses)
    {
      if(licenseInfo == null) {
        continue;
      }
      
      try
      {
        License license = new License(ASConfig.getCfg().getLicensePath() + File.separator + licenseInfo.getPath());
        signIn(license);
      }
      catch(Exception ex) {
        continue;
      }
    }
  }

}
