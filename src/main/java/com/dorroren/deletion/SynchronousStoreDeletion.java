/*
 * Deletes each submitted document from storage immediately on the caller's thread, getting a
 * storage engine for the configured type on each call.
 */
package com.dorroren.deletion;

import com.dorroren.dao.social.Document;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.pelvidex.archive.StorageException;

/**
 * A StoreDeletionTask that deletes the given document from the archive
 * immediately, on the calling thread.
 * 
 */
public class SynchronousStoreDeletion implements
        StoreDeletionTask {
    
    private final String storageType;
    
    public SynchronousStoreDeletion(final String storageType) {
        this.storageType = storageType;
    }

    @Override
    public void flushPendingDeletions() {
        // We are already flushed...
    }

    @Override
    public int submitDeletionDocument(Document document) throws StorageException {
        // A fresh engine is obtained for each document and is given the document before deleting
        // it by its hash.
        final StorageEngine engine = StorageEngineFactory.getEngine(this.storageType);
        engine.setDocument(document);
        String hash = document.getHash();
        
        int result = -1;
        try {
            // Gives 1 if the engine reports the document deleted and 0 if not; a StorageException
            // reaches the caller, so the initial -1 is never returned.
            result = engine.deleteDocument(engine.newStorageConfig(), hash) ? 1 : 0;
        } catch (StorageException e) {
            throw e;
        }
        
        return result;
    }

}
