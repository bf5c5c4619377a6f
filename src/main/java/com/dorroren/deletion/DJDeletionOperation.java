/*
 * Runs one deletion job. The constructor loads the DeletionJob settings from the database, and
 * initializeSearch turns them into an ISearchAjax query. It pages through the results and hands
 * each page to a DeletionJobInterface for deletion and report writing. The search runs first over
 * the included user scope and then once for each post office in the job's scope, one post office
 * per pass. An HTML report goes to a temp file under the archive path and is mailed only when
 * every pass finished.
 */
package com.dorroren.deletion;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.deletion.ng.DeleteDocuments;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.DeletionJob;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.DeletePageResult;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.ISearchAjax;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.io.output.NullWriter;
import org.hibernate.SessionFactory;

public class DJDeletionOperation implements DeletionOperation {
  private final StoreDeletionTask task;
  protected static final MNLogger logger = MNLoggerImpl.getMNLogger(DJDeletionOperation.class);
  private final ASConfig cfg;
  /**
   * Page cap for runs that are not auto-approved, read from the setting deletion.max.pages.report
   * with default 20; a pass stops once the page counter exceeds it.
   */
  protected static final int MAX_PAGES_REPORTMODE = ProgramGlobals.getMiscInt("deletion.max.pages.report",20);

  private final DeleteDocuments deleteDocuments;
  private final DeletionTaskHelper help = new DeletionTaskHelper();
  protected final DeletionOptions luceOpts = new DeletionOptions();
  private DeletionJob dj;
  /**
   * Set from getOnlyJob() at construction; when true, runJob always returns false.
   */
  private final boolean fatal;

  public DeletionJob getDj() {
    return dj;
  }
  private File filePath = null;

  public File getFilePath() {
    return filePath;
  }

  public DJDeletionOperation(ASConfig cfg) {
    this.cfg = cfg;
    task = new SynchronousStoreDeletion(this.cfg.getStorageType());
    deleteDocuments = new DeleteDocuments(this.cfg, task);
    dj = new DeletionJob(ASConfig.getCfg());
    fatal = dj.getOnlyJob();
    if (fatal) {
      logger.warn("DeletionJob scheduled but no settings found... stopping job.");
    }
    // Settings are loaded after the fatal check, so loadFromDB runs even for a job that will never
    // run.
    dj.loadFromDB(NullLocalizer.instance);
  }

  public DeleteDocuments getDeleteDocuments() {
    return deleteDocuments;
  }

  public StoreDeletionTask getStoreDeletionTask() {
    return task;
  }

  public String getStorageType() {
    return cfg.getStorageType();
  }
  public SessionFactory getSessionFactory() {
    return getFactory(cfg);
  }
  /**
   * Returns null when Hibernate cannot supply a factory; the error is reported instead of thrown,
   * so callers must handle null.
   */
  protected SessionFactory getFactory(ASConfig acfg) {
    SessionFactory sf = null;
    try {
      sf = HibernateUtil.getSessionFactory(acfg);
    } catch (RetainMessageDataAccessException e) {
      ErrorHandle.reportError("Cannot obtain SessionFactory", e);
    }
    return sf;
  }
  public DeletionTaskHelper getHelp() {
    return help;
  }
  public String getServerID() {
    return cfg.getServerID();
  }
  public String getArchivePath() {
    return cfg.getArchivePath();
  }

  public boolean runJob(boolean force) {
    // Runs only when settings exist and the helper returns a non-null value for this job; force
    // goes straight through to the helper.
    return !fatal && help.checkIfWeShouldRun(force, dj) != null;
  }

  public boolean autoApprove() {
    if (dj == null) return false;
    // Only the exact option value "auto" enables auto-approval; the default "false" and any other
    // value disable it.
    return ("auto".equals(dj.retrieveJobOption("autoapprove", "false")));
  }

  public String getJobID() {
    return dj.getJobID();
  }
  private ISearchAjax sa = null;

  public boolean initializeSearch(int displayNumber, DeletionJobInterface deletionJob, boolean DEBUG) throws IOException, InterruptedException {
    sa = StorageEngineAbstractionFactory.getSearchAjaxNullSession();
    sa.loadFromMap(new HashMap<String, String>());
    sa.setBoxTypes(help.convertBoxType_ProfileToIndexValues(dj.getBoxTypes().keySet()));
    sa.setMsgTypes(help.convertItemType_ProfileToIndexValues(dj.getMsgTypes().keySet()));
    help.setDateRange(dj, sa);
    help.setStatusCheck(luceOpts, sa, dj.getSt_opened(), dj.getSt_private(), dj.getSt_read());
    // With no members in scope the method returns false before any report file is created.
    boolean validUsers = help.setMemberCheck(sa, dj, dj.getJobMembers(), luceOpts);
    if (!validUsers) {
      logger.info("No scoped members for message deletion job.");
      return false;
    }
    luceOpts.setSearchAjax(sa);
    // The PO scope is copied into masterPOScope and then cleared on the search, so each outer pass
    // can set a single post office and drop it from the copy.
    List<String> masterPOScope = new ArrayList<>();
    List<String> temp = sa.getPOScope();
    if (temp != null) {
      masterPOScope.addAll(temp);
    }
    sa.setPOScope(new ArrayList<String>());
    // Kept aside because every outer pass clears the UID scope and only the first pass restores
    // it.
    Vector<String> includeUIDScope = sa.getUidScope();
    sa.setDisplayNumber(displayNumber);
    boolean autoApprove = autoApprove();

    Writer writer = null;
    try {
      // The file gets the prefix Deletion and the suffix made of the server ID plus .html; if it
      // cannot be created, the job aborts with a new IOException.
      filePath = File.createTempFile("Deletion", getServerID() + ".html", new File(getArchivePath()));
      logger.debug("Deletion report stored at " + filePath);
    } catch (IOException e) {
      ErrorHandle.reportError("Deletion", e);
      throw new IOException("Aborting Deletion Job");
    }
    boolean completed = false;
    IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
    IndexingAdminOperations indexAdminOps = IndexingAdminOperationsImpl.getInstance();
    IndexingConfig indexConfig = indexOps.getIndexingConfig();
    boolean indexNeedsFreezing = indexConfig.getType() == IndexingEngineTypeEnum.exalead;
    // Page numbers advance when the engine is exalead or the run is not auto-approved; otherwise
    // every request asks for page 0 and progress comes only from the offset that deletePage
    // returns.
    boolean incrementPageNumber = indexNeedsFreezing || !autoApprove;

    try {
      indexAdminOps.initDeletionTask();
      // The report is written as UTF-8 and its header comes before any page.
      writer = filePath == null ? new NullWriter() : new BufferedWriter(new FileWriterWithEncoding(filePath, "UTF-8"));
      deletionJob.writeReportHeader(writer);

      // first pass uses the included user scope, then one pass per post office
      int outerLoopCount=0;
      // Example: include scope {u1} with PO scope [A, B] gives three passes: u1 with no PO, then
      // A, then B. With no include scope the first pass already takes A. With neither, one pass
      // runs with both scopes empty.
      do {
        sa.setUidScope(new Vector<String>());
        if (outerLoopCount == 0) {
          if (includeUIDScope == null || includeUIDScope.isEmpty()) {
            logger.debug("No include user scope");
            outerLoopCount++;
          } else {
            if (logger.isDebugEnabled() || DEBUG) {
              logger.info("Include user scope: " + includeUIDScope);
            }
            sa.setUidScope(includeUIDScope);
          }
        }
        if (outerLoopCount > 0 && !masterPOScope.isEmpty()) {

          List<String> singlePOItem = new ArrayList<String>();
          singlePOItem.add(masterPOScope.get(0));
          if (logger.isDebugEnabled() || DEBUG) {
            logger.info("Deleting PO " + singlePOItem);
          }
          sa.setPOScope(singlePOItem);
        }
        boolean hasResults = false;
        int page = 0;
        int offset = 0;
        do {
          // Checked before each page, so an interrupt stops the job between pages; the finally
          // block still cleans up and closes the report, but no mail is sent.
          if (deletionJob.getInterrupted()) throw new InterruptedException("Interrupted");
          sa.setPage(page);
          if (logger.isDebugEnabled() || DEBUG) {
            logger.info("On Page #" + page);
          }
          // The page is incremented before the cap check. With a cap of 20, pages 0 to 19 are
          // searched, and the next request, with the counter at 21, breaks out.
          if (incrementPageNumber) {
            page++;
          }
          if (page <= MAX_PAGES_REPORTMODE || autoApprove) {
            //  apply search
            ResultList rl = sa.performDeletionTaskSearch(offset);
            logger.info("Result page TotalHits: " + rl.getTotalHits() + " " + (rl.getSearchResults() == null ? "null emailids" : (rl.getSearchResults().size() + " in result set")));
            // reportMode is passed as false; the result says whether more hits remain and how far
            // to move the offset for the next search.
            DeletePageResult dp = deletionJob.deletePage(autoApprove, rl, writer, dj.getJobID(), false);
            hasResults = dp.isHasMoreResults();
            offset += dp.getAddToOffset();
          } else {
            logger.info("Aborting early, deliberately since this is a trial");
            break;
          }
        } while (hasResults);
        // Only passes with outerLoopCount above zero searched a post office, so only they remove
        // the head of masterPOScope.
        if (outerLoopCount > 0 && !masterPOScope.isEmpty()) {
          masterPOScope.remove(0);
        }
        if (masterPOScope.isEmpty()) {
          break;
        } else {
          outerLoopCount++;
        }
      } while(true);
      completed = true;
    } catch (IOException e) {
      ErrorHandle.reportError("DeletionTaskSearchEngine.execute()", e);
      throw e;
    } finally {
      // Runs on success, interrupt or error: the indexer's deletion task is cleaned up and the
      // writer closed every time, while mail goes out only after all passes completed.
      indexAdminOps.cleanUpDeletionTask();

      deletionJob.closeWriter(writer);
      if (filePath != null && completed)
        help.sendMail(dj, filePath, 0);
    }


    // Returns true whenever the passes finish; errors and interrupts surface as exceptions, and an
    // empty member scope returns false earlier.
    return true;
  }


  /**
   * Every internal UID is accepted.
   */
  public boolean validInternalUID(String internalUID) {
    return true;
  }

  public String getActorUserID() {
    // The actor is the fixed user ID "Maintain", and getActorUUID supplies the job ID as its UUID.
    return "Maintain";

  }
  public String getActorUUID() {
    return getJobID();
  }

}
