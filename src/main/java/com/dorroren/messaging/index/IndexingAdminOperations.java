package com.dorroren.messaging.index;

import com.dorroren.admin.StartupProcess;
import com.dorroren.model.indexing.MigrationControlData;
import com.dorroren.model.indexing.ResultList;

/**
 * Interface for operations that need to be dynamic at runtime
 *
 */
public interface IndexingAdminOperations {
    ///////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////

    /**
     * @pre none
     * @post no more updates are going to the Lucene index
     * @notes Blocks/freezes updates to the Lucene index.
     *        Blocks until in-flight requests are complete.
     */
    void freezeIndex();

    /**
     * @pre freezeIndex previously called
     * @post managedIndexingServer resumes processing.
     * @notes Unfreezes the managedIndexingServer and resumes processing
     * @param startupProcess
     */
    void unfreezeIndex(StartupProcess startupProcess);

    /**
     * @pre ServerController initialized
     * @post Will return quickly with a 'true' if we launch the server control thread.
     *        Will return quickly with a 'false' if we do not.
     * @notes Will launch the indexing manager which will launch the indexing server
     *        if applicable. Will return quickly regardless...calling thread not held hostage.
     * @return true if we launched
     */
    boolean launchIndexing(StartupProcess startupProcess);

    /**
     * Unlike launchIndexing, this takes no StartupProcess.
     */
    boolean launchIndexManager();

    /**
     * @pre running
     * @post shutdown gracefully
     * @notes Shutdown the indexer and its monitor. Should block.
     */
    void shutdownIndexing();

    /**
     * Undocumented. The name suggests it brings the indexer up to date, but no contract is stated
     * here.
     */
    void catchupIndexer();

    /**
     * @pre none
     * @post pings the url at the address requested
     * @param host
     * @param port
     * @param connectionTimeout
     * @param rethrow
     *        whether or not to throw the error
     */
    String ping(String host, int port, int connectionTimeout, boolean rethrow);

    /**
     * @pre none
     * @post returns migration config if it exists
     * @notes attemps to read a migration config from the last migration run
     * @return The retained config as a MigrationControlData object
     */
    MigrationControlData getMigrationConfig();

    /**
     * @pre none
     * @post returns migration config if it exists
     * @notes attemps to write a migration config to persist across calls
     * @return The retained config as a MigrationControlData object
     */
    MigrationControlData setMigrationConfig(MigrationControlData migrationData);

    /**
     * initDeletionTask and cleanUpDeletionTask are a pair with no stated preconditions.
     * Implementations decide whether repeated calls are allowed.
     */
    void initDeletionTask();

    void cleanUpDeletionTask();
    
    /**
     * @pre none
     * @post requests the indexer runs a maintenance pass.
     * @param cleanIndex
     *        whether or not to remove deleted uids from the index, usually
     *        resulting in a rebuild of the index.
     */
    boolean runMaintenance(boolean cleanIndex);

    /**
     * @pre do not call from the core app. This is only a stop-gap solution to remove bad uids
     * @post requests the indexer removes a message from the index
     */
    String deleteLuceneIndexingByUUID(String uuid);

    /**
     * @pre do not call from the core app. This is only a stop-gap solution to remove bad uids
     * @post requests the indexer removes a list of messages from the index
     */
    String deleteItems(ResultList requestList);

    /**
     * suspendBackgroundIndexer and resumeBackgroundIndexer form a separate pair from freezeIndex
     * and unfreezeIndex. Each suspend is expected to be matched by a resume.
     */
    void suspendBackgroundIndexer();

    void resumeBackgroundIndexer();
}
