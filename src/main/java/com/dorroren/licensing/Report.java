/*
 * Builds an HTML license report from the address book. Entries are loaded once and split by a
 * system filter and an activity filter into active and inactive lists, which are cached in a map
 * keyed "active" and "inactive". render fills that cache through getResults if it is still null,
 * writes a general summary table, then counts entries per system and writes one row per system in
 * ascending system-number order. A validation code is chained through MD5 alongside the output:
 * getResults seeds it from the two totals, and each system row folds in its name and counts, so
 * the printed code depends on the same numbers shown in the tables.
 */
package com.dorroren.licensing;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Report {
  static final MNLogger log = MNLoggerImpl.getMNLogger(Report.class);

  /** Filters by system */
  private final ReportFilter systemFilter;

  /** Filters by activity */
  private final ReportFilter activityFilter;

  /**
   * "active" / "inactive" -> address book entries<br>
   * The cache is filled by getResults
   */
  private Map<String, List<AddressBook>> cache;

  /**
   * The system filter is applied first, then the activity filter on what remains, both in
   * getUIDsBySystemAndStoreTime.
   */
  public Report(ReportFilter systemFilter, ReportFilter activityFilter) {
    super();
    this.activityFilter = activityFilter;
    this.systemFilter = systemFilter;
  }

  public Report() {
    // A null system keeps every system. The activity cutoff is now minus 90 days: 3600L * 1000 *
    // 24 * 90 = 7,776,000,000 ms, computed in long because the product exceeds the int range.
    this(new SystemReportFilter(null), new ActivityReportFilter(System.currentTimeMillis() - 3600L * 1000 * 24 * 90));
  }

  /**
   * Renders the license report to the given writer.
   * 
   * @param writer
   * @param debug
   * @throws IOException
   */
  public synchronized void render(Writer writer, boolean debug) throws IOException {
    // The cache is built only when it is null, so later renders reuse the first load unless
    // getResults is called again.
    if (cache == null)
      getResults();

    // The summary must be written before the counting loop, because it reads the sizes of the
    // cached lists and the loop below removes every entry from them.
    doLicense(writer);
    writer.write("<p><u>Individual License Breakdown</u></p>");

    writer.write("<table border=\"0\">");
    writer.write("<thead>");
    writer.write("<tr>");
    writer.write("<td>System</td><td>&nbsp;&nbsp;</td>");
    writer.write("<td>Active License Count</td>");
    writer.write("<td>Inactive License Count</td>");
    writer.write("</tr>");
    writer.write("</thead>");

    writer.write("<tbody>");
    List<AddressBook> active = cache.get("active");
    
    Map<Integer, Integer> activeCount = new LinkedHashMap<Integer, Integer>();
    Map<Integer, Integer> inactiveCount = new LinkedHashMap<Integer, Integer>();
    List<AddressBook> inactive = cache.get("inactive");

    // Drains both lists in lockstep, taking one entry from each per pass and tallying entries per
    // sysEmailFlag; empty lists are fine because each branch is guarded. Example: active flags 2,
    // 2, 5 and inactive flag 5 give activeCount {2=2, 5=1} and inactiveCount {5=1}.
    do {
      if (! active.isEmpty()) {
        AddressBook ab = active.remove(0);
        int system = ab.getSysEmailFlag();
        Integer currentCount = activeCount.get(system);
        if (currentCount == null)
          currentCount = 0;
        int count = currentCount + 1;
        activeCount.put(system, count);
      }

      if (! inactive.isEmpty()) {
        AddressBook ab = inactive.remove(0);
        int system = ab.getSysEmailFlag();
        Integer currentCount = inactiveCount.get(system);
        if (currentCount == null)
          currentCount = 0;
        int count = currentCount + 1;
        inactiveCount.put(system, count);
      }

    } while (! active.isEmpty() || ! inactive.isEmpty());

    // The TreeSet merges the systems seen in either list and yields them in ascending order, which
    // fixes both the row order and the order in which rows are folded into the validation key. For
    // the example above, the rows are system 2 (2 active, 0 inactive) and system 5 (1, 1).
    Set<Integer> allEMailSystemsInAB = new TreeSet<Integer>();
    if (! activeCount.isEmpty())
      allEMailSystemsInAB.addAll(activeCount.keySet());
    if (! inactiveCount.isEmpty())
      allEMailSystemsInAB.addAll(inactiveCount.keySet());

    for (Integer emailSystemOrdinal : allEMailSystemsInAB)
      writeNewSystem(emailSystemOrdinal, activeCount.get(emailSystemOrdinal),
          inactiveCount.get(emailSystemOrdinal),
          writer);

    writer.write("</tbody></table>");

    if (debug) {
      writer.write("<div style=\"height:1000px\">");
      writer.write(Parm.quote(cache.toString()));
      writer.write("</div>");
    }

    // Once built, the cache map always holds both keys, so the validation line appears whenever
    // the cache was filled.
    if (! cache.isEmpty()) {
      writer.write("<p><b>VALIDATION CODE: " + key + "</b></p>");
    }
  }

  /**
   * @param sysEmailFlag
   * @param activeCount
   * @param inactiveCount
   * @param writer
   * @throws IOException
   */
  void writeNewSystem(Integer sysEmailFlag, Integer activeCount, Integer inactiveCount, Writer writer) throws IOException {
    // A flag that ordinalToType cannot map produces an error row and adds nothing to the
    // validation key.
    AddressBookSystemTypes type = ManagementUtil.ordinalToType(sysEmailFlag, null);
    if (type == null) {
      writer.write("<tr><td colspan=\"3\">ERROR Converting</td></tr>");
      return;
    }

    // A system present in only one list has null in the other map, which is shown as 0.
    int active = activeCount == null ? 0 : activeCount;
    int inactive = inactiveCount == null ? 0 : inactiveCount;

    writer.write("<tr>");
    writer.write("<td>");
    // The displayed label for netboxblue differs from its enum name, but the key below uses
    // type.name(), so the label never affects the validation code.
    String t = type.equals(AddressBookSystemTypes.netboxblue) ? "socialmessaging" : type.name();
    writer.write(t);
    writer.write("</td>");

    writer.write("<td>&nbsp;&nbsp;</td>");
    writer.write("<td>");
    writer.write(active + "");
    writer.write("</td>");

    writer.write("<td>");
    writer.write(inactive + "");
    writer.write("</td>");

    // Example: a row with 2 active and 0 inactive folds "<name>.2.0" into the key.
    addToKey(type.name() + "." + active + "." + inactive);

    writer.write("</tr>");
  }

  /**
   * The new key is the MD5 of the previous key concatenated with the string, so the result depends
   * on every value added and on their order.
   */
  private void addToKey(String string) {
    key = MD5Utils.getMD5Hash(key + string);
  }

  /**
   * Prints the general license summary.
   * 
   * @param writer
   * @throws IOException
   */
  private void doLicense(Writer writer) throws IOException {

    writer.write("<p><u>General Summary</u></p>");

    writer.write("<table border=\"0\">");
    // Date License Owner Active License Count Inactive License Count
    writer.write("<tr><td>Date</td><td>&nbsp;&nbsp;</td>");
    // Shows the render time through Date.toString, not the time the data was loaded.
    writer.write("<td>" + new Date() + "</td></tr>");
    writer.write("<tr><td>Product</td><td>&nbsp;&nbsp;</td><td>" +
        BrandingFactory.getInstance().getVendorAndProductName() + " ");
    writer.write(ProgramGlobals.PRODUCT_VERSION_MAJOR + "." + ProgramGlobals.PRODUCT_VERSION_MINOR + "." + ProgramGlobals.PRODUCT_VERSION_REVISION + "." + ProgramGlobals.PRODUCT_VERSION_PATCH);
    writer.write("</td></tr>");

    // Only the first base license supplies the owner; with none, the row reads NO BASE.
    List<LicenseInfo> list = LicenseUtil.getBaseLicenses();
    if (list.isEmpty()) {
      writer.write("<tr><td>Licensed To</td><td>&nbsp;&nbsp;</td><td>NO BASE</td></tr>");
    }
    else {
      LicenseInfo li = list.get(0);
      String licenseOwner = li.getLicense().getInfo().getLicenseOwner();
      writer.write("<tr><td>Licensed To</td><td>&nbsp;&nbsp;</td><td>" + Parm.quote(licenseOwner) + "</td></tr>");
    }

    writer.write("<tr><td>Total Active License Count</td><td>&nbsp;&nbsp;</td>");
    // These totals are read before render's counting loop empties the lists.
    writer.write("<td>" + cache.get("active").size() + "</td></tr>");
    writer.write("<tr><td>Total Inactive License Count</td><td>&nbsp;&nbsp;</td>");
    writer.write("<td>" + cache.get("inactive").size() + "</td></tr>");

    writer.write("</table>");
    writer.write("");
  }

  /**
   * Uses sysEmailFlag as an index into AddressBookSystemTypes.values(); a flag outside that range
   * throws ArrayIndexOutOfBoundsException.
   */
  String getDomain(AddressBook ab) {
    return ABCache.getDomainForUUID(ab.getUid(), AddressBookSystemTypes.values()[ab.getSysEmailFlag()]);
  }

  /**
   * Same ordinal lookup as getDomain, asking ABCache for the post office instead.
   */
  String getPO(AddressBook ab) {
    return ABCache.getPostOfficeForUUID(ab.getUid(), AddressBookSystemTypes.values()[ab.getSysEmailFlag()]);
  }

  /**
   * Seed of the validation hash; getResults resets it before each rebuild, and addToKey advances
   * it.
   */
  private String key = "elvis";

  /**
   * Sets the cache.
   */
  public void getResults() {
    // Resetting the seed first makes the validation code depend only on this load and on the rows
    // written afterwards.
    key = "elvis";
    cache = getUIDsBySystemAndStoreTime();

    List<AddressBook> active = cache.get("active");
    List<AddressBook> inactive = cache.get("inactive");
    // Example: 40 active and 7 inactive entries fold "40|7" into the key.
    addToKey(active.size() + "|" + inactive.size());
  }

  /**
   * Loads every address book entry inside a transaction, then partitions them. On a load failure
   * the error is reported and recorded on the transaction holder before commitOrRollback, and both
   * lists come back empty.
   */
  private Map<String, List<AddressBook>> getUIDsBySystemAndStoreTime() {
    AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
    ITransactionHolder txMgr = new TransactionHolder();

    Map<String, List<AddressBook>> map = new HashMap<String, List<AddressBook>>();
    map.put("active", new ArrayList<AddressBook>());
    map.put("inactive", new ArrayList<AddressBook>());

    List<AddressBook> list = null;
    try {
      txMgr.begin();
      list = dao.getAll();
    }
    catch (Exception e) {
      ErrorHandle.reportError("license", e);
      txMgr.setExceptionObject(e);
    }
    finally {
      txMgr.commitOrRollback();
    }
    if (list == null)
      return map;

    // Works on a copy because both filters remove entries in place.
    List<AddressBook> filtered = new ArrayList<AddressBook>(list);
    this.systemFilter.filter(filtered);

    // Snapshot taken after system filtering; whatever the activity filter then removes from
    // filtered is left here once the kept entries are subtracted, and it becomes the inactive
    // list.
    List<AddressBook> unfiltered = new ArrayList<AddressBook>(filtered);
    this.activityFilter.filter(filtered);

    unfiltered.removeAll(filtered);
    // Only the active list is sorted; render's per-system counting does not depend on this order.
    Collections.sort(filtered, ReportSorter.INSTANCE);

    map.put("active", filtered);
    map.put("inactive", unfiltered);
    return map;
  }
}
