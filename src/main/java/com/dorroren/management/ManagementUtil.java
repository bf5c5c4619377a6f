/*
 * Static helpers behind the management pages, covering three areas. The first maps between the
 * integer job, profile, schedule and worker types, the MessagingSystemTypes and
 * AddressBookSystemTypes enums, and authenticator methods. The second fetches jobs, job options,
 * mailboxes and internal UIDs through DAOs taken from the DbManagerSpringImpl singleton. The third
 * builds HTML menu rows. The shared state is the menu Properties, filled once from
 * modules.properties when the class loads and then read by getPage, buildKeyRow and buildRow.
 * buildMenuDiv drives buildType once per management object; buildType groups the installed types
 * by page and emits either one row or an expand row plus hidden rows, one per type. Outside gw,
 * job types are messaging-type ordinals plus one, and job type 1 is kept for deletion jobs.
 */
package com.dorroren.management;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.CoreManagementEnum;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * Utility class for all management pages, and rendering them.
 *
 */
public class ManagementUtil
{
   /**
    * Class-wide logger; within this class only handleAmbiguous writes to it.
    */
   private static final MNLogger log = MNLoggerImpl.getMNLogger(ManagementUtil.class);

   /**
    * Returns 0 whatever job type is passed; the argument is not read.
    */
   public static int getAppropriateScheduleTypeForJobType(int jobType)
   {
      return 0;
   }

   /**
    * Maps job types 0 through 6 to the profile type of the same number, so 4 gives 4. Any other
    * value, including negatives and 7, throws IllegalArgumentException.
    */
   public static int getAppropriateProfileTypeForJobType(int jobType)
   {
      if (jobType == 0)
      {
         return 0;
      }

      if (jobType == 1)
      {
         return 1;
      }

      if (jobType == 2)
      {
         return 2;
      }

      if (jobType == 3)
      {
         return 3;
      }

      if (jobType == 4)
      {
         return 4;
      }

      if (jobType == 5)
      {
         return 5;
      }

      if (jobType == 6)
      {
         return 6;
      }
      
      throw new IllegalArgumentException("Not implemented");
   }

   /**
    * Returns 0 for every job type; the argument is not read.
    */
   public static int getAppropriateWorkerTypesForJobType(int jobType)
   {
      return 0;
   }

   /**
    * Returns 0, the same value getAppropriateWorkerTypesForJobType gives for any job.
    */
   public static int getDefaultWorkerType()
   {
      return 0;
   }

   /**
    * Get a list of jobs associated with various members. Note that deletion jobs don't have
    * members.
    * 
    * @see JobMemberTypeEnum
    */
   public static Vector<com.dorroren.cfg.model.Job> getAssociatedJobs(
      JobMemberTypeEnum fieldName, String fieldValue, int fieldType)
   {     
      JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
      List<com.dorroren.cfg.model.Job> jobIdList = null;
      List<Integer> jobTypes = new ArrayList<Integer>();

      // Each supported member kind turns fieldType into a list of job types that the DAO uses as a
      // filter. Any other enum value throws before the DAO is queried.
      switch (fieldName)
      {
         case WORKER:
            jobTypes = getJobTypesForWorkerType(fieldType);
            break;
         case PROFILE:
            jobTypes = getJobTypesForProfileType(fieldType);
            break;
         case SCHEDULE:
            jobTypes = getJobTypesForScheduleType(fieldType);
            break;
         default:

         throw new IllegalArgumentException("Only Worker,Job,Schedule supported!");
      }

      // A data access failure is reported through ErrorHandle and not rethrown. jobIdList then
      // stays null, so the caller gets an empty Vector, which looks the same as a query with no
      // matches.
      try
      {
         jobIdList = dao.getAssociatedJobsByMemberType(fieldName, fieldValue, jobTypes);
      }
      catch (RetainConfigDataAccessException ex)
      {
         ErrorHandle.reportError("Parm.getAssociatedJobs", ex);
      }
      // The result is never null; it is always a fresh Vector holding whatever the DAO returned.
      Vector<com.dorroren.cfg.model.Job> v = new Vector<com.dorroren.cfg.model.Job>();
      if (jobIdList != null)
      {
         v.addAll(jobIdList);
      }
      return v;
   }

   /** build list of job types associated with the specified schedule type. */
   private static List<Integer> getJobTypesForScheduleType(int scheduleType)
   {

      // Only schedule type 0 has jobs: job types 0 and 2 through 6, with 1 left out. Any other
      // schedule type yields an empty list, which then reaches the DAO as the filter.
      List<Integer> list = new ArrayList<Integer>();
      if (scheduleType == 0)
      {
         list.add(0);
         list.add(2);
         list.add(3);
         list.add(4);
         list.add(5);
         list.add(6);
      }
      return list;
   }

   /** build list of job types associated with the specified profile type. */
   private static List<Integer> getJobTypesForProfileType(int profileType)
   {

      // Profile types 0 and 2 through 6 each map to the single job type of the same number.
      // Profile type 1 and any other value give an empty list, although
      // getAppropriateProfileTypeForJobType maps job type 1 to profile type 1.
      List<Integer> list = new ArrayList<Integer>();
      if (profileType == 0)
      {
         list.add(0);
      }
      if (profileType == 2)
      {
         list.add(2);
      }
      if (profileType == 3)
      {
         list.add(3);
      }
      if (profileType == 4)
      {
         list.add(4);
      }
      if (profileType == 5)
      {
         list.add(5);
      }
      if (profileType == 6)
      {
         list.add(6);
      }      
      return list;
   }

   /** build list of job types associated with the specified worker type. */
   private static List<Integer> getJobTypesForWorkerType(int workerType)
   {

      // Same mapping as for schedules: worker type 0 covers job types 0 and 2 through 6, and every
      // other worker type gives an empty list.
      List<Integer> list = new ArrayList<Integer>();
      if (workerType == 0)
      {
         list.add(0);
         list.add(2);
         list.add(3);
         list.add(4);
         list.add(5);
         list.add(6);
      }
     
      return list;
   }

   /**
    * Looks up the friendly name option of a job.
    * @return the friendly name, or pJID itself if none is found
    */
   public static String friendlyJobNamefromID(String pJID, int jobType)
   {
      
      JobOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getJobOptionDao();
      JobOption info = null;
      try
      {
         // Reads the option stored under the property name "friendlyname" for this job id and job
         // type.
         info = dao.getByJobIdAndPropertyName(pJID, "friendlyname", jobType);
      }
      catch (RetainConfigDataAccessException ex)
      {
         // The failure is reported but not rethrown; info stays null, so the method falls back to
         // returning the id.
         ErrorHandle.reportError("Parm.friendlyJobNamefromID", ex);   
      }
      // With no option row, or after a lookup failure, the raw job id serves as the display name.
      if (info == null)
      {
         return pJID;
      }
      return info.getPropertyValue();

   }
   
   /**
    * @return all jobs except deletion jobs
    */
      public static List<com.dorroren.cfg.model.Job> getAllJobsRegardlessOfType() {
         
         JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
         // Queries the DAO on every call; nothing is cached here.
         return dao.getAllNonDeletionJobs();
      }

      public static int getAppropriateJobTypeForApplicationType(final MessagingSystemTypes type) {
         // gw maps to 0. Every other type maps to its ordinal plus one, which leaves 1 free for
         // deletion jobs. For example, a constant with ordinal 2 gives job type 3. A null type
         // throws NullPointerException.
         if (type.equals(MessagingSystemTypes.gw)) {
            return 0;
         }

         return type.ordinal() + 1;
      }

      /**
       * Holds the modules.properties entries: page file names keyed "<type>.<member>", plus labels
       * and tooltips keyed "Menu.button..." and "Menu.tip...". It stays empty if the resource
       * cannot be found.
       */
      private final static Properties menu = new Properties();

      /** The modules which can be installed (not necessarily what is installed). */
      private final static String[] allPossible;

      static {
         // Runs at class initialisation. A missing resource leaves menu empty, so getPage then
         // returns null for every key.
         loadModules();

         // Fixed list read only by getAllPossibleModules; it does not depend on which modules
         // ModuleConfig reports as installed.
         allPossible = new String[] {"gw", "exchange", "netboxblue", "mobile", "googleapps", "blackberry"};
      }

      private static void loadModules() {
         InputStream is = null;
         // The leading slash makes the class-relative lookup resolve from the classpath root.
         final String resource = "/config/modules.properties";
         try {
            is = ManagementUtil.class.getResourceAsStream(resource);
            // Falls back to the system class loader when this class's loader cannot find the
            // resource.
            if (is == null) {
               is = ClassLoader.getSystemResourceAsStream(resource);
            }

            if (is != null) {
                  try {
                     // A read error is reported but not rethrown, so any entries already read stay
                     // in menu.
                     menu.load(is);
                  } catch (final IOException e) {
                     ErrorHandle.reportError("loadingMenu", e);
                  }
            }
         } finally {
            // The stream is closed on every path; a failure to close is ignored because loading
            // has already finished or failed.
            try {
               if (is != null) {
                  is.close();
               }
            } catch (final IOException e) {
                  // ignore
            }
         }
      }

      /**
       * builds the new module display code
       * @param localeString
       * @return the menu rows, or an empty string if no module is installed
       */
      public static String buildMenuDiv(final String localeString) {
         final ModuleConfig mc = ModuleConfig.getInstance();
         final List<MessagingSystemTypes> installedList = mc.getInstalledTypes();
         // With no installed modules the method emits no rows at all, not even the header rows.
         if (installedList.size() == 0) {
            return "";
         }

         // The four groups are appended in the fixed order schedule, profile, worker, job. Each
         // group becomes one or more CRLF-terminated table rows.
         final StringBuilder sb = new StringBuilder(1024);
         buildType(localeString, installedList, sb, CoreManagementEnum.schedule);
         buildType(localeString, installedList, sb, CoreManagementEnum.profile);
         buildType(localeString, installedList, sb, CoreManagementEnum.worker);
         buildType(localeString, installedList, sb, CoreManagementEnum.job);

         return sb.toString().replace("'", "'");
      }

      private static void buildType(final String localeString, final List<MessagingSystemTypes> installedList, final StringBuilder sb,
            final CoreManagementEnum objectType) {
         // LinkedHashMap keeps pages in the order in which installed types first reach them, so
         // rows follow the installed-list order. Types with no configured page all share the null
         // key.
         final Map<String, List<MessagingSystemTypes>> map = new LinkedHashMap<String, List<MessagingSystemTypes>>();
         for (int i = 0; i < installedList.size(); i++) {
            final MessagingSystemTypes type = installedList.get(i);
            final String pageForApp = getPage(objectType, type);
            List<MessagingSystemTypes> oldList = map.get(pageForApp);
            if (oldList == null) {
               oldList = new ArrayList<MessagingSystemTypes>();
            }

            // Guards against a type listed twice in installedList producing a duplicate row.
            if (!oldList.contains(type)) {
               oldList.add(type);
            }
            map.put(pageForApp, oldList);
         }

         // If every installed type resolves to the same page, one visible row is written with no
         // app type. Otherwise an expand row is written first, then a hidden row for each type,
         // even for types that share a page. For example, if gw and exchange use page A and mobile
         // uses page B, the result is an expand row plus three hidden rows, two of them linking to
         // A.
         if (map.size() == 1) {
            sb.append(buildRow(map.keySet().iterator().next(), localeString, objectType, null));
         } else {
            sb.append(buildKeyRow(objectType, localeString));

            final Iterator<Map.Entry<String, List<MessagingSystemTypes>>> it = map.entrySet().iterator();
            while (it.hasNext()) {
               final Map.Entry<String, List<MessagingSystemTypes>> entry = it.next();
               final String pageForApp = entry.getKey();
               final List<MessagingSystemTypes> oldList = entry.getValue();
               for (final MessagingSystemTypes messagingTypes : oldList) {
                  sb.append(buildRow(pageForApp, localeString, objectType, messagingTypes));
               }
            }
         }
      }

      /**
       * Builds the header row for a group whose types use different pages. Both the image and the
       * link pass the object type name to MenuToggleExpand, and that same name forms part of the
       * ids buildRow gives the hidden rows.
       */
      private static String buildKeyRow(final CoreManagementEnum objectType, final String localeString) {
         final StringBuilder sb = new StringBuilder(256);

         sb.append("<tr>");
         sb.append("<td width=\"9\">");
         sb.append("&nbsp;</td>");
         sb.append("<td>");
         sb.append("<img src=\"");
         sb.append(ASConfig.getCfg().imagePath());
         sb.append("/");
         sb.append("expand.png"); // non module expand button
         sb.append("\"");
         sb.append(" onclick=\"MenuToggleExpand(this,'"+objectType.name()+"');return false\" ");
         sb.append(">");
         sb.append("<a class=\"subbutton\" class=\"button\" href=\"#\"");
         sb.append(" onclick=\"MenuToggleExpand(this,'"+objectType.name()+""+"'); return false\" ");
         sb.append("\" target=\"content\" title=\"");
         // Tries the locale-specific key first, for example "Menu.tip.schedule.de", then
         // "Menu.tip.schedule". If neither key exists, getProperty returns null and StringBuilder
         // appends the text "null".
         sb.append(menu.getProperty("Menu.tip." + objectType.name() + "." + localeString, menu.getProperty("Menu.tip." + objectType.name())));
         sb.append("\">");
         sb.append(menu.getProperty("Menu.button." + objectType.name() + "." + localeString, menu.getProperty("Menu.button." + objectType.name())));
         sb.append("</a>");
         sb.append("</td>");
         sb.append("<td width=\"4\">&nbsp;</td>"); // this in conjunction with 9 equates to a total of 13 pixels of padding
         sb.append("</tr>");
         sb.append("\r\n");
         return sb.toString();
      }

      public static String getPage(final CoreManagementEnum jobmember, final MessagingSystemTypes type) {
         // Builds the key from the type name and the member name, so exchange with job gives
         // "exchange.job". Returns null when the key is absent.
         return menu.getProperty(type.name() + "." + jobmember.name());
      }

      private static String buildRow(
         final String file, final String localeString, final CoreManagementEnum objectType, final MessagingSystemTypes appType) {
         final StringBuilder sb = new StringBuilder(256);
         // The suffix is empty for the single-row case; otherwise it is "." followed by the app
         // type name and is appended to the row id.
         final String d = appType == null ? "" : "." + appType.name();

         sb.append("<tr");
         // Sub-rows start hidden and carry an id such as "menu.visibility.worker.exchange". A row
         // without an app type gets no id and is visible.
         if (appType != null) {
            sb.append(" style=\"display:none\" id=\"menu.visibility." + objectType.name() + d + "\"");
         }
         sb.append(">");
         sb.append("<td width=\"9\">&nbsp;</td>");
         sb.append("<td>");
         if (appType != null) {
            sb.append("&nbsp;&nbsp;"); // add an indent to sub modules
         }
         sb.append("<a class=\"subbutton\" class=\"button\" href=\"");
         sb.append(ASConfig.getCfg().webPath());
         sb.append("/");
         // file comes from getPage and may be null for an unconfigured type; it would then be
         // written into the href as "null".
         sb.append(file);
         sb.append("\" target=\"content\" title=\"");
         sb.append(menu.getProperty("Menu.tip." + objectType.name() + "." + localeString, menu.getProperty("Menu.tip." + objectType.name())));
         sb.append("\">");
         // A top-level row uses the localised object-type label. A sub-row uses the per-app label
         // "Menu.button.<appType>", which is not localised, and falls back to the object-type
         // label without a locale.
         if (appType == null) {
            sb.append(menu.getProperty("Menu.button." + objectType.name() + "." + localeString, menu.getProperty("Menu.button." + objectType.name())));
         } else {
            sb.append(menu.getProperty("Menu.button." + appType.name(), menu.getProperty("Menu.button." + objectType.name())));
         }
         sb.append("</a>");
         sb.append("</td>");
         sb.append("<td width=\"4\">&nbsp;</td>"); // this in conjunction with 9 equates to a total of 13 pixels of padding
         sb.append("</tr>");
         sb.append("\r\n");
         return sb.toString();
      }

      public static MessagingSystemTypes getApplicationTypeForJobType(final int jobType) {

         // Because of this bound, the default branch always passes an ordinal from 1 to length
         // minus 1 to ordinalToMType. For example, job type 3 gives the constant with ordinal 2.
         if (jobType < 0 || jobType > MessagingSystemTypes.values().length) {
            throw new IllegalArgumentException("Invalid jobType");
         }

         switch (jobType) {
            case 0:
               return MessagingSystemTypes.gw;

            case 1:
               // Job type 1 is reserved for deletion jobs, which have no application type, so it
               // is rejected.
               throw new IllegalArgumentException("Deletion jobs are evil.");

            default: // same ordinals, but - 1
               return ordinalToMType(jobType - 1, getDefaultMessagingSystem());
         }
      }

      public static AddressBookSystemTypes guessFromNodeSubType(final int nodeSubType) {
         // Subtypes fall into contiguous half-open ranges: below 14 (including negatives) gives
         // gw, 14 to 29 exchange, 30 to 51 netboxblue, 52 to 77 googleapps, 78 to 87 mobile, and
         // 88 to 97 blackberry. For example, 60 gives googleapps, and 98 or above returns null.
         if (nodeSubType < 14) {
            return AddressBookSystemTypes.gw;
         }

         if (nodeSubType >= 14 && nodeSubType < 30) {
            return AddressBookSystemTypes.exchange;
         }

         if (nodeSubType >= 30 && nodeSubType < 52) {
            return AddressBookSystemTypes.netboxblue;
         }

         if (nodeSubType >= 52 && nodeSubType < 78) {
            return AddressBookSystemTypes.googleapps;
         }

         if (nodeSubType >= 78 && nodeSubType < 88) {
            return AddressBookSystemTypes.mobile;
         }

         if (nodeSubType >= 88 && nodeSubType < 98) {
            return AddressBookSystemTypes.blackberry;
         }

         return null;
      }

      public static String getTypeFromMethod(final Authenticator.Methods method) {
         final AddressBookSystemTypes t = getEMailSystem(method);
         // Methods with no mapped system, such as offline, yield the literal "unknown" instead of
         // an enum name.
         if (t == null) {
            return "unknown";
         }

         return t.name();
      }

      /**
       * @return all journaled mailboxes
       */
      public static List<AddressBook> getJournaledMailboxes() {
         final AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();           
         // ALL_JOURNALS is passed as the filter, so the DAO applies no narrower journal selection.
         return dao.getJournaledMailboxes(AddressBookDaoImpl.ALL_JOURNALS);     
      }

      public static AddressBookSystemTypes getDefaultEMailSystem() {
         return ProgramGlobals.DEFAULT_EMAIL;
      }

      public static MessagingSystemTypes getDefaultMessagingSystem() {
         // Converts the configured default address book system through its toMessageSystem method.
         return getDefaultEMailSystem().toMessageSystem();
      }

      public static Set<InternalUID> getAssociatedInternalUIDs(final InternalUID uid) {
         final InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
         // Looks up by the uid's internal id value; a null uid throws NullPointerException.
         return dao.getAssociatedInternalUIDs(uid.getInternalUID());
      }

      public static AddressBookSystemTypes getEMailSystem(final Authenticator.Methods method) {
         // Both exchange methods give exchange; ldap, soap and trusted give gw; gmail_imap gives
         // googleapps. offline and any unlisted method give null, and a null method throws in the
         // switch.
         switch (method) {
            case trustedex:
               return AddressBookSystemTypes.exchange;
            case exchange:
               return AddressBookSystemTypes.exchange;
            case ldap:
               return AddressBookSystemTypes.gw;
            case soap:
               return AddressBookSystemTypes.gw;
            case trusted:
               return AddressBookSystemTypes.gw;
            case gmail_imap:
               return AddressBookSystemTypes.googleapps;
            case offline:
               return null;
            default:
               return null;
         }
      }

      public static AddressBookSystemTypes ordinalToType(final int ordinal, final AddressBookSystemTypes def) {
         try {
            // Any out-of-range index, negative or too large, returns def instead of throwing.
            return AddressBookSystemTypes.values()[ordinal];
         } catch (final ArrayIndexOutOfBoundsException e) {
            return def;
         }
      }

      public static Authenticator.Methods getAppropriateTrustedMethod(final AddressBookSystemTypes type) {
         // Reverses getEMailSystem for trusted logins: exchange gets trustedex and every other
         // type, gw included, gets trusted. A null type throws NullPointerException.
         if (type.equals(AddressBookSystemTypes.exchange)) {
            return Authenticator.Methods.trustedex;
         }
         return Authenticator.Methods.trusted;
      }

      public static AddressBookSystemTypes stringToType(final String string, final AddressBookSystemTypes def) {
         try {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for null; both are caught, so def is returned. Matching is case-sensitive, so
            // "Exchange" also returns def.
            return AddressBookSystemTypes.valueOf(string);
         } catch (final RuntimeException e) {
            return def;
         }
      }

      public static MessagingSystemTypes stringToMType(final String string, final MessagingSystemTypes def) {
         try {
            // Same fallback rules as stringToType, applied to the MessagingSystemTypes names.
            return MessagingSystemTypes.valueOf(string);
         } catch (final RuntimeException e) {
            return def;
         }
      }

      public static String getModuleSummaryPage(final MessagingSystemTypes type) {
         // For example, exchange gives "exchangesummary.jsp".
         return type.name() + "summary.jsp";
      }

      public static String getModuleImage(final MessagingSystemTypes type, final int size) {
         // For example, gw with size 32 gives "gw32.png".
         return type.name() + size + ".png";
      }

      public static String getInstanceFromType(final MessagingSystemTypes type) {
         switch (type) {
            case gw:
               return "GROUPWISE";
            case exchange:
               return "EXCHANGE";
            case netboxblue:
               return "SocialMessage";
            case mobile:
               return "Mobile";
            case googleapps:
               return "Google Apps";
            case blackberry:
               return "BlackBerry";
            default:
               // Any constant not listed above gets the label "OOH".
               return "OOH";
         }
      }

      public static String[] getTabListForJobManagementScreen(final Localizer localizer, final int jobType) {
         // Each comparison goes through getAppropriateJobTypeForApplicationType, so the tabs
         // follow that mapping. The gw job adds a reload tab, exchange puts a journaling tab
         // second, and mobile has no mailboxes tab. Job type 1 and any unmapped job type throw.
         if (jobType == getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw)) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("search_myoptions.Mailboxes"), localizer.localize("job.tab.reload"),
                  localizer.localize("config_jsp.Notify"), localizer.localize("worker.tab.status")};
         }

         if (jobType == getAppropriateJobTypeForApplicationType(MessagingSystemTypes.exchange)) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("job.exchange.journaling"), localizer.localize("search_myoptions.Mailboxes"),
                  localizer.localize("config_jsp.Notify"), localizer.localize("worker.tab.status")};
         }

         if (jobType == getAppropriateJobTypeForApplicationType(MessagingSystemTypes.netboxblue)) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("search_myoptions.Mailboxes"), localizer.localize("config_jsp.Notify"),
                  localizer.localize("worker.tab.status")};
         }

         if (jobType == getAppropriateJobTypeForApplicationType(MessagingSystemTypes.googleapps)) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("search_myoptions.Mailboxes"), localizer.localize("config_jsp.Notify"),
                  localizer.localize("worker.tab.status")};
         }

         if (jobType == getAppropriateJobTypeForApplicationType(MessagingSystemTypes.mobile)) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("config_jsp.Notify"), localizer.localize("worker.tab.status")};
         }

         if (jobType == getAppropriateJobTypeForApplicationType(MessagingSystemTypes.blackberry)) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("search_myoptions.Mailboxes"), localizer.localize("config_jsp.Notify"),
                  localizer.localize("worker.tab.status")};
         }

         throw new IllegalArgumentException("Not implemented");
      }

      public static String[] getTabListForProfileManagementScreen(final Localizer localizer, final int profileType) {
         // Profile types 6, 4 and 3 get shortened tab lists; every other value, negatives
         // included, gets the full five-tab list.
         if (profileType == 6) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("profile.tab.message"), localizer.localize("profile.tab.scope"),
                  localizer.localize("profile.tab.advanced")};
         }

         if (profileType == 4) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("profile.tab.message"), localizer.localize("search_myoptions.Miscellaneous")};
         }

         if (profileType == 3) {
            return new String[] {localizer.localize("search_myoptions.CoreSettings"),
                  localizer.localize("profile.tab.message"), localizer.localize("profile.tab.advanced")};
         }

         return new String[] {localizer.localize("search_myoptions.CoreSettings"),
               localizer.localize("profile.tab.message"), localizer.localize("profile.tab.scope"),
               localizer.localize("search_myoptions.Miscellaneous"), localizer.localize("profile.tab.advanced")};
      }

      public static boolean providesAddressBookCache(final MessagingSystemTypes type) {
         // Only netboxblue, mobile and blackberry return false; a null type throws
         // NullPointerException.
         if (type.equals(MessagingSystemTypes.netboxblue)) {
            return false;
         }

         if (type.equals(MessagingSystemTypes.mobile)) {
            return false;
         }

         if (type.equals(MessagingSystemTypes.blackberry)) {
            return false;
         }

         return true;
      }

      public static MessagingSystemTypes ordinalToMType(final int ordinal, final MessagingSystemTypes def) {
         try {
            // An ordinal outside the values array, negative or too large, returns def.
            return MessagingSystemTypes.values()[ordinal];
         } catch (final ArrayIndexOutOfBoundsException e) {
            return def;
         }
      }

      /** Maps a messaging system to its first address book type, warning if there are several. */
      public static AddressBookSystemTypes handleAmbiguous(final MessagingSystemTypes applicationTypeForJobType) {
         // Returns the first address book type and logs a warning when there are several. An empty
         // list throws IndexOutOfBoundsException.
         final List<AddressBookSystemTypes> list = applicationTypeForJobType.toAddressBookType();
         if (list.size() > 1) {
            log.warn("Ambiguous call ... returning best guess ... ");
         }
         return list.get(0);
      }

      public static String getFriendly(final AddressBookSystemTypes abType) {
         // Display name for each address book type; a constant not listed returns null.
         switch (abType) {
            case netboxblue:
               return "Social Messaging";
            case exchange:
               return "Exchange";
            case gw:
               return "GroupWise";
            case mobile:
               return "Mobile";
            case googleapps:
               return "Google Apps";
            case blackberry:
               return "BlackBerry";
            default:
               return null;
         }
      }

      /**
       * @return "base" followed by all possible modules, separated by spaces
       */
      public static String getAllPossibleModules() {
         // Produces "base gw exchange netboxblue mobile googleapps blackberry"; the trim removes
         // the trailing space left after the last module.
         final StringBuilder sb = new StringBuilder();
         sb.append("base ");
         for (final String module : allPossible) {
            sb.append(module);
            sb.append(" ");
         }
         return sb.toString().trim();
      }
}
