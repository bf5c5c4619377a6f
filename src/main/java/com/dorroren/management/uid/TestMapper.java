/*
 * Runs an address-book sync and, for every synced entry, reports which internal UID it has and
 * whether the configured UIDMapper ties it to an existing entity. test syncs the source, then
 * calls getInternalUUIDFromApplication once per entry and writes a text block to the writer. Each
 * lookup runs in its own transaction: a stored application-to-internal UID mapping is reused,
 * otherwise the mapper is consulted and a new UID is produced. A sibling address book is loaded
 * from the first internal and application UID of the mapped entity. The force flag sends entries
 * that already have a mapping through the mapper as well.
 */
package com.dorroren.management.uid;

import com.dorroren.address.sync.AddressBookException;
import com.dorroren.address.sync.AddressBookSync;
import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.address.sync.SyncConfiguration;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import java.util.UUID;

public class TestMapper
{
   private static final MNLogger log = MNLoggerImpl.getMNLogger (TestMapper.class);

   /**
    * Read once when the class loads; when true, entries that already have an internal UID are
    * still passed to the mapper.
    */
   private static final boolean FORCE_MAPPING_OF_EXISTING_ENTITIES = ProgramGlobals.getMisc ("force.uid.mapping");

   /**
    * Immutable outcome of one lookup: the internal UID, whether the mapper matched an entity,
    * whether a mapping already existed, and an address book linked to the matched entity, which
    * may be null.
    */
   public static class TestMapperResult
   {
      private final String internalUID;
      private final boolean wasMapped;
      private final AddressBook sibling;

      private final boolean existedAlready;

      public TestMapperResult (final String internalUID,
                               final boolean wasMapped,
                               final boolean existedAlready,
                               final AddressBook sibling)
      {
         super ();
         this.internalUID = internalUID;
         this.wasMapped = wasMapped;
         this.existedAlready = existedAlready;
         this.sibling = sibling;

      }

      public String getInternalUID ()
      {
         return this.internalUID;
      }

      public boolean isWasMapped ()
      {
         return this.wasMapped;
      }

      public boolean isExistedAlready ()
      {
         return this.existedAlready;
      }

      public AddressBook getSibling ()
      {
         return this.sibling;
      }

   }

   public void test (final AddressBookSystemTypes emailSystem,
                     final String className,
                     final Writer out,
                     final String lineSeparator,
                     final SyncConfiguration configuration) throws AddressBookException,
                                                                   IOException
   {
      // Resolves the sync implementation for the email system and configuration, then delegates.
      test (SyncABJobUtils.getAddressBookSync (emailSystem, configuration), className, out, lineSeparator);
   }

   public void test (final AddressBookSync abSync,
                     final String className,
                     final Writer out,
                     final String lineSeparator) throws AddressBookException,
                                                        IOException
   {
      log.info ("Commence test....");
      // The sync has to run first, because the loop reports on the configuration's entries as they
      // stand after it.
      abSync.sync ();
      Set<AddressBook> allUsers = abSync.getConfiguration ().getEntries ();

      for (AddressBook addressBook : allUsers) {
         // Each entry is looked up with its own UID as the application UID and "test" as creator;
         // errors inside the lookup are reported there and leave default fields in the result
         // instead of stopping the loop.
         TestMapperResult result = getInternalUUIDFromApplication (addressBook, addressBook.getUid (), abSync.getType (), "test", className);
         out.write (abSync.getType ().name () + " User: " + addressBook.getDisplayName () + " " + addressBook.getEmail ());
         out.write (lineSeparator);
         out.write (".... has an internal UID " + result.getInternalUID ());
         out.write (lineSeparator);
         out.write ("..... Entity already existed :" + result.isExistedAlready ());
         out.write (lineSeparator);
         out.write ("..... Entity mapped to existing Entity; " + result.isWasMapped ());
         out.write (lineSeparator);

         out.write (".......existing entity: ");
         out.write (lineSeparator);
         // Stays null when no sibling was found, so the line then prints "......null".
         String entityInfo = null;
         AddressBook e = result.getSibling ();
         if (e != null) {
            // The sibling's system flag ordinal is turned into a type name, with netboxblue passed
            // as the default.
            entityInfo = (ManagementUtil.ordinalToType (e.getSysEmailFlag (), AddressBookSystemTypes.netboxblue) + ": " + e.getDisplayName () + " " + e.getEmail ());
         }
         out.write ("......" + entityInfo);
         out.write (lineSeparator);
         out.write ("===============================");
         out.write (lineSeparator);
      }
   }

   /**
    * Looks up the internal UID for an application UID of the given type and builds a
    * TestMapperResult. The mapper is chosen from sourceItem and className before the transaction
    * begins. Any exception is reported and recorded on the transaction holder, then finally
    * commits or rolls back, so a result is still returned with whatever fields were set before the
    * failure.
    */
   public TestMapperResult getInternalUUIDFromApplication (final AddressBook sourceItem,
                                                           final String applicationUUID,
                                                           final AddressBookSystemTypes type,
                                                           final String creator,
                                                           final String className) throws RetainConfigDataAccessException
   {
      boolean existedAlready = false;
      boolean wasMapped = false;
      AddressBook sibling = null;
      String internalUID = null;

      final ITransactionHolder txMgr = new TransactionHolder ();
      final InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance ().getInternalUIDDao ();
      final AddressBookDaoImpl addressDao = DbManagerSpringImpl.getInstance ().getAddressBookDao ();
      try {
         final UIDMapper m = SyncABJobUtils.getMapperForClass (sourceItem, className);
         txMgr.begin ();
         UIDBase base;
         InternalUID internal = internalDao.getFromApplicationUID (applicationUUID, type);
         if (internal == null) {
            // With no stored mapping, a gw entry keeps its application UID as the internal UID
            // while every other type gets a random UUID; this method itself only returns that
            // value and does not store it.
            internalUID = type.equals (AddressBookSystemTypes.gw) ? applicationUUID : UUID.randomUUID ().toString ();
            base = getEntity (m, sourceItem, applicationUUID, type, creator);
            // A non-null entity from the mapper counts as mapped, even when no sibling can be
            // loaded for it.
            if (base != null) {
               wasMapped = true;
               Set<InternalUID> uidSet = base.getInternalUIDs ();
               if (!uidSet.isEmpty ()) {
                  // Only the first internal UID of the entity, and the first application UID of
                  // that, are used; set iteration order decides which when there are several.
                  InternalUID iuid = uidSet.iterator ().next ();
                  Set<ApplicationUID> appUIDSet = iuid.getApplicationUIDs ();
                  if (appUIDSet != null) {
                     ApplicationUID auid = appUIDSet.iterator ().next ();
                     // The stored application type string becomes a system type, netboxblue passed
                     // as default, and is used with the internal UID to load the sibling address
                     // book.
                     AddressBookSystemTypes atype = ManagementUtil.stringToType (auid.getApplicationType (), AddressBookSystemTypes.netboxblue);

                     sibling = addressDao.getById (iuid.getInternalUID (), atype);
                  }
               }
            }
         } else {
            // An existing mapping is reused as is; without the force flag the mapper is not called
            // and wasMapped stays false.
            existedAlready = true;
            internalUID = internal.getInternalUID ();
            if (FORCE_MAPPING_OF_EXISTING_ENTITIES) {
               log.warn ("FORCE_MAPPING is on : This should be turned off AS SOON AS FEASIBLE - it creates a significant performance hit");
               UIDBase newBase = getEntity (m, sourceItem, applicationUUID, type, creator);
               UIDBase originalBase = internal.getEntity ();
               // Only a positive id that differs from the entity already linked counts as a remap:
               // original id 7 with new id 7 leaves wasMapped false, new id 9 sets it.
               if (newBase != null && newBase.getId () > 0 && originalBase.getId () != newBase.getId ()) {
                  wasMapped = true;
                  Set<InternalUID> uidSet = newBase.getInternalUIDs ();
                  if (!uidSet.isEmpty ()) {
                     InternalUID iuid = uidSet.iterator ().next ();
                     Set<ApplicationUID> appUIDSet = iuid.getApplicationUIDs ();
                     if (appUIDSet != null) {
                        ApplicationUID auid = appUIDSet.iterator ().next ();
                        AddressBookSystemTypes atype = ManagementUtil.stringToType (auid.getApplicationType (), AddressBookSystemTypes.netboxblue);

                        sibling = addressDao.getById (iuid.getInternalUID (), atype);
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         ErrorHandle.reportError ("testmapper", e);
         txMgr.setExceptionObject (e);
      } finally {
         // Runs on every path, so the transaction ends whether the lookup finished or went through
         // the catch.
         txMgr.commitOrRollback ();
      }
      return new TestMapperResult (internalUID, wasMapped, existedAlready, sibling);
   }

   private UIDBase getEntity (final UIDMapper m,
                              final AddressBook sourceEntity,
                              final String sourceApplicationUID,
                              final AddressBookSystemTypes type,
                              final String creator) throws RetainServerException
   {
      // Plain pass-through to the mapper, shared by the new-mapping and force-mapping branches.
      return m.map (sourceEntity, sourceApplicationUID, type, creator);
   }

}
