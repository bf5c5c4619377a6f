/*
 * Applies batches of device add, delete and resend requests and reports their failures as
 * localized messages. performOperation splits the batch by type and runs deletes, then adds, then
 * resends, stopping after the first stage that adds a message. Adds store a device row with a
 * fresh enrollment code and email an activation link built from that code. Deletes remove database
 * rows in one transaction and then unregister each device from the router. Resends look up the
 * stored device by its code and mail the link again. getSortedDevices lists stored devices,
 * narrowed by an email prefix.
 */
package com.dorroren.mobile.management.devices;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.DeviceDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Device;
import com.dorroren.dao.DeviceProperty;
import com.dorroren.dao.RTNID;
import com.dorroren.io.StreamUtils;
import com.dorroren.management.Worker;
import com.dorroren.mobile.http.router.DeviceManagementCommunicationParams;
import com.dorroren.mobile.http.router.DeviceManagementCommunications;
import com.dorroren.mobile.http.router.DeviceManagementCommunicationsImpl;
import com.dorroren.mobile.http.router.MobileDeleteDeviceResponse;
import com.dorroren.mobile.http.router.MobileRouterCommunication;
import com.dorroren.mobile.http.router.MobileRouterCommunicationImpl;
import com.dorroren.mobile.http.setup.MobileRegistration;
import com.dorroren.mobile.management.MobileDefaults;
import com.dorroren.mobile.management.MobileJobUtilities;
import com.dorroren.mobile.management.MobileManagement;
import com.dorroren.mobile.management.MobileServer;
import com.dorroren.search.table.Localizer;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.SMTPParams;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.mail.MessagingException;

import org.apache.commons.lang.StringUtils;

public class DeviceManagement 
{
  private static final MNLogger log = MNLoggerImpl.getMNLogger(DeviceManagement.class);
  private static final DeviceSorter DEVICE_SORTER = new DeviceSorter();
  
  /**
   * Returns the failure messages; an empty list means every stage that ran raised none. Each
   * operation is cast by its reported type, so a type that disagrees with the class fails with
   * ClassCastException.
   */
  public List<String> performOperation(Localizer localizer, List<DeviceOperation> operations)
  {
    List<RemoveDeviceOperation> deletes = new ArrayList<RemoveDeviceOperation>();
    List<AddDeviceOperation> adds = new ArrayList<AddDeviceOperation>();
    List<ResendEmailOperation> resends = new ArrayList<ResendEmailOperation>();
    
    for(DeviceOperation d : operations)
    {
      if(d.getOperationType().equals(OperationType.add))
        adds.add((AddDeviceOperation) d);
      else if(d.getOperationType().equals(OperationType.delete))
        deletes.add((RemoveDeviceOperation) d);
      else if(d.getOperationType().equals(OperationType.resend))
        resends.add((ResendEmailOperation) d);
    }
    List<String> badItems = new ArrayList<String>();
    
    Worker worker = new MobileJobUtilities(NullLocalizer.instance).loadOrNullWorker();
    
    // Without a worker or a retain endpoint no link can be built, so the whole batch ends with a
    // single server error before anything is changed.
    if (worker == null)
    {
      log.debug("Worker is null. This means that the user hasn't created it yet.");
      badItems.add(localizer.localize("mobile.error.server"));
      return badItems;
    }
    
   
    MobileServer retainEndPoint = new MobileJobUtilities(NullLocalizer.instance).getRetainEndPoint(worker);
    if (retainEndPoint == null)
    {
      badItems.add(localizer.localize("mobile.error.server"));
      return badItems;
    }
    
    
    String provisioningEndPoint = MobileManagement.endPointFromServer(retainEndPoint) + MobileDefaults.getDefaultDeviceSetupPage();
    
    // Each stage is judged by whether the list grew. For example, size 0 before the deletes and 1
    // after returns at once, so adds and resends never run.
    int bad = badItems.size();
    if(!deletes.isEmpty())
      processDeletes(badItems, deletes, localizer);
    if(badItems.size() != bad)
    	return badItems;
    
    // These parameters are needed only for the router URL given to adds and resends. Deletes fetch
    // their own copy, so a missing tenant ID or router server is reported only after the deletes
    // have run.
    DeviceManagementCommunicationParams dmParams = getDMParams();
    
    if(dmParams == null)
    {
      String message = localizer.localize("mobile.error.router");
      message = String.format(message, "null");
      badItems.add(message);
      return badItems;
    }


    String routerEndpoint = dmParams.getEndPoint();

    bad = badItems.size();
    if(!adds.isEmpty())
      processAdds(badItems, adds, localizer, provisioningEndPoint, routerEndpoint);
    if(badItems.size() != bad)
    	return badItems;
    if(!resends.isEmpty()) 
    	processResends(badItems, resends, localizer, provisioningEndPoint, routerEndpoint);
    return badItems;
  }


  /**
   * Shares one transaction holder across the loop. Each device is committed before the code
   * notification and email, so a later mail failure does not undo the stored device. The begin at
   * the loop end opens the transaction for the next item. Items skipped by continue leave the
   * current transaction open for the next one.
   */
  private void processAdds(List<String> badItems, List<AddDeviceOperation> adds, Localizer localizer, String provisioningEndPoint, String routerBaseURL) 
  {
    ITransactionHolder txMgr = new TransactionHolder();
    DeviceManagementCommunications dmc = new DeviceManagementCommunicationsImpl();
    
    try {
    	txMgr.begin();
    	for(AddDeviceOperation add : adds)
        {
      	  log.info("Process " + add);
          // Adds without an email are skipped silently and add no message.
          if(StringUtils.isEmpty(add.getEmail())) continue;
          
          DeviceManagementCommunicationParams params = getDMParams();
          if(params == null)
          {
        	txMgr.setException(true);
            badItems.add(localizer.localize("mobile.error.mdm.missing"));
            return;
          }
          
          String enrollmentCode = generateEnrollmentCode();
          if(StringUtils.isEmpty(enrollmentCode)) 
          {
      	     log.warn("Unable to generate enrollment code. Continuing to next device operation.");
      	     continue;
          }
          
          String email = add.getEmail().trim();
          String name = add.getDisplayName();
          // Duplicates are reported per address and do not stop the remaining adds.
          if(!ensureUniqueEmail(email))
          {
        	  badItems.add(localizer.localize("device.duplicate") + ": " + email);
        	  continue;
          }
          createNewDeviceIfMissing(enrollmentCode, email, name);
          //FIXME need corresponsing backout code in case of exception.
          txMgr.commit();
          
          dmc.notifyNewEnrollmentCode(enrollmentCode, params);
         
          // A missing tenant ID abandons all remaining adds. Devices already committed stay
          // stored.
          String tenantID = ModuleConfig.getInstance().get("tenantid", MessagingSystemTypes.mobile, "");
          if(StringUtils.isEmpty(tenantID)) 
          {
      	    log.error("Unable to get tenant ID from mobile module configuration.");
      	    txMgr.setException(true);
            badItems.add(localizer.localize("mobile.error.mdm.missing"));
            return;
          }
          
          log.info("Sending enrollment email to " + name + " (" + email + ")");
          // Mail failures are recorded per device, and the loop goes on to the next add.
          try {
          generateEMail(enrollmentCode, tenantID, email, name, provisioningEndPoint, routerBaseURL);
          }catch(Exception e)
          {
        	  log.error("", e);
        	  badItems.add(localizer.localize("mobile.error.exception", new String[]{e.getMessage() + " "}));
          }
          
          txMgr.begin();
        }
    }catch(Exception e)
    {
    	txMgr.setExceptionObject(e);
		badItems.add(localizer.localize("mobile.error.exception", new String[]{e.getMessage() + " "}));
    }finally
    {
    	txMgr.commitOrRollback();
    }
  }


  /**
   * Each resend gets its own short lookup transaction. The email and link are produced after
   * commitOrRollback, outside any transaction.
   */
  private void processResends(List<String> badItems, List<ResendEmailOperation> resends, Localizer localizer, String provisioningEndPoint, String routerBaseURL) 
  {
    ITransactionHolder txMgr = new TransactionHolder();
	
    for(ResendEmailOperation resend : resends)
    {
  	  log.info("Process " + resend);
  	  Device device = null;
  	  String enrollmentCode = "";
  	  
  	  DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
      try
      {
    	txMgr.begin();
        enrollmentCode = resend.getEnrollmentCode();
        // An empty code skips this resend without a message. The finally block still runs
        // commitOrRollback for the transaction begun above.
        if(!StringUtils.isEmpty(enrollmentCode))
        {
          device = dao.getDeviceByEnrollmentCode(enrollmentCode);
        }else continue;
      }catch(Exception e) 
      {
    	txMgr.setExceptionObject(e);
      }finally
      {
    	txMgr.commitOrRollback();
      }
      // An unknown code, or a lookup that threw, leaves device null, and the resend is skipped
      // without a message.
      if(device == null) continue;
      String email = "";
      String name = "";
      Set<DeviceProperty> dps = device.getProperties();
      // Properties named other than email or name are ignored. If a name repeats, the last one
      // read wins.
      for(DeviceProperty dp: dps) 
      {
        if(dp.getPropertyName().equals("email")) email = dp.getPropertyValue().trim();
        if(dp.getPropertyName().equals("name")) name = dp.getPropertyValue();
      }

      String tenantID = ModuleConfig.getInstance().get("tenantid", MessagingSystemTypes.mobile, "");

      // A missing tenant ID returns at once, so later resends in the batch are not mailed.
      if(StringUtils.isEmpty(tenantID)) {
        log.error("Unable to get tenant ID from mobile module configuration.");
        txMgr.setException(true);
        badItems.add(localizer.localize("mobile.error.mdm.missing"));
        return;
      }


      log.info("Resending enrollment email to " + name + " (" + email + ")");
      try {
          generateEMail(enrollmentCode, tenantID, email, name, provisioningEndPoint, routerBaseURL);
      } catch(Exception e)
      {
          log.error("", e);
          badItems.add(localizer.localize("mobile.error.exception", new String[]{e.getMessage() + " "}));
      }
      
    }
  }

  /**
   * True when the DAO returns null or an empty list for the trimmed address. Any existing match,
   * even one, counts as a duplicate.
   */
  private boolean ensureUniqueEmail(String email)
  {
	  DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
	  List<Device> devices = dao.getDevicesByEmail(email);
	  if(devices == null  || devices.size() == 0) return true;
	  log.error("Database already contains " + devices.size() + " instances of email " + email);
	  return false;
  }
  
  private static String generateEnrollmentCode() {
    EnrollmentCodeFactory ecf = new EnrollmentCodeFactory();
    return ecf.getEnrollmentCode();
  }

  
  /**
   * Does nothing but warn when a device already holds this code. Otherwise it stores a device with
   * placeholder identifiers and zero registration time, stamps the generation time, and stores the
   * email and name properties linked to it.
   */
  private void createNewDeviceIfMissing(String enrollmentCode, String email, String name) 
  {
    DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
    Device d = dao.getDeviceByEnrollmentCode(enrollmentCode); // check for existing enrollment code

    if (d == null) {
      log.info("Creating new device entry...");
      d = new Device();
      d.setDeviceSystem(0L);
      d.setDeviceType(0L);
      d.setDeviceID(" ");
      d.setEnrollmentCode(enrollmentCode);
      d.setGenerationTime(System.currentTimeMillis());
      d.setRegistrationTime(0L);
      d.setInternalUID(" ");

      DeviceProperty dp = new DeviceProperty();
      dp.setDevice(d);
      dp.setPropertyName("email");
      dp.setPropertyValue(email);

      // Save the device and properties
      dao.save(d);
      dao.save(dp);

      dp = new DeviceProperty();
      dp.setPropertyName("name");
      dp.setPropertyValue(name);
      dp.setDevice(d);
      d.getProperties().add(dp);

      dao.save(dp);
    } else {
      log.warn("Enrollment code there already..");
    }
  }



  private void generateEMail(String enrollmentCode, String tenantId, String emailAddress, String name, String  provisioningEndPoint, String routerBaseURL) 
  throws UnsupportedEncodingException,
      MessagingException
  {
    StringBuilder sb = new StringBuilder();

    sb.append(MobileDefaults.getMagicURLBase());
    
    // A null provisioning endpoint throws a MessagingException before any text is encoded or sent.
    if(provisioningEndPoint == null)
      throw new MessagingException("retainEndpoint not defined");
    sb.append("?");
    sb.append("&enrollmentCode=");
    sb.append(URLEncoder.encode(enrollmentCode, "UTF-8"));
    sb.append("&tenantid=");
    sb.append(URLEncoder.encode(tenantId, "UTF-8"));
    sb.append("&email=");
    sb.append(URLEncoder.encode(emailAddress.trim(), "UTF-8"));
    if(StringUtils.isEmpty(name))    
      sb.append("&name=");
    else sb.append("&name=" + URLEncoder.encode(name.trim(), "UTF-8"));
    sb.append("&endpoint=" + URLEncoder.encode(provisioningEndPoint, "UTF-8")); 
    sb.append("&routerURL=" + URLEncoder.encode(routerBaseURL, "UTF-8"));

    String url = sb.toString();

    ASConfig cfg = ASConfig.getCfg();
    SMTPParams params =
      new SMTPParams(
        cfg.getMailServer(),
        emailAddress,
        cfg.getMailFrom(),
        cfg.getMailUser(),
        cfg.getMailPassword());
    doMail(params, name, url);
  }
  
  /**
   * Runs in two phases. All database deletes share one transaction, and the first failure stops
   * the loop, marks the transaction with the exception and skips router unregistration entirely.
   * Only after that are devices removed from the router.
   */
  private void processDeletes(List<String> badItems, List<RemoveDeviceOperation> deletes, Localizer localizer)
  {
	  
	DeviceManagementCommunicationParams params = getDMParams();
    if(params == null) 
    {
      badItems.add(localizer.localize("mobile.error.mdm.missing"));
      return;
    }


      ITransactionHolder txMgr = new TransactionHolder();
      DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
      RemoveDeviceOperation lastDelete = null;
      try
      {
	  	  txMgr.begin();
	      RTNID e = null;
		  for(RemoveDeviceOperation d : deletes)
		  {
		      log.info("Processing " + d);
		      // lastDelete records the operation being processed, so an error message can name the
		      // one that failed.
		      lastDelete = d;
		      e = lastDelete.getDatabasePrimaryKey();
	          dao.deleteByPKID(e);
		  }
      }
      catch(Exception e)
      {
        txMgr.setExceptionObject(e);
        badItems.add(localizer.localize("mobile.error.exception", new String[]{e.getMessage() + " " + lastDelete}));
        return;
      }finally
      {
        txMgr.commitOrRollback();  
      }
      // Router refusals are only logged. An exception stops the loop, and its message names
      // lastDelete, which by then is the final operation of the database loop.
      try {
		  for(RemoveDeviceOperation d : deletes)
		  {
			  String deviceID = d.getDeviceID();
		      // Devices without a device ID are not unregistered from the router.
		      if(StringUtils.isEmpty(deviceID))continue;
		        
		      MobileDeleteDeviceResponse deleteResponse = removeDeviceFromRouter(deviceID, params.getTenantID());
		      if(!MobileDeleteDeviceResponse.StatusCode.ok.equals(deleteResponse.getCode())) {
		        log.error("Error when unregistering " + deviceID + "  from router " + deleteResponse);
		      }
		  }
      }catch(Exception e)
      {
    	  badItems.add(e.getMessage() + " " + lastDelete);
      }
      
     
  }
 
  
  
  /**
   * Reuses the router server's host, port and security with the deletion base path. Any exception
   * is reported and turned into DEFAULT_ERROR, so the caller sees a response that is not ok
   * instead of an exception.
   */
  private MobileDeleteDeviceResponse removeDeviceFromRouter(final String deviceID,
      final String tenantID)
  {
    MobileRouterCommunication mrc = new MobileRouterCommunicationImpl();
    
    MobileServer routerServer = MobileRegistration.getServer("router");
    
    MobileServer routerEndPoint = new MobileServer(
        routerServer.getHost(), 
        routerServer.getPort(),
        routerServer.getSecurity(),
        MobileDefaults.getDefaultRouterDeletionBase());
    
    String endPoint = MobileManagement.endPointFromServer(routerEndPoint);
    
    log.info("Using routerEndPoint=" + endPoint + " tenantID=" + tenantID);
    try
    {
      return mrc.deleteDeviceFromRouter(deviceID, endPoint, tenantID);
    }
    catch(Exception e) 
    {
      ErrorHandle.reportError("deleteFromRouter", e);
      return MobileDeleteDeviceResponse.DEFAULT_ERROR;
    }
  }
  
  /**
   * Returns null when the mobile tenant ID is empty or no router server is registered. Otherwise
   * it pairs the tenant ID with the router server's endpoint.
   */
  private DeviceManagementCommunicationParams getDMParams()
  {
    String tenantID = ModuleConfig.getInstance().get("tenantid", MessagingSystemTypes.mobile, "");
    if(StringUtils.isEmpty(tenantID)) {
      log.error("Tenant ID missing");
      return null;
    }

    MobileServer server = MobileRegistration.getServer("router");
    if(server == null) {
      log.error("No mdmEndPoint");
      return null;
    }
    
    String endPoint = MobileManagement.endPointFromServer(server);
    return new DeviceManagementCommunicationParams(tenantID, endPoint);
  }
  
  /**
   * Fills the classpath HTML template, takes the subject from its title element, and sends it as
   * MIME mail with an HTML body, a fallback text line and a header image. A template that cannot
   * be read is rethrown as MessagingException.
   */
  private void doMail(SMTPParams smtpParams,
    String name,
    String magicURL)
    throws MessagingException
  {
    String htmlTemplateRelativePath = "/config/mobile/registeruser.html";
    InputStream htmlTemplateStream =
      DeviceManagement.class.getResourceAsStream(htmlTemplateRelativePath);

    String htmlMessage = null;
    try
    {
      htmlMessage = StreamUtils.readCompleteInputStream(htmlTemplateStream, "UTF-8");
    }catch(IOException e)
    {
      ErrorHandle.reportError("doMail", e);
      throw new MessagingException(ErrorHandle.exceptionToString(e));
    }
    
    htmlMessage = htmlMessage.replaceAll("\\[\\[product\\]\\]", BrandingFactory.getInstance().getProductName());
    // quoteReplacement keeps $ and backslash in the URL literal. Without it, replaceAll would read
    // them as group references.
    htmlMessage = htmlMessage.replaceAll("\\[\\[activateHREF\\]\\]", Matcher.quoteReplacement(magicURL));
    // the name may be missing or contain characters special to replaceAll
    htmlMessage = htmlMessage.replaceAll("\\[\\[name\\]\\]", name == null ? "" : Matcher.quoteReplacement(name));
    // These four placeholders use replaceFirst, so only their first occurrence is replaced.
    htmlMessage =
      htmlMessage.replaceFirst(
        "\\[\\[gwavaURLLabel\\]\\]",
        BrandingFactory.getInstance().getDORRORENRootWebSite());
    htmlMessage =
      htmlMessage.replaceFirst(
        "\\[\\[gwavaURL\\]\\]",
        BrandingFactory.getInstance().getDORRORENRootWebSite());
    htmlMessage =
      htmlMessage.replaceFirst(
        "\\[\\[productNameLabel\\]\\]",
        BrandingFactory.getInstance().getProductName());
    htmlMessage =
      htmlMessage.replaceFirst(
        "\\[\\[productNameURL\\]\\]",
        BrandingFactory.getInstance().getDORRORENMarketingSite());

    // Example: in "<html><title>Join</title>", indexOf gives 6, which moves to 13, and the closing
    // tag is at 17, so the subject is "Join". A title at index 0, or a missing closing tag, leaves
    // the subject empty.
    int titleStart = htmlMessage.indexOf("<title>");
    if(titleStart > 0) titleStart += "<title>".length();
    int titleEnd = htmlMessage.indexOf("</title>");

    String subject = "";
    if(titleStart > 0 && titleEnd > titleStart) subject =
      htmlMessage.substring(titleStart, titleEnd);

    String imageRelativePath = "/config/publish/jobheader.png";
    MobileRegistration.sendMime(
      smtpParams,
      subject,
      "Your email client does not support HTML messages",
      htmlMessage,
      imageRelativePath);
  }

  /**
   * Reads every stored device in one transaction. The done flag stops commitOrRollback from
   * running again after a successful commit. A RuntimeException marks the transaction and returns
   * the list as it stood, which is empty if the read failed. A null result from the DAO becomes an
   * empty list.
   */
  public List<Device> getSortedDevices(String discriminator)
  {
    DeviceDaoImpl dao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
    ITransactionHolder txMgr = new TransactionHolder();
    List<Device> devices = new ArrayList<Device>();
    boolean done = false;
    try {
      txMgr.begin();
      devices = dao.getListOfDevicesByRegistrationDate();
      txMgr.commit();
      done = true;
      
      if(devices != null)
      {  
        Collections.sort(devices, DEVICE_SORTER);
        // Removes in place the devices whose email does not start with the discriminator.
        DEVICE_SORTER.filter(discriminator, devices);
      } else {
          devices = new ArrayList<Device>();
      }
      return devices;
    } catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
      return devices;
    } finally {
      if(!done) txMgr.commitOrRollback();
    }
 }
}
