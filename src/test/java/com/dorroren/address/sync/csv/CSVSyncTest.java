package com.dorroren.address.sync.csv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.address.sync.SyncConfiguration;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DL;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.testsupport.TestServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.nofacepress.csv4180.CSVReader;

/**
 * The static exchange address book: PowerShell user and group CSVs imported by the CSV sync into
 * the configuration database, and the entries read back by ExportCSV.
 */
public class CSVSyncTest {

   private static final String USER_HEADER = "UserPrincipalName,Guid,DisplayName,PrimarySmtpAddress,"
         + "RecipientTypeDetails,ExchangeGuid,Alias,Database,ServerName,FirstName,LastName,SID,Title,"
         + "Department,Office,LegacyExchangeDN\n";

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
   }

   private static File write(String name, String text) throws Exception {
      File f = new File(TestServer.TEMP, name);
      FileUtils.writeStringToFile(f, text, "UTF-8");
      return f;
   }

   private static void sync(File users) throws Exception {
      new CSVSync(users.getPath(), null, true, AddressBookSystemTypes.exchange, new SyncConfiguration(false, false))
            .sync();
   }

   /**
    * @return the exported exchange rows keyed by mailbox (column 5)
    */
   private static Map<String, ArrayList<String>> export() throws Exception {
      File f = new File(TestServer.TEMP, "csv-export.csv");
      new ExportCSV().export(f, new AddressBookSystemTypes[] { AddressBookSystemTypes.exchange });
      Map<String, ArrayList<String>> rows = new HashMap<String, ArrayList<String>>();
      CSVReader r = new CSVReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
      try {
         while (!r.isEOF()) {
            ArrayList<String> fields = new ArrayList<String>();
            r.readFields(fields);
            if (fields.size() == 13) {
               rows.put(fields.get(5), fields);
            }
         }
      } finally {
         r.close();
      }
      return rows;
   }

   /**
    * The address book job's exchange sync when static CSV files are configured: the files in the
    * configuration directory of the home.
    */
   @Test
   public void importsUsersAndGroupsIntoAddressBook() throws Exception {
      File cfg = new File(TestServer.HOME, "WEB-INF/cfg");
      File users = new File(cfg, "exchangeuser.csv");
      File groups = new File(cfg, "exchangegroup.csv");
      FileUtils.writeStringToFile(users, USER_HEADER
            + "anna.csv@csv.example,a6f1c2d4-0001,\"Berg, Anna\",Anna.Berg@CSV.example,UserMailbox,mb-0001,"
            + "anna,DB1,EX1,Anna,Berg,S-1-5-21-1001,Clerk,Sales,Berlin,/o=CSV/cn=anna\n"
            + "room.csv@csv.example,a6f1c2d4-0002,Room 1,room1@csv.example,RoomMailbox,mb-0002,"
            + "room,DB1,EX1,,,S-1-5-21-1002,,Facilities,Hamburg,/o=CSV/cn=room\n", "UTF-8");
      FileUtils.writeStringToFile(groups, "Guid,Name,PrimarySmtpAddress\n"
            + "g6f1c2d4-0001,CSV Team,team@csv.example\n", "UTF-8");
      ModuleConfig.getInstance().put("usestatic", "true", MessagingSystemTypes.exchange);
      try {
         SyncABJobUtils.getAddressBookSync(AddressBookSystemTypes.exchange, new SyncConfiguration(false, false))
               .sync();
      } finally {
         ModuleConfig.getInstance().put("usestatic", "false", MessagingSystemTypes.exchange);
         users.delete();
         groups.delete();
      }

      Map<String, ArrayList<String>> rows = export();
      ArrayList<String> anna = rows.get("anna.csv@csv.example");
      assertNotNull(anna);
      // uid, displayName, firstName, lastName, email, mailBox, location, title, department, domain,
      // post office, type, system
      assertEquals(Arrays.asList("Berg, Anna", "Anna", "Berg", "anna.berg@csv.example", "anna.csv@csv.example",
            "Berlin", "Clerk", "sales", "csv.example", "Exchange", "0", AddressBookSystemTypes.exchange.ordinal() + ""),
            anna.subList(1, 13));
      ArrayList<String> room = rows.get("room.csv@csv.example");
      assertNotNull(room);
      assertEquals("Room 1", room.get(1));
      assertEquals("1", room.get(11));

      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         DL dl = DbManagerSpringImpl.getInstance().getDLDao().getFirstByDlId("g6f1c2d4-0001",
               AddressBookSystemTypes.exchange);
         assertNotNull(dl);
         assertEquals("CSV Team", dl.getName());
         assertEquals("Exchange", dl.getPostOffice().getPostOfficeName());
         assertEquals("csv.example", dl.getPostOffice().getDomain().getName());
      } finally {
         txMgr.commitOrRollback();
      }
   }

   /**
    * A second import of a known Guid updates its entry in place; rows lacking the e-mail address
    * or the later columns are left out.
    */
   @Test
   public void reimportUpdatesEntryAndSkipsIncompleteRows() throws Exception {
      String row = "bo.csv@csv.example,b6f1c2d4-0001,%s,bo@csv.example,UserMailbox,mb-0101,"
            + "bo,DB1,EX1,Bo,Lind,S-1-5-21-2001,%s,IT,Oslo,/o=CSV/cn=bo\n";
      sync(write("csv-user2.csv", USER_HEADER + String.format(row, "Bo Lind", "Clerk")));
      String uid = export().get("bo.csv@csv.example").get(0);

      sync(write("csv-user3.csv", USER_HEADER + String.format(row, "Bo Lind-Berg", "Head")
            + "noemail.csv@csv.example,b6f1c2d4-0002,No Mail,,UserMailbox,mb-0102,"
            + "x,DB1,EX1,No,Mail,S-1-5-21-2002,,IT,Oslo,/o=CSV/cn=x\n"
            + "short.csv@csv.example,b6f1c2d4-0003,Short,short@csv.example,UserMailbox,mb-0103\n"));

      Map<String, ArrayList<String>> rows = export();
      ArrayList<String> bo = rows.get("bo.csv@csv.example");
      assertEquals(uid, bo.get(0));
      assertEquals("Bo Lind-Berg", bo.get(1));
      assertEquals("Head", bo.get(7));
      assertNull(rows.get("noemail.csv@csv.example"));
      assertNull(rows.get("short.csv@csv.example"));
   }
}
