package com.dorroren.messaging.model.indexing;

import com.dorroren.model.indexing.MigrationControlData;

import java.io.Serializable;

/**
 * Reply carrying the stored index migration settings.
 */
public class IndexAdminMigrationMessageResponse implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MigrationControlData migrationControlData;

   public IndexAdminMigrationMessageResponse(MigrationControlData migrationControlData) {
      this.migrationControlData = migrationControlData;
   }

   public MigrationControlData getMigrationControlData() {
      return migrationControlData;
   }
}
