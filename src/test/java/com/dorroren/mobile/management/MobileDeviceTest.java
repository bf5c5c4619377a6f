package com.dorroren.mobile.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.authenticate.OutsideServersTest;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Device;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Worker;
import com.dorroren.mobile.management.devices.AddDeviceOperation;
import com.dorroren.mobile.management.devices.DeviceManagement;
import com.dorroren.mobile.management.devices.DeviceOperation;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.testsupport.TestHost;
import com.dorroren.testsupport.TestHost.Browser;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.MD5Utils;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import standin.StandIns;

/**
 * A mobile device added on the device page registers through Server/mobilesetup.jsp, as the link
 * of its activation mail leads it, and is then known to the device page, the router's device
 * list and the router's controller page.
 */
public class MobileDeviceTest {

   @ClassRule
   public static final TestRule HOST = TestHost.running();

   private static final StandIns STAND_INS = OutsideServersTest.startStandIns();

   private static MobileManagement module;

   /**
    * The mobile module as its page installs it, with its router, the stand-in, and its worker.
    */
   @BeforeClass
   public static void install() throws Exception {
      Browser admin = new Browser();
      admin.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      admin.post("/Manager/modules.jsp", "module", "mobile", "N_Action", "save", "routerHost", "127.0.0.1",
            "routerPort", "" + STAND_INS.router.getPort(), "routerBase", "router", "routerDataPath", "/var/router");
      module = new MobileManagement("Mobile");
      module.loadFromPersistance();

      Worker worker = new Worker(ManagementUtil.getAppropriateWorkerTypesForJobType(
            ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.mobile)));
      Map<String, String> form = new HashMap<String, String>();
      form.put("friendlyName", "Message Router");
      form.put("messagerouterdatapath", "/var/router");
      worker.loadFromMap(form, "/RetainServer");
      worker.setWorkerID(worker.getNewID());
      worker.saveToDB(NullLocalizer.instance);
   }

   /** @return the body of the answer to a GET of the path below /RetainServer, which must be OK */
   private static String get(Browser b, String path) throws Exception {
      String body = b.get(path);
      assertEquals(path, 200, b.status);
      return body;
   }

   private static String enc(String s) throws Exception {
      return URLEncoder.encode(s, "UTF-8");
   }

   private static String setup(String name, String code, String deviceID, String email, String hash) throws Exception {
      return get(new Browser(), "/Server/mobilesetup.jsp?name=" + enc(name) + "&enrollmentCode=" + enc(code) + "&deviceID=" + enc(deviceID)
            + "&email=" + enc(email) + "&hash=" + enc(hash));
   }

   @Test
   public void deviceRegistersAndShowsOnTheDevicePage() throws Exception {
      String email = "pat" + System.nanoTime() + "@example.com";
      List<String> errors = new DeviceManagement().performOperation(NullLocalizer.instance,
            Collections.<DeviceOperation> singletonList(new AddDeviceOperation(email, "Pat Lee")));
      assertTrue(errors.toString(), errors.isEmpty());
      String code = null;
      TransactionHolder tx = new TransactionHolder();
      tx.begin();
      for (Device d : new DeviceManagement().getSortedDevices(email)) {
         code = d.getEnrollmentCode();
      }
      tx.commitOrRollback();

      // the device answers with the hash its activation mail lets it compute
      String deviceID = "IMEI-" + System.nanoTime();
      String wrong = setup("Pat Lee", code, deviceID, email, MD5Utils.getMD5Hash(code + email + "other-tenant" + "Pat Lee" + deviceID));
      assertTrue(wrong, wrong.contains("<code>spoof</code>"));
      String hash = MD5Utils.getMD5Hash(code + email + module.getTenantID() + "Pat Lee" + deviceID);
      String ok = setup("Pat Lee", code, deviceID, email, hash);
      assertTrue(ok, ok.contains("<code>ok</code>"));
      // the enrollment code is used up
      String again = setup("Pat Lee", code, deviceID, email, hash);
      assertTrue(again, again.contains("<code>baddb</code>"));

      // the administrator's device page
      Browser admin = new Browser();
      admin.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      String page = get(admin, "/Manager/devicemanagement.jsp?filter=" + enc(email));
      assertTrue(page, page.contains(deviceID) && page.contains("Pat Lee"));

      // the router's list of devices and its controller page, with the module's secret only
      String secret = MobileManagement.loadValues("Mobile", Collections.singletonList("routerSecret")).get("routerSecret");
      Browser router = new Browser();
      String list = get(router, "/Server/mobile_deviceinfo.jsp?tenantid=" + module.getTenantID() + "&routerSecret=" + secret);
      assertTrue(list, list.contains("<status>OK</status>") && list.contains(deviceID));
      String refused = get(router, "/Server/mobile_deviceinfo.jsp?tenantid=" + module.getTenantID() + "&routerSecret=wrong");
      assertTrue(refused, refused.contains("InvalidRouterSecret") && !refused.contains(deviceID));
      String exists = get(router, "/Server/mobileconfig.jsp?action=checkIfUserExists&tenantid=" + module.getTenantID() + "&routerSecret="
            + secret + "&deviceID=" + enc(deviceID));
      assertTrue(exists, exists.startsWith("OK: USER EXISTS ::: "));
      String denied = get(router, "/Server/mobileconfig.jsp?action=checkIfUserExists&tenantid=" + module.getTenantID()
            + "&routerSecret=wrong&deviceID=" + enc(deviceID));
      assertTrue(denied, denied.startsWith("ERROR: "));

      // deleted on the device page
      Matcher checkbox = Pattern.compile("name=\"device\" value=\"([^\"]*)\"").matcher(page);
      assertTrue(page, checkbox.find());
      admin.post("/Manager/devicemanagement.jsp", "N_Action", "delete", "device", checkbox.group(1));
      assertFalse(get(admin, "/Manager/devicemanagement.jsp?filter=" + enc(email)).contains(deviceID));
   }
}
