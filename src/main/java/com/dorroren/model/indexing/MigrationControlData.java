package com.dorroren.model.indexing;

import java.io.Serializable;

/**
 * Index migration settings and status: in-progress flag, the searching server used meanwhile, and
 * who is mailed when the migration completes.
 */
public class MigrationControlData implements Serializable {

   private static final long serialVersionUID = 1L;

   private boolean migrationInProgress;

   private boolean searchingServerEnabled;

   private String searchingServerType;

   private boolean mailWhenCompleteEnabled;

   private String mailWhenCompleteList;

   public boolean isMigrationInProgress() {
      return migrationInProgress;
   }

   public void setMigrationInProgress(boolean migrationInProgress) {
      this.migrationInProgress = migrationInProgress;
   }

   public boolean isSearchingServerEnabled() {
      return searchingServerEnabled;
   }

   public void setSearchingServerEnabled(boolean searchingServerEnabled) {
      this.searchingServerEnabled = searchingServerEnabled;
   }

   public String getSearchingServerType() {
      return searchingServerType;
   }

   public void setSearchingServerType(String searchingServerType) {
      this.searchingServerType = searchingServerType;
   }

   public boolean isMailWhenCompleteEnabled() {
      return mailWhenCompleteEnabled;
   }

   public void setMailWhenCompleteEnabled(boolean mailWhenCompleteEnabled) {
      this.mailWhenCompleteEnabled = mailWhenCompleteEnabled;
   }

   public String getMailWhenCompleteList() {
      return mailWhenCompleteList;
   }

   public void setMailWhenCompleteList(String mailWhenCompleteList) {
      this.mailWhenCompleteList = mailWhenCompleteList;
   }
}
