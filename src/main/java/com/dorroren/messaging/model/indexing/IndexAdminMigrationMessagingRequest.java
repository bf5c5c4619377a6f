package com.dorroren.messaging.model.indexing;

import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.model.indexing.MigrationControlData;

import java.io.Serializable;

/**
 * Get/set index migration settings request.
 */
public class IndexAdminMigrationMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private MigrationControlData migrationControlData;

   public IndexAdminMigrationMessagingRequest(MessagingOperationNameEnum operationName) {
      this.operationName = operationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public MigrationControlData getMigrationControlData() {
      return migrationControlData;
   }

   public void setMigrationControlData(MigrationControlData migrationControlData) {
      this.migrationControlData = migrationControlData;
   }
}
