/*
 * The stand-in servers for the outside hosts the application talks to, started together as one
 * program on ports of this machine (see the README, "Stand-ins"): the LDAP directory (Directory),
 * SMTP and IMAP (GreenMail), the GroupWise SOAP service (GroupWiseSoap), Exchange web services and
 * autodiscover (ExchangeWebServices), the Google Apps provisioning feeds (GoogleApps), the licence
 * portal (LicencePortal), the mobile router (MobileRouter), the NetBox Blue API (NetBoxBlue) and
 * the Livelink content server (Livelink). Their data is standins.ldif, loaded into the directory.
 *
 * Start: mvn -f stubs/servers/pom.xml -q compile exec:java [-Dexec.args=<first port>]
 */
package standin;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.io.InputStream;

public class StandIns {

   /** the first port of the default ports; each stand-in has the next one */
   public static final int DEFAULT_FIRST_PORT = 10380;

   public final Directory directory;
   public final GreenMail mail;
   public final GroupWiseSoap groupWise;
   public final ExchangeWebServices exchange;
   public final GoogleApps google;
   public final LicencePortal licencePortal;
   public final MobileRouter router;
   public final NetBoxBlue netBoxBlue;
   public final Livelink livelink;

   /**
    * Starts every stand-in.
    *
    * @param firstPort the directory's port, the others have the next ones in the order of the
    *           fields above (SMTP, then IMAP, ...); 0 for any free ports
    */
   public StandIns(int firstPort) throws Exception {
      try (InputStream ldif = StandIns.class.getResourceAsStream("/standins.ldif")) {
         directory = new Directory(firstPort, ldif);
      }
      ServerSetup smtp = new ServerSetup(port(firstPort, 1), "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
      ServerSetup imap = new ServerSetup(port(firstPort, 2), "127.0.0.1", ServerSetup.PROTOCOL_IMAP);
      mail = new GreenMail(firstPort == 0 ? new ServerSetup[] { smtp.dynamicPort(), imap.dynamicPort() }
            : new ServerSetup[] { smtp, imap });
      mail.start();
      // the mailboxes of the Google Apps domain
      for (SearchResultEntry e : directory.search(GoogleApps.BASE, Filter.createANDFilter(Filter.createPresenceFilter("mail"),
            Filter.createPresenceFilter("userPassword")))) {
         mail.setUser(e.getAttributeValue("mail"), e.getAttributeValue("mail"), e.getAttributeValue("userPassword"));
      }
      groupWise = new GroupWiseSoap(port(firstPort, 3), directory);
      exchange = new ExchangeWebServices(port(firstPort, 4), directory);
      google = new GoogleApps(port(firstPort, 5), directory);
      licencePortal = new LicencePortal(port(firstPort, 6));
      router = new MobileRouter(port(firstPort, 7));
      netBoxBlue = new NetBoxBlue(port(firstPort, 8), directory);
      livelink = new Livelink(port(firstPort, 9), directory);
   }

   private static int port(int first, int offset) {
      return first == 0 ? 0 : first + offset;
   }

   public void stop() {
      livelink.stop();
      netBoxBlue.stop();
      router.stop();
      licencePortal.stop();
      google.stop();
      exchange.stop();
      groupWise.stop();
      mail.stop();
      directory.stop();
   }

   public static void main(String[] args) throws Exception {
      StandIns s = new StandIns(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_FIRST_PORT);
      Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
      System.out.println("LDAP directory     ldap://127.0.0.1:" + s.directory.getPort());
      System.out.println("SMTP               127.0.0.1:" + s.mail.getSmtp().getPort());
      System.out.println("IMAP               127.0.0.1:" + s.mail.getImap().getPort());
      System.out.println("GroupWise SOAP     http://127.0.0.1:" + s.groupWise.getPort() + "/soap");
      System.out.println("Exchange EWS       " + s.exchange.getUrl());
      System.out.println("Exchange autodisc. http://127.0.0.1:" + s.exchange.getPort() + "/autodiscover/autodiscover.xml");
      System.out.println("Google Apps feeds  " + s.google.getUrl());
      System.out.println("Licence portal     " + s.licencePortal.getUrl());
      System.out.println("Mobile router      http://127.0.0.1:" + s.router.getPort() + "/router");
      System.out.println("NetBox Blue        http://127.0.0.1:" + s.netBoxBlue.getPort() + "/api/messages/getversion");
      System.out.println("Livelink           http://127.0.0.1:" + s.livelink.getPort());
      Thread.currentThread().join();
   }
}
