/*
 * Contract for removing archived documents from storage, either one at a time or queued and then
 * flushed.
 */
package com.dorroren.deletion;

import com.dorroren.dao.social.Document;
import com.pelvidex.archive.StorageException;

public interface StoreDeletionTask {
    int submitDeletionDocument(Document document) throws StorageException;
    void flushPendingDeletions();

}
