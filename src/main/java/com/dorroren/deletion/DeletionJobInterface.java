package com.dorroren.deletion;

import com.dorroren.model.indexing.DeletePageResult;
import com.dorroren.model.indexing.ResultList;

import java.io.IOException;
import java.io.Writer;

/**
 * Contract between the deletion operation and the executor that deletes pages and writes the
 * report.
 */
public interface DeletionJobInterface {

  /**
   * Triggers the deletion job manually
   * @param force whether the run should be forced
   */
  void triggerManually(boolean force);

  void interrupt();

  /**
   * reportMode is passed as false by DJDeletionOperation; autoApprove decides whether items are
   * deleted.
   */
  DeletePageResult deletePage(boolean autoApprove, ResultList rl, Writer writer,
                              String objectID, boolean reportMode) throws InterruptedException, IOException ;

  void closeWriter(Writer writer);

  void writeReportHeader(Writer writer) throws IOException;

  boolean getInterrupted();
}
