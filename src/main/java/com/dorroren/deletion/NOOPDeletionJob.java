/*
 * Implements DeletionJobInterface without doing anything except tracking interruption. Report
 * methods and manual triggering are empty, and deletePage deletes nothing and returns null.
 */
package com.dorroren.deletion;

import com.dorroren.model.indexing.DeletePageResult;
import com.dorroren.model.indexing.ResultList;

import java.io.IOException;
import java.io.Writer;

public  class NOOPDeletionJob implements DeletionJobInterface {
    
    private boolean interrupted;
    
    @Override
    public void triggerManually(boolean forceRunEvenAtWrongTime) {
    }
    
    @Override
    public void interrupt() {
        this.interrupted = true;
    }
    
    @Override
    public boolean getInterrupted() {
        // Checks both the job's own flag and the current thread's interrupt status; seeing the
        // thread flag latches the job flag, so later calls return true even after the thread flag
        // is cleared.
        boolean i = interrupted || Thread.currentThread().isInterrupted();
        if (i) {
            interrupt();
        }
        return i;
    }
    
    @Override
    public DeletePageResult deletePage(boolean autoApprove, ResultList rl, Writer report, String jobID, boolean onePassIndex) throws InterruptedException, IOException {
        // Returns null rather than a result, so callers must tolerate a null DeletePageResult.
        return null;
    }
    
    @Override
    public void closeWriter(Writer report) {
    }
    
    @Override
    public void writeReportHeader(Writer report) throws IOException{
    }
    
}
