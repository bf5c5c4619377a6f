/*
 * Defines what a deletion job needs from its source: storage and database access, server and
 * archive locations, the run and approval decisions, the search setup that drives page deletion
 * through a DeletionJobInterface, and the identity of the acting user.
 */
package com.dorroren.deletion;

import com.dorroren.deletion.ng.DeleteDocuments;

import java.io.IOException;

import org.hibernate.SessionFactory;

public interface DeletionOperation {

  StoreDeletionTask getStoreDeletionTask();

  DeleteDocuments getDeleteDocuments();

  String getStorageType();

  SessionFactory getSessionFactory();

  String getServerID();

  String getArchivePath();

  boolean runJob(boolean force);

  boolean autoApprove();

  String getJobID();

  boolean initializeSearch(int displayNumber, DeletionJobInterface deletionJob, boolean DEBUG) throws IOException, InterruptedException;

  boolean validInternalUID(String uuid);

  String getActorUserID();

  String getActorUUID();
}
