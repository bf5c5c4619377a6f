/*
 * Keeps the UID mapper configuration as mapping.* properties in the DbInfo table under group 1000
 * and scope 0, and caches it in memory as a MappingConfig. initialize stores the four built-in
 * mappers plus any custom ones as available, with none used. saveMappingsToPersistance replaces
 * every stored mapping.* row inside one transaction, and get lazily rebuilds the cache through
 * loadMappingsFromPersistance and MappingConfig.fromMap. getAppropriateMappers picks the used
 * mappers for a creator according to the enabled mode, and drops the XML mapper when its file
 * cannot be loaded. Methods that touch the cached config synchronize on the singleton;
 * getAppropriateMappers does not, but it reads through the synchronized get.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MappingManager
{
  private static final MNLogger log = MNLoggerImpl.getMNLogger (MappingManager.class);

  /**
   * Property names of the core entries written by persistCoreMapping; per-item entries use the
   * ClassSpecific prefixes followed by the item id instead.
   */
  public static final String MAPPING_USED_TIMESTAMP = "mapping.ts";
  public static final String MAPPING_XML_FILE = "mapping.xml.file";
  public static final String MAPPING_USED_LIST = "mapping.use";
  public static final String MAPPING_AVAILABLE_LIST = "mapping.available";
  public static final String MAPPING_ENABLED = "mapping.enabled";

  /**
   * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
   */
  private static final MappingManager instance = new MappingManager ();

  private MappingManager ()
  {
  }

  public static MappingManager getInstance ()
  {
    return instance;
  }

  /**
   * Null means not loaded yet, or reset by reloadCache; get fills it on demand.
   */
  private MappingConfig config = null;
  /**
   * Shared by every read, delete and insert in this class, so all mapping rows live under group
   * 1000 and scope "0".
   */
  public static final int GROUP = 1000;
  private static final int REMOVE_WHEN = 0;
  public static final String SCOPE = "0";

  /**
   * Overwrites any stored configuration: the enabled mode resets to none, the used list and XML
   * path to empty, and the timestamp to 0, so mapping stays off until a new config is saved.
   */
  public synchronized void initialize (List <MappingItem> custom)
  {
    List <MappingItem> avail = new ArrayList <MappingItem> ();
    MappingItem item = null;
    item = new MappingItem ("Match EMail Address", false, "A1", EMailAddressUIDMapper.class.getCanonicalName ());
    avail.add (item);
    item = new MappingItem ("Match Display Name", false, "A2", DisplayNameUIDMapper.class.getCanonicalName ());
    avail.add (item);
    item = new MappingItem ("Match by XML", false, "A3", XMLBasedUIDMapper.class.getCanonicalName ());
    avail.add (item);
    item = new MappingItem ("Match by First and Last Name", false, "A4", FirstLastNameUIDMapper.class.getCanonicalName ());
    avail.add (item);

    if (custom != null)
      avail.addAll (custom);
    // This local variable shadows the field; the cache is replaced only inside
    // saveMappingsToPersistance.
    MappingConfig config = new MappingConfig (avail, new ArrayList <MappingManager.MappingItem> (), "none", 0L, "");
    saveMappingsToPersistance (config, true);
  }


  /**
   * Keeps only property names starting with mapping.; a data access failure is reported and yields
   * an empty map, which fromMap turns into a config with mode none.
   */
  private synchronized Map <String, String> loadMappingsFromPersistance ()
  {
    Map <String, String> map = new HashMap <String, String> ();

    DbInfoDaoImpl db = DbManagerSpringImpl.getInstance ().getDbInfoDao ();
    try
    {
      List <DbInfo> list = db.getListByPropertyGroup (GROUP, SCOPE);
      if (list != null && !list.isEmpty ())
      {
        for (DbInfo dbInfo : list)
        {
          String pn = dbInfo.getPropertyName ();
          if (pn.startsWith ("mapping."))
            map.put (pn, dbInfo.getPropertyValue ());
        }
      }
    }
    catch (RetainConfigDataAccessException e)
    {
      ErrorHandle.reportError ("loadMap", e);
    }
    return map;
  }

  /**
   * Because the field is cleared first, a failure while loading leaves the cache null, and the
   * next get tries again.
   */
  public synchronized void reloadCache ()
  {
    this.config = null;
    Map <String, String> map = loadMappingsFromPersistance ();
    this.config = MappingConfig.fromMap (map);
  }

  public synchronized MappingConfig get ()
  {
    if (config == null)
      reloadCache ();
    return config;
  }

  /**
   * Deletes all stored mapping.* rows and writes newConfig in one transaction. Any exception is
   * handed to the holder before commitOrRollback runs, and is reported rather than thrown; this
   * includes the RuntimeException wrappers thrown by deleteCurrentMappings and create.
   */
  public synchronized void saveMappingsToPersistance (MappingConfig newConfig, boolean replaceInMemory)
  {
    ITransactionHolder txMgr = new TransactionHolder ();
    try
    {
      txMgr.begin ();
      deleteCurrentMappings ();
      persistMappings (newConfig);

      if (replaceInMemory)
        this.config = newConfig; /// in-memory replacement only on success
    }
    catch (Exception e)
    {
      txMgr.setExceptionObject (e);
      ErrorHandle.reportError ("saveMappings", e);
    }
    finally
    {
      txMgr.commitOrRollback ();
    }
  }


  /**
   * Returns an iterator over a new list, so removals do not reach the cached config. Mode always
   * selects every used mapper, while mode none or an empty used list selects nothing. Any other
   * mode selects the used mappers only while the stored timestamp is 0 and the creator contains
   * sync. For example, mode once with timestamp 0 and creator ldapsync gives all used mappers, and
   * after updateTime the same call gives none.
   */
  public Iterator <MappingItem> getAppropriateMappers (String creator)
  {
    MappingConfig c = get ();
    List <MappingItem> mappingClasses = new ArrayList <MappingManager.MappingItem> ();
    List <MappingItem> used = new ArrayList <MappingManager.MappingItem> (c.getUsed ());
    if (used.size () == 0)
      return mappingClasses.iterator (); /// nothing

    if (c.getEnabled ().equals ("none")) /// none enabled
      return mappingClasses.iterator (); /// nothing

    if (c.getEnabled ().equals ("always"))
    {
      mappingClasses.addAll (used);
    }
    else
    {
      /// will be done only for first sync!
      if (c.getMappingTS () == 0 && creator.contains ("sync"))
      {
        mappingClasses.addAll (used);
      }
    }
    // Runs on the selected list only, so the XML mapper is checked and loaded only when it would
    // be used.
    checkXML (mappingClasses, c.getMappingXML ());
    return mappingClasses.iterator ();
  }

  /**
   * Removes the XML-based mapper when the configured path is empty, missing or a directory, or
   * when reloading from it fails. The file is read again only when the path differs from the one
   * XMLBasedUIDMapper last loaded, so edits to the same file are not picked up here.
   */
  private void checkXML (List <MappingItem> mappingClasses, String file)
  {
    Iterator <MappingItem> it = mappingClasses.iterator ();
    while (it.hasNext ())
    {
      MappingItem item = it.next ();
      if (item.getClazz ().equals (XMLBasedUIDMapper.class.getCanonicalName ()))
      {
        File f = new File (file);
        if (StringUtils.isEmpty (file) || (!f.exists ()) || f.isDirectory ())
        {
          log.debug ("File UID Mapper will be disabled - no existing file");
          it.remove ();
        }
        else
        {
          log.debug ("File UID mapper will use " + file);
          if (XMLBasedUIDMapper.getFile () != null && XMLBasedUIDMapper.getFile ().equals (file))
          {
            /// already loaded from this file
          }
          else
          {
            InputStream is = null;
            boolean exception = false;
            try
            {
              log.info ("Read xml uid mapper from " + file);
              is = new FileInputStream (file);
              // reload signals failure by returning false, which is handled the same way as an
              // IOException.
              exception = !XMLBasedUIDMapper.reload (is);
            }
            catch (IOException e)
            {
              exception = true;
              ErrorHandle.reportError ("diskmap", e);
            }
            finally
            {
              // The path is recorded on success and cleared on failure, so a file that failed is
              // read again on the next call.
              StreamUtils.close (is);
              if (!exception)
              {
                XMLBasedUIDMapper.setFile (file);
              }
              else
              {
                log.info ("Skip xml based mapper");
                XMLBasedUIDMapper.setFile (null);
                it.remove ();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Writes the three per-item keys for every available item and then every used item, followed by
   * the comma-joined id lists; for example, available A1, A2 and used A2 give mapping.available
   * "A1,A2" and mapping.use "A2".
   */
  private void persistMappings (MappingConfig mappingConfig)
  {
    /// now let us create new mapping info
    List <MappingItem> l = mappingConfig.getAvailable ();
    StringBuilder s = new StringBuilder (256);
    for (MappingItem item : l)
    {
      persistMappingClass (item.getId (), item.getClazz (), item.getDescription (), item.isCustom ());
      s.append (item.getId () + ",");
    }
    String mappingsAvailable = s.toString ();
    // Strips the trailing comma; an empty list leaves an empty string.
    if (mappingsAvailable.endsWith (","))
      mappingsAvailable = mappingsAvailable.substring (0, mappingsAvailable.length () - 1);

    s = new StringBuilder (256);
    l = mappingConfig.getUsed ();
    for (MappingItem item : l)
    {
      persistMappingClass (item.getId (), item.getClazz (), item.getDescription (), item.isCustom ());
      s.append (item.getId () + ",");
    }
    String mappingsUsed = s.toString ();
    if (mappingsUsed.endsWith (","))
      mappingsUsed = mappingsUsed.substring (0, mappingsUsed.length () - 1);
    persistCoreMapping (mappingsAvailable, mappingsUsed, mappingConfig.getEnabled (), mappingConfig.getMappingXML (), mappingConfig.getMappingTS ());
  }

  /**
   * The timestamp is stored as decimal text, and fromMap reads it back with a default of 0.
   */
  private void persistCoreMapping (String mappingsAvailable, String mappingsUsed, String mappingEnabled, String xml, long mappingTS)
  {
    create (MAPPING_AVAILABLE_LIST, mappingsAvailable);
    create (MAPPING_USED_LIST, mappingsUsed);
    create (MAPPING_ENABLED, mappingEnabled);
    create (MAPPING_XML_FILE, xml);
    create (MAPPING_USED_TIMESTAMP, mappingTS + "");
  }


  /**
   * Each key is the ClassSpecific prefix followed by the id; for example, id A1 gives
   * mapping.class.A1, mapping.description.A1 and mapping.custom.A1.
   */
  private void persistMappingClass (String mappingID, String mappingClass, String mappingDescription, boolean isCustom)
  {
    create (ClassSpecific.classname.map () + mappingID, mappingClass);
    create (ClassSpecific.description.map () + mappingID, mappingDescription);
    create (ClassSpecific.iscustom.map () + mappingID, "" + isCustom);
  }


  /**
   * Returns def only when the key is absent or maps to null; an empty stored value is returned as
   * it is.
   */
  public static String nullGet (Map <String, String> map, String key, String def)
  {
    String s = map.get (key);
    return s == null ?  def : s;
  }

  /**
   * Data access failures are wrapped in RuntimeException, which stops saveMappingsToPersistance
   * before anything new is persisted.
   */
  private void deleteCurrentMappings ()
  {
    DbInfoDaoImpl db = DbManagerSpringImpl.getInstance ().getDbInfoDao ();
    try
    {
      List <DbInfo> list = db.getListByPropertyGroup (GROUP, SCOPE);
      if (list != null && !list.isEmpty ())
      {
        for (DbInfo dbInfo : list)
        {
          String pn = dbInfo.getPropertyName ();
          if (pn.startsWith ("mapping."))
            db.delete (dbInfo);
        }
      }
    }
    catch (RetainConfigDataAccessException e)
    {
      throw new RuntimeException (e);
    }
  }

  /**
   * Inserts a new row on each call; callers remove the old rows first through
   * deleteCurrentMappings.
   */
  private void create (String propertyName, String propertyValue)
  {
    DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance ().getDbInfoDao ();
    try
    {
      DbInfo info = new DbInfo (propertyName, propertyValue, GROUP, REMOVE_WHEN, SCOPE);
      info.setPropertyValue (propertyValue);
      dao.save (info);
    }
    catch (RetainConfigDataAccessException e)
    {
      throw new RuntimeException (e);
    }
  }



  /**
   * Prints MD5 of the first hash followed by the challenge, where the first hash is MD5 of the
   * salt followed by the password; then prints each ClassSpecific key prefix with its constant
   * name.
   */
  public static void main(String[] args)
  {
    /// computes a salted challenge-response hash
    String salt = "SALT_PLACEHOLDER";
    String challenge = "CHALLENGE_PLACEHOLDER";
    String password = "PASSWORD_PLACEHOLDER";
    String H1 = MD5Utils.getMD5Hash(salt + password);
    String H2 = MD5Utils.getMD5Hash (H1 + challenge);
    System.out.println (H2);
    
    for (ClassSpecific c : ClassSpecific.values ())
    {
      System.out.println (c.map () + " " + c.name ());
    }
  }

  /**
   * Snapshot of one configuration: the constructor copies both lists, and the getters return
   * read-only views that share the same item objects. enabled holds none, always, or another mode
   * that getAppropriateMappers applies only on the first sync.
   */
  public static class MappingConfig
  {
    private final List <MappingItem> available = new ArrayList <MappingItem> ();
    private final List <MappingItem> used;
    private final String enabled;
    private final long mappingTS;
    private final String mappingXML;

    public MappingConfig (List <MappingItem> available, List <MappingItem> used, String enabled, long mappingTS,
        String mappingXML)
    {
      super ();
      this.available.addAll (available);
      this.used = new ArrayList <MappingManager.MappingItem> ();
      this.used.addAll (used);
      this.enabled = enabled;
      this.mappingTS = mappingTS;
      this.mappingXML = mappingXML;
    }

    /**
     * @return the available
     */
    public List <MappingItem> getAvailable ()
    {
      return Collections.unmodifiableList (available);
    }

    /**
     * @return the used
     */
    public List <MappingItem> getUsed ()
    {
      return Collections.unmodifiableList (used);
    }

    /**
     * @return the enabled
     */
    public String getEnabled ()
    {
      return enabled;
    }

    /**
     * @return the mappingTS
     */
    public long getMappingTS ()
    {
      return mappingTS;
    }

    /**
     * @return the mappingXML
     */
    public String getMappingXML ()
    {
      return mappingXML;
    }

    /**
     * Keeps only available ids that have a non-empty class entry, and only used ids that are also
     * among those kept; used ids are ignored entirely when the available list is empty. For
     * example, mapping.available "A1,,A2" with only mapping.class.A1 present, and mapping.use
     * "A2,A1", yield available [A1] and used [A1].
     */
    public static MappingConfig fromMap (Map <String, String> map)
    {
      List <MappingItem> mappingsAvailableList = new ArrayList <MappingManager.MappingItem> ();
      List <MappingItem> mappingsUsedList = new ArrayList <MappingManager.MappingItem> ();

      Map <String, MappingItem> goodMappings = new HashMap <String, MappingManager.MappingItem> ();
      String mappingEnabled = nullGet (map, MAPPING_ENABLED, "none");
      String mappingsAvailable = nullGet (map, MAPPING_AVAILABLE_LIST, "");
      String mappingsUsed = nullGet (map, MAPPING_USED_LIST, "");
      // An absent timestamp becomes 0, which getAppropriateMappers treats as no first sync done
      // yet.
      long mappingTS = StringUtils.stringToLong (nullGet (map, MAPPING_USED_TIMESTAMP, ""), 0L);
      String xml = nullGet (map, MAPPING_XML_FILE, "").trim ();

      String availableMappings[] = null;
      if (!StringUtils.isEmpty (mappingsAvailable))
      {
        availableMappings = mappingsAvailable.split (",");
        mappingsAvailable = "";
        for (String mappingID : availableMappings)
        {
          if (mappingID.length () == 0)
            continue;
          String mappingClassKey =  ClassSpecific.classname.map () + mappingID; /// mapping to given class
          String mappingClass = nullGet (map, mappingClassKey, "");
          if (!StringUtils.isEmpty (mappingClass))
          {
            mappingsAvailable += mappingID + ",";
            MappingItem item = MappingItem.fromMap (map, mappingID);
            mappingsAvailableList.add (item);
            goodMappings.put (mappingID, item);
          }
        }
        if (mappingsAvailable.endsWith (","))
          mappingsAvailable = mappingsAvailable.substring (0, mappingsAvailable.length () - 1);

        if (!StringUtils.isEmpty (mappingsUsed))
        {
          String usedMappings[] = mappingsUsed.split (",");
          mappingsUsed = "";
          StringBuilder sb = new StringBuilder (256);
          for (String mappingID : usedMappings)
          {
            if (goodMappings.containsKey (mappingID))
            {
              mappingsUsedList.add (goodMappings.get (mappingID));
              sb.append (mappingID + ",");
            }
          }
          mappingsUsed = sb.toString ();
          if (mappingsUsed.endsWith (","))
            mappingsUsed = mappingsUsed.substring (0, mappingsUsed.length () - 1);
        }
      }
      return new MappingConfig (mappingsAvailableList, mappingsUsedList, mappingEnabled, mappingTS, xml);
    }

    /**
     * Puts the timestamp, XML path and enabled entries, then merges in the map of each available
     * item and then each used item.
     */
    public Map <String, String> toMap ()
    {
      Map <String, String> map = new HashMap <String, String> ();
      map.put (MAPPING_USED_TIMESTAMP, mappingTS + "");
      map.put (MAPPING_XML_FILE, mappingXML);
      map.put (MAPPING_ENABLED, enabled + "");

      StringBuilder s = new StringBuilder (256);
      for (MappingItem item : available)
      {
        map.putAll (item.toMap ());
        s.append (item.getId () + ",");
      }
      String ss = s.toString ();
      if (ss.endsWith (","))
        ss = ss.substring (0, ss.length () - 1);

      s = new StringBuilder (256);
      for (MappingItem item : used)
      {
        map.putAll (item.toMap ());
        s.append (item.getId () + ",");
      }
      ss = s.toString ();
      if (ss.endsWith (","))
        ss = ss.substring (0, ss.length () - 1);

      return map;
    }

    /**
     * Searches only the available list, by id, and returns null when no item matches.
     */
    public MappingItem find (String id)
    {
      for (MappingItem item : available)
        if (item.getId ().equals (id))
          return item;
      return null;
    }

    @Override
    public String toString ()
    {
      return "MappingConfig [available=" + available + ", enabled=" + enabled + ", mappingTS=" + mappingTS
          + ", mappingXML=" + mappingXML + ", used=" + used + "]";
    }

  }

  /**
   * Equality and hash code use only the class name and id, so two items that differ only in
   * description or custom flag are equal.
   */
  public static class MappingItem
  {
    private final String description;
    private final boolean custom;
    private final String id;
    private final String clazz;

    public MappingItem (String description, boolean custom, String id, String clazz)
    {
      super ();
      this.description = description;
      this.custom = custom;
      this.id = id;
      this.clazz = clazz;
    }

    /**
     * @return the description
     */
    public String getDescription ()
    {
      return description;
    }

    /**
     * @return the custom
     */
    public boolean isCustom ()
    {
      return custom;
    }

    /**
     * @return the id
     */
    public String getId ()
    {
      return id;
    }

    /**
     * @return the class
     */
    public String getClazz ()
    {
      return clazz;
    }

    /**
     * The description defaults to the class name and the custom flag to false when their keys are
     * absent; the flag is true only for the exact text true.
     */
    public static MappingItem fromMap (Map <String, String> map, String mappingID)
    {
      String mappingClassKey =  ClassSpecific.classname.map () + mappingID; /// mapping to given class
      String mappingClass = nullGet (map, mappingClassKey, "");
      boolean isCustom = nullGet (map, ClassSpecific.iscustom.map () + mappingID, "false").equals ("true");
      String mappingDescription = nullGet (map, ClassSpecific.description.map () + mappingID, mappingClass);
      return new MappingItem (mappingDescription, isCustom, mappingID, mappingClass);
    }

    public Map <String, String> toMap ()
    {
      Map <String, String> map = new HashMap <String, String> ();
      map.put (ClassSpecific.classname.map (), clazz);
      map.put (ClassSpecific.description.map (), description);
      map.put (ClassSpecific.iscustom.map (), isCustom () + "");
      return map;
    }

    @Override
    public String toString ()
    {
      return "MappingItem [class=" + clazz + ", custom=" + custom + ", description=" + description + ", id="
          + id + "]";
    }

    @Override
    public int hashCode ()
    {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((clazz == null) ? 0 : clazz.hashCode ());
      result = prime * result + ((id == null) ? 0 : id.hashCode ());
      return result;
    }

    @Override
    public boolean equals (Object obj)
    {
      if (this == obj)
        return true;
      if (obj == null)
        return false;

      if (getClass () != obj.getClass ())
        return false;
      MappingItem other = (MappingItem) obj;
      if (clazz == null)
      {
        if (other.clazz != null)
          return false;
      }
      else if (!clazz.equals (other.clazz))
        return false;
      if (id == null)
      {
        if (other.id != null)
          return false;
      }
      else if (!id.equals (other.id))
        return false;
      return true;
    }

  }

  /**
   * Key prefixes for the per-item entries; the item id is appended to form the full property name.
   */
  public enum ClassSpecific
  {
    classname ("mapping.class."), description ("mapping.description."), iscustom ("mapping.custom.");

    private String keyPrefix;

    private ClassSpecific (String prefix)
    {
      keyPrefix = prefix;
    }

    public String map ()
    {
      return keyPrefix;
    }
  }

  /**
   * Sets the mapping timestamp to the current time unless mapping is disabled
   */
  public synchronized void updateTime ()
  {
    // Does nothing before the cache is loaded, because it copies the cached config instead of
    // calling get.
    if (config == null)
      return;
    // Saving a non-zero timestamp closes the first-sync window that getAppropriateMappers opens
    // for modes other than always.
    if (!config.getEnabled ().equals ("none"))
    {
      /// timestamp modified
      MappingConfig newConfig = new MappingConfig (config.getAvailable (), config.getUsed (), config.getEnabled (), System.currentTimeMillis (),
          config.getMappingXML ());
      saveMappingsToPersistance (newConfig, true);
    }
  }

}
