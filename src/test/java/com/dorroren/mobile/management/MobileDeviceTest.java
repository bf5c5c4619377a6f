package com.dorroren.mobile.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Device;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Worker;
import com.dorroren.mobile.management.devices.AddDeviceOperation;
import com.dorroren.mobile.management.devices.DeviceManagement;
import com.dorroren.mobile.management.devices.DeviceOperation;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.MD5Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * A mobile device added on the device page registers through Server/mobilesetup.jsp, as the link
 * of its activation mail leads it, and is then known to the device page, the router's device
 * list and the router's controller page.
 */
public class MobileDeviceTest {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   private static final String BASE = "http://localhost:9193/RetainServer";
   private static Context host;
   private static MobileManagement module;

   /**
    * The mobile module as installed, with its worker; its router is at a port where nothing
    * answers.
    */
   @BeforeClass
   public static void install() throws Exception {
      host = TestServer.serve(9193);
      TransactionHolder tx = new TransactionHolder();
      tx.begin();
      ModuleBase base = new ModuleBase(MessagingSystemTypes.mobile, "Mobile");
      base.setConfigured(1);
      base.setExposed(1);
      DbManagerSpringImpl.getInstance().getModuleBaseDao().save(base);
      tx.commitOrRollback();
      ModuleConfig.clearSingleton();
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

      tx.begin();
      for (String[] o : new String[][] { { "routerhost", "localhost" }, { "routerport", "9199" } }) {
         ModuleOption option = new ModuleOption("general", "mobile", "default", "router", o[0], o[1]);
         option.setModule(base);
         DbManagerSpringImpl.getInstance().getModuleOptionDao().save(option);
      }
      tx.commitOrRollback();
      ModuleConfig.clearSingleton();
   }

   private static String get(String url, HttpSession session) throws Exception {
      HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
      if (session != null) {
         c.setRequestProperty("Cookie", "JSESSIONID=" + session.getId());
      }
      assertEquals(url, 200, c.getResponseCode());
      InputStream in = c.getInputStream();
      try {
         return IOUtils.toString(in, "UTF-8");
      } finally {
         in.close();
      }
   }

   private static String enc(String s) throws Exception {
      return URLEncoder.encode(s, "UTF-8");
   }

   private static String setup(String name, String code, String deviceID, String email, String hash) throws Exception {
      return get(BASE + "/Server/mobilesetup.jsp?name=" + enc(name) + "&enrollmentCode=" + enc(code) + "&deviceID=" + enc(deviceID)
            + "&email=" + enc(email) + "&hash=" + enc(hash), null);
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
      HttpSession admin = host.getManager().createSession(null).getSession();
      assertEquals(Authenticator.Result.SUCCESS, Authenticator.authenticateUser(
            TestServer.request(admin, Collections.<String, String> emptyMap()), "en", TestServer.ADMIN_USER, TestServer.ADMIN_PASS, null));
      String page = get(BASE + "/Manager/devicemanagement.jsp?filter=" + enc(email), admin);
      assertTrue(page, page.contains(deviceID) && page.contains("Pat Lee"));

      // the router's list of devices and its controller page, with the module's secret only
      String secret = MobileManagement.loadValues("Mobile", Collections.singletonList("routerSecret")).get("routerSecret");
      String list = get(BASE + "/Server/mobile_deviceinfo.jsp?tenantid=" + module.getTenantID() + "&routerSecret=" + secret, null);
      assertTrue(list, list.contains("<status>OK</status>") && list.contains(deviceID));
      String refused = get(BASE + "/Server/mobile_deviceinfo.jsp?tenantid=" + module.getTenantID() + "&routerSecret=wrong", null);
      assertTrue(refused, refused.contains("InvalidRouterSecret") && !refused.contains(deviceID));
      String exists = get(BASE + "/Server/mobileconfig.jsp?action=checkIfUserExists&tenantid=" + module.getTenantID() + "&routerSecret="
            + secret + "&deviceID=" + enc(deviceID), null);
      assertTrue(exists, exists.startsWith("OK: USER EXISTS ::: "));
      String denied = get(BASE + "/Server/mobileconfig.jsp?action=checkIfUserExists&tenantid=" + module.getTenantID()
            + "&routerSecret=wrong&deviceID=" + enc(deviceID), null);
      assertTrue(denied, denied.startsWith("ERROR: "));
   }
}
