/*
 * Applies or removes a hold on a list of items by passing them, with an optional list of
 * acceptable UIDs and a user and uid, to updateIndex on the IndexingOperationsImpl singleton.
 * Every constructor turns its input into the same List, and run() calls applyOrRemove with the
 * user and uid stored at construction. Errors are reported through ErrorHandle, and run() catches
 * every Exception.
 */
package com.dorroren.management;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.utils.ErrorHandle;

import java.util.Arrays;
import java.util.List;

/**
 * Applies or removes litigation hold on a list of items through the index, runnable on its own thread.
 */
public class LitigationHold implements Runnable {
    private final List<Object> itemList;
    private final List<String> acceptableUIDs;
    private final boolean apply;
    private final String user;
    private final String uid;

    /**
     * Always returns true.
     */
    public static boolean indexUpdateAvailable() {
        return true;
    }

    /**
     * A Long[] fits the Object[] constructor through array covariance, which fills in null
     * acceptable UIDs, user "unknown" and uid "-".
     */
    public LitigationHold(Long[] itemList, boolean apply) {
        this(itemList, null, apply, "unknown", "-");
    }

    public LitigationHold(Object[] itemList, List<String> acceptableUIDs, boolean apply, String suser, String suid) {
        // Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
        // show up in itemList.
        this(Arrays.asList(itemList), acceptableUIDs, apply, suser, suid);
    }

    public LitigationHold(List<Object> itemList, List<String> acceptableUIDs, boolean apply, String suser, String suid) {
        this.itemList = itemList;
        this.acceptableUIDs = acceptableUIDs;
        this.apply = apply;
        this.user = suser;
        this.uid = suid;
    }

    public void run() {
        try {
            applyOrRemove(this.user, this.uid);
        } catch (Exception e) {
            // Catching Exception also covers the declared RetainMessageDataAccessException, so
            // nothing thrown by applyOrRemove leaves the thread.
            ErrorHandle.reportError("LitigationHold", e);
        }
    }

    /**
     * Applies or removes litigation hold on every item and updates the Index
     */
    protected void applyOrRemove(String suser, String suid)
            throws RetainMessageDataAccessException {

        IndexingOperations indexingOps = IndexingOperationsImpl.getInstance();
        try {
            // Only RuntimeException is caught here; other exceptions go to the caller, where run()
            // reports them.
            indexingOps.updateIndex(itemList, acceptableUIDs, this.apply, suser, suid);
        } catch (RuntimeException e) {
            ErrorHandle.reportError("applyOrRemove", e);
        }
    }
}
