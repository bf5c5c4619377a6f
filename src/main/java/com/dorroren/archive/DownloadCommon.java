/*
 * Serves stored documents and PDF exports over HTTP. download checks the session and target,
 * fetches and audits the record through the abstract hooks, and fills in any missing name, type
 * and size from storage metadata. It then sets headers, builds a bit flag in setUpOptions and
 * streams through getDocumentPreProcessor. downloadServlet is a reduced path that always sends an
 * attachment with an empty content type. The static downloadExport serves, deletes or cancels PDF
 * exports found in the user's export directory. Headers are always set before the output stream is
 * opened.
 */
package com.dorroren.archive;

import com.dorroren.caching.URILock;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNDocument;
import com.dorroren.engine.EngineUtils;
import com.dorroren.engine.IRender;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.extractor.detect.EngineConsolidator;
import com.dorroren.extractor.detect.StreamProcessor;
import com.dorroren.extractor.detect.StreamProcessorConfig;
import com.dorroren.io.LimitedInputStream;
import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.dorroren.publish.PDFOptions;
import com.dorroren.publish.PDFQueue;
import com.dorroren.publish.PDFUtils;
import com.dorroren.search.CommonProperties;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.Base64;
import com.dorroren.utils.Browser;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.RTFParser2;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.web.ContentType;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Common logic for streaming stored documents and PDF exports to the client.
 */

public abstract class DownloadCommon implements IDownload {
  private final static MNLogger log = MNLoggerImpl.getMNLogger(DownloadCommon.class);

  /**
   * ERROR_BEFORE_STREAM is returned before the output stream is requested. ERROR_AFTER_STREAM is
   * returned when an exception escapes once header and option setup for streaming has begun.
   */
  public enum Result { OK, NODOCUMENT, NOACCESS, ERROR_BEFORE_STREAM, ERROR_AFTER_STREAM };

  /**
   * Used by downloadServlet, which treats a null result as NOACCESS and reports thrown data-access
   * errors as ERROR_BEFORE_STREAM.
   */
  protected abstract RTNDocument fetchDBDocument(String docId, String serverID, ASConfig cfg)
      throws RetainMessageDataAccessException;

  /**
   * Used by download with the session user, acting UID, target, node, file name, client address
   * and decoded audit title. A null result becomes NOACCESS.
   */
  protected abstract RTNDocument fetchDBDocumentAndAudit(String docId, String serverID, ASConfig cfg, String userID,
      String actorUID, String targetID, Object nodeId, String fileName, String remoteAddr, String auditTitle)
      throws RetainMessageDataAccessException;
  
  /** Builds the header block placed in front of a printed document, as HTML or plain text. */
  protected String getInjectedItem(final CommonProperties cp, final boolean isHTML, Object nodeID, final Localizer localizer, final String internalUID) {
    final IRender render = cp.initializeRender(nodeID, internalUID);

    // No render means no header block; the caller then passes a null item, which lets
    // getDocumentPreProcessor take its fast path unless sanitizing.
    if (render == null) {
      return null;
    }

    StringWriter out = new StringWriter();

    try {
      if (isHTML) {
        cp.getHeadersInHTML(localizer, out, render, internalUID, false);

        // The HTML header is boxed, and its inline script opens the browser's print dialog once
        // the page loads.
        return "<div style=\"border:2px solid black; padding: 2px;\">" + out.toString() + 
          "<script>window.onload=self.print</script></div><br />";
      } else {
        cp.getHeadersInText(localizer, out, render);

        // The text header ends with a separator line and CRLF so the document body starts on its
        // own line.
        return out.toString() + "===============================\r\n";
      }
    } catch (IOException e) {
      // Returning null here lets the document still stream, only without the header.
      ErrorHandle.reportError("getInjectedItem", e);

      return null;
    }

  }
  
  /** Builds the render flags and sets the related response headers. */
  protected int setUpOptions(final HttpServletResponse response, final String realCT, final int mySize, final boolean gzipAllowed,
      final boolean isDownload, final boolean isPrint) {
    boolean canGzip = gzipAllowed;
    // Sanitizing and header injection only apply to inline views, never to downloads.
    final boolean sanitize = sanitize(realCT) && !isDownload;
    final boolean inject = isPrint && !isDownload && inject(realCT);

    // Post-processing of the content requires an uncompressed stream.
    if (sanitize || inject) {
      canGzip = false;
    }

    int flag = 0;

    // Gzip is also skipped whenever the RTF parser would handle this type and size. Bits: 1 gzip,
    // 2 download, 4 properties shown as HTML, 8 print, 0x10 sanitize, 0x20 inject. Example:
    // printing bodytext/html with both globals on gives 8|0x10|0x20 = 0x38.
    if (canGzip && !EngineUtils.useRTFParser(realCT, mySize)) {
      response.setHeader("Content-Encoding", "gzip");
      flag = 1;
    }

    if (isDownload) {
      flag |= 2;
    }

    if (isPrint) {
      flag |= 8;
    }

    if (sanitize) {
      flag |= 0x10;
    }

    if (inject) {
      flag |= 0x20;
    }

    // download calls this after setEncodedFileNameAndHeader, so these content types replace the
    // one set there.
    if (realCT.equals("bodytext/properties")) {
      if (!isDownload) {
        flag |= 4;
        response.setContentType("text/html");
      } else {
        response.setContentType("text/xml");
        response.setHeader("Content-Disposition", "attachment; filename=\"properties.xml\"");
      }
    }

    return flag;
  }

  private boolean inject(final String realCT) {
    // Only the internal bodytext types get a header injected, and only when the global switch is
    // on.
    if (ProgramGlobals.INJECTHEADERS && (realCT.equals("bodytext/plain") || realCT.equals("bodytext/html"))) {
      return true;
    }

    return false;
  }

  private boolean sanitize(final String realCT) {
    // bodytext/html must match exactly, while text/html is matched case-insensitively.
    if (ProgramGlobals.SANITIZE_HTML && (realCT.equals("bodytext/html") || realCT.toLowerCase().equals("text/html"))) {
      return true;
    }

    return false;
  }

  /**
   * Used to ask if GZIP can be used.
   * @param encoding is the content encoding and may be null.
   * @param contentType
   * @return can we use GZIP encoding?
   */
  @Override
  public boolean canGZIP(final String encoding, final String contentType, final boolean isZipped, final HttpServletRequest request) {
    // A null Accept-Encoding gives false; otherwise any header containing "gzip" qualifies,
    // provided the global switch is on.
    boolean g = (ProgramGlobals.DOWNLOAD_GZIP && encoding != null) && encoding.indexOf("gzip") >= 0;

    // The properties type is never compressed, matching setUpOptions, which may rewrite it as HTML
    // or XML.
    g = g && !contentType.equals("bodytext/properties");

    // Already compressed content is not compressed again.
    if (g && isZipped) {
      g = false;
    }

    return g;
  }

  protected String setEncodedFileNameAndHeader(final boolean isDownload, final HttpServletRequest request, final HttpServletResponse response,
      final String unencodedFileName, final String realCT) {
    String encodedFileName;
    String headerCT = "";
    encodedFileName = unencodedFileName;

    // Internally the content type "bodytext/plain" means "text/plain;charset=UTF-8".
    if ("bodytext/plain".equals(realCT)) {
      response.setContentType("text/plain;charset=UTF-8");
      headerCT = "text/plain";
    } else if (ContentType.isKnownContentType(realCT)) {
      response.setContentType(realCT);
      headerCT = realCT;
    } else {
      final String derivedCT = ContentType.getMimeContentType(unencodedFileName);
      response.setContentType(derivedCT);
      headerCT = derivedCT;
    }

    // IE gets nosniff on plain text so it keeps rendering it as text.
    if ("text/plain".equalsIgnoreCase(headerCT) && Browser.isIE(request)) {
      response.addHeader("X-Content-Type-Options", "nosniff");
    }

    encodedFileName = Browser.encodeFilename(request, unencodedFileName);
    if (isDownload) {
      // Only attachments keep the browser-encoded real name.
      response.setHeader("Content-Disposition", "attachment; filename=\"" + encodedFileName + "\"");
    } else {
      // IE gets a generic name for inline content.
      if (Browser.isIE(request)) {
        encodedFileName = "download";
      }

      response.setHeader("Content-Disposition", "inline; filename=\"" + encodedFileName + "\"");
    }

    return headerCT;
  }

  public static Result downloadExport(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
    final ASConfig cfg = ASConfig.getCfg();
    // Only abort, delete and download are accepted; anything else, no login, maintenance mode or a
    // missing filename sends the user to logout.
    final String action = Parm.returnRequestMember(request, "do");
    String filename = Parm.returnRequestMember(request, "filename"); // Base64 of native string.
    final int instance = StringUtils.stringToInt(Parm.returnRequestMember(request, "instance"), 0);

    // Don't trust the URL stuff.
    boolean hacker = false;
    if (!action.equals("abort") && !action.equals("delete") && !action.equals("download")) {
      hacker = true;
    }

    hacker = hacker || !SessionToken.isLoggedIn(request.getSession()) ||
      AppController.getInstance().isInMaintenanceMode();
    hacker = hacker || !Service.hasLength(filename);

    if (hacker) {
      final String logoutPage = cfg.webPath() + "/logout.jsp";
      response.sendRedirect(logoutPage);
      return Result.NOACCESS;
    }

    try {
      // A malformed name returns ERROR_BEFORE_STREAM before any header is written.
      filename = new String(Base64.decode(filename, 16), "UTF-8");
    } catch (RuntimeException e2) {
      return Result.ERROR_BEFORE_STREAM;
    }

    response.setContentType("text/html");
    final String ct = !action.equals("download") ? "text/html" : "application/octet-stream";
    response.setContentType(ct);

    // Abort cancels the queued job by its decoded name, before any path checks below.
    if (action.equals("abort")) {
      PDFQueue.getInstance().cancelJob(filename);
      return Result.OK;
    }

    final String user = SessionToken.getUserID(request.getSession()).toLowerCase();
    final File base = PDFUtils.getExportPathForUser(cfg, user, false);
    File xmlFile = new File(base, filename);
    // Canonicalizing resolves ".." segments; "../x/y.xml" gets a parent outside base and fails the
    // comparison below with NOACCESS.
    xmlFile = new File(xmlFile.getCanonicalPath());

    if (log.isTraceEnabled()) {
      log.trace("XmlFile = " + xmlFile);
    }

    // Test for sneaky hacking up the directory path
    final File passedParent = xmlFile.getParentFile();

    if (!passedParent.exists()) {
      return Result.NOACCESS;
    }

    if (!base.getCanonicalPath().equals(passedParent.getCanonicalPath())) {
      return Result.NOACCESS;
    }

    if (!xmlFile.exists()) {
      return Result.NODOCUMENT;
    }

    PDFOptions pdfOptions = null;

    try {
      // An unreadable options file is reported, then treated like a missing one and returns
      // ERROR_BEFORE_STREAM.
      pdfOptions = PDFUtils.fromXMLFile(xmlFile);
    } catch (RetainServerException rse) {
      ErrorHandle.reportError("Couldn't unpersist " + xmlFile, rse);
    }

    if (pdfOptions == null) {
      return Result.ERROR_BEFORE_STREAM;
    }

    final List<String> pdfFiles = pdfOptions.getStatus().getPdfFileNames();

    if (pdfFiles.size() == 0) {
      log.warn("No physical files mapped");
      return Result.NODOCUMENT;
    }

    // instance defaults to 0 and must index the list; with two PDFs only 0 and 1 pass.
    if ((instance < 0) || (instance > (pdfFiles.size() - 1))) {
      log.warn("instance " + instance + " size" + pdfFiles.size());
      return Result.ERROR_BEFORE_STREAM;
    }

    boolean locked = false;

    File physicalPDF = new File(base, pdfFiles.get(instance));

    if (log.isTraceEnabled()) {
      log.trace("physical file = " + physicalPDF);
    }

    if (!physicalPDF.exists()) {
      log.warn(physicalPDF + " doesn't exist");
      return Result.NODOCUMENT;
    }

    if (action.equals("delete")) {
      // The lock key combines user and XML name, so deletes of the same export by one user run one
      // at a time.
      final String lockFile = "pdf://" + user + "/" + xmlFile.getName();

      try {
        try {
          // The lock is released in finally only if it was actually reserved.
          locked = URILock.reserveURIWithRetry(lockFile, 50000);
        } catch (InterruptedException e) {
          // Interruption restores the thread's flag and returns OK without deleting anything.
          Thread.currentThread().interrupt();
          return Result.OK;
        }

        // Further cleanup after the PDF is removed is left to PDFUtils.deleteIfNoneExist; a failed
        // delete reports NODOCUMENT.
        if (physicalPDF.delete()) {
          PDFUtils.deleteIfNoneExist(base, xmlFile, pdfFiles);
        } else {
          return Result.NODOCUMENT;
        }
      } finally {
        if (locked) {
          URILock.releaseURI(lockFile);
        }
      }

      return Result.OK;
    }

    final String friendlyFilename = PDFUtils.getFriendly(pdfOptions, instance);

    if (log.isTraceEnabled()) {
      log.trace("FriendlyFile = " + friendlyFilename);
    }

    final String encodedFileName = Browser.encodeFilename(request, friendlyFilename);
    response.setContentType(ct);
    response.setHeader("Content-Disposition", "attachment; filename=\"" + encodedFileName + "\"");

    // Lengths beyond the int range go out as a raw header.
    if (physicalPDF.length() < Integer.MAX_VALUE) {
      response.setContentLength((int) physicalPDF.length());
    } else {
      response.setHeader("Content-Length", physicalPDF.length() + "");
    }

    OutputStream os = null;
    InputStream is = null;

    try {
      is = new FileInputStream(physicalPDF);
      is = new BufferedInputStream(is);
      os = response.getOutputStream();

      SStreamer copier = new SStreamer();
      // Both streams are closed in finally even if copying throws, and the IOException still
      // reaches the caller.
      copier.copy(is, os);
    } finally {
      StreamUtils.close(is);
      StreamUtils.close(os);
    }

    return Result.OK;
  }

  /**
   * Streams a document to the output, sanitizing it or injecting headers when the config asks for it.
   * @param engine storage engine holding the document
   * @param scfg stream processing options
   */
  public static void getDocumentPreProcessor(final StorageEngine engine, final StreamProcessorConfig scfg, final String hash,
      final OutputStream os, final String pcontentType, final Integer size, final int flag, final String localeString,
      final boolean loadImg)
      throws IOException, StorageException {
    // Unboxing size; a positive value also caps how many stored bytes are read below.
    int isize = size;
    final StorageConfig cfg = engine.newStorageConfig();

    // Fast path.
    if (!scfg.isSanitize() && scfg.getInjectedItem() == null) {
      EngineUtils.getDocument(engine, cfg, hash, os, pcontentType, size, flag, localeString);

      return;
    }

    final StreamProcessor p = new StreamProcessor(scfg);

    InputStream o = null;

    try {
      // RTF content is first converted to text in memory, then fed to the processor as UTF-8
      // bytes.
      if (EngineUtils.useRTFParser(pcontentType, isize)) {
        Reader r = null;
        Writer w = null;

        try {
          w = new StringWriter();
          r = new InputStreamReader(engine.getDocument(cfg, hash), "UTF-8");

          RTFParser2 rtfP = new RTFParser2(r, w, "Windows-1252", RTFParser2.UTF8_BOM);
          rtfP.parseRTF();

          o = new ByteArrayInputStream(w.toString().getBytes("UTF-8"));
        } finally {
          StreamUtils.close(r);
          StreamUtils.close(w);
        }
      }

      // Non-RTF content is read raw, wrapped in a LimitedInputStream when size is positive.
      if (o == null) {
        o = engine.getDocument(cfg, hash);

        if (isize > 0) {
          o = new LimitedInputStream(o, isize);
        }
      }

      p.setInputStream(o);

      // The whole processed document is held in memory as one string before any byte is written.
      String processedString = p.process(loadImg);

      // Simple support for plain text wrapping.
      if (!scfg.isHTML()) {
        final StringBuilder f = new StringBuilder(processedString.length() + 1);
        final char[] c = processedString.toCharArray();
        int i = 0;

        for (char d : c) {
          f.append(d);

          i++;

          if ((i % 80) == 0) {
            f.append("\r\n");
            i = 0;
          }
        }

        processedString = f.toString();
      }

      new SStreamer().copy(new ByteArrayInputStream(processedString.getBytes("UTF-8")), os);
    } catch (RetainServerException cmmnEx) {
      // Processor failures surface to callers as StorageException.
      throw new StorageException(cmmnEx);
    } finally {
      StreamUtils.close(o);
    }
  }

  public Result downloadServlet(final HttpServletRequest request, final HttpServletResponse response) throws IOException {
    final ASConfig cfg = ASConfig.getCfg();
    final String docId = Parm.returnRequestMember(request, "docID");
    final String tagID = Parm.returnRequestMember(request, "tagID");
    final int size = StringUtils.stringToInt(Parm.returnRequestMember(request, "docSize"), 0);
    // The attachment name is built from docID and tagID, e.g. "12_3.dat".
    final String filename = docId + "_" + tagID + ".dat";
    response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
    // Gzip needs gzip=1 in the request and an Accept-Encoding that canGZIP accepts.
    boolean canGzip = Parm.returnRequestMember(request, "gzip").equals("1");
    final StorageEngine engine = StorageEngineFactory.getEngine(cfg.getStorageType());

    // Get this document no matter where it is in the database so long it exists.
    try {
      final RTNDocument doc = fetchDBDocument(docId, cfg.getServerID(), cfg);
      if (doc == null) {
        return Result.NOACCESS;
      }

      engine.setDocument(doc);
    } catch (RetainMessageDataAccessException sqlx) {
      ErrorHandle.reportError("ERROR", sqlx);
      return Result.ERROR_BEFORE_STREAM;
    } catch (RuntimeException e) {
      ErrorHandle.reportError("ERROR", e);
      return Result.ERROR_BEFORE_STREAM;
    }

    if (canGzip) {
      final String encoding = request.getHeader("Accept-Encoding");
      canGzip = canGZIP(encoding, "", false, request);
    }

    // Fixed options: always an attachment, never print, empty content type, so the flag holds at
    // most bits 1 and 2.
    final boolean isDownload = true;
    final String contentType = "";
    final String localeString = "en";
    OutputStream os = null;

    try {
      int flag = setUpOptions(response, contentType, size, canGzip, isDownload, false);

      try {
        os = response.getOutputStream();
        EngineUtils.getDocument(engine, StorageConfigFactory.getConfig(cfg.getStorageType()), docId, os, contentType, size, flag, localeString);
      } catch (java.io.IOException ioe) {
        // Write failures while streaming are ignored.
      }
    } catch (Exception e) {
      ErrorHandle.reportError("ERROR", e);
      return Result.ERROR_AFTER_STREAM;
    } finally {
      StreamUtils.close(os);
    }

    return Result.OK;
  }

  /**
   * Streams a stored document to the client for viewing, printing or download.
   * @param request
   * @param response
   * @param localizer
   * @return the outcome of the request
   * @throws IOException
   */
  public Result download(final HttpServletRequest request, final HttpServletResponse response, final Localizer localizer) throws IOException {
    final ASConfig cfg = ASConfig.getCfg();
    final HttpSession session = request.getSession();
    final String localeString = Loc.aleString(session);
    final boolean directAttachmentAccess = ProgramGlobals.DEV_ENABLE_DIRECT_ATTACHMENT_ACCESS;
    final String targetID = Parm.returnRequestMember(request, "u");
    // A print request overrides download, so printing always shows inline.
    boolean isDownload = "1".equals(request.getParameter("download"));
    final boolean isPrint = !StringUtils.isEmpty(Parm.returnRequestMember(request, "print"));

    if (isPrint) {
      isDownload = false; // Ignore this param
    }

    final String docId = Parm.returnRequestMember(request, "docId");
    Object nodeId = Parm.returnRequestMember(request, "n");
    final boolean loadImg = Boolean.parseBoolean(Parm.returnRequestMember(request, "loadImg"));

    // Don't trust the URL stuff.
    final boolean hacker = !SessionToken.isSafeUID(session, targetID);
    final String actorUID = SessionToken.getBestUID(session);

    boolean hacker2 = hacker;

    // A missing node or empty target UID counts as a failed check alongside an unsafe UID, no
    // login or maintenance mode.
    if ((nodeId == null) || (targetID.length() == 0)) {
      hacker2 = true;
    }

    hacker2 = hacker2 || !SessionToken.isLoggedIn(session) || AppController.getInstance().isInMaintenanceMode();

    if (directAttachmentAccess) {
      // When the direct-access global is set, this replaces every earlier check, so only
      // maintenance mode blocks the request.
      hacker2 = AppController.getInstance().isInMaintenanceMode();
    }

    if (hacker2) {
      final String logoutPage = cfg.webPath() + "/logout.jsp";
      response.sendRedirect(logoutPage);
      return Result.NOACCESS;
    }

    StorageEngine engine = null;
    engine = StorageEngineFactory.getEngine(cfg.getStorageType());
    String unencodedFileName = request.getParameter("fn");
    String realCT = Parm.returnRequestMember(request, "ct");

    if (unencodedFileName != null) {
      // The fn parameter is Base64 of UTF-8 bytes; an absent fn is later filled from storage
      // metadata.
      unencodedFileName = new String(Base64.decode(unencodedFileName, 16), "UTF-8");
    }

    // Get this document no matter where it is in the database so long
    // it exists, and the user this session represents has access to it.
    int mySize = 0;

    try {
      String auditTitle = request.getParameter("auditTitle");
      if(auditTitle != null) {
        auditTitle = new String(Base64.decode(auditTitle, 16), "UTF-8");
      }
      
      RTNDocument doc = fetchDBDocumentAndAudit(docId, cfg.getServerID(), cfg, SessionToken.getUserID(session), actorUID, targetID, nodeId, unencodedFileName,
          request.getRemoteAddr(), auditTitle);

      if (doc == null) {
        return Result.NOACCESS;
      }

      engine.setDocument(doc);
    } catch (RetainMessageDataAccessException sqlx) {
      ErrorHandle.reportError("ERROR", sqlx);
      return Result.ERROR_BEFORE_STREAM;
    } catch (RuntimeException e) {
      ErrorHandle.reportError("ERROR", e);
      return Result.ERROR_BEFORE_STREAM;
    }

    try {
      // Metadata only fills the name and type when the request did not supply them. A
      // StorageException is reported, leaving size 0 and any missing name to fail the checks
      // below.
      ASDoc ad = engine.getDocumentInfo(StorageConfigFactory.getConfig(cfg.getStorageType()), docId);

      if ((unencodedFileName == null) || (unencodedFileName.length() == 0)) {
        unencodedFileName = ad == null ? "asdocnull.dat" : ad.getFileName();
      }

      if (realCT.length() == 0) {
        realCT = ad == null ? "application/octet-stream" : ad.getContentType();
      }

      // With no metadata, the size becomes Integer.MAX_VALUE - 100 rather than 0.
      mySize = ad == null ? Integer.MAX_VALUE - 100 : ad.getSize();
    } catch (StorageException se) {
      ErrorHandle.reportError("Download", se);
    }

    // Without a usable file name nothing is streamed and NODOCUMENT is returned.
    if (unencodedFileName == null) {
      return Result.NODOCUMENT;
    }

    if (StringUtils.isEmpty(unencodedFileName)) {
      return Result.NODOCUMENT;
    }

    final String encoding = request.getHeader("Accept-Encoding");
    // Any name containing ".zip" or ".gz" counts as compressed, e.g. "a.gz.txt", so gzip is not
    // applied again.
    final boolean canGzip = canGZIP(encoding, realCT, unencodedFileName.contains(".zip") || unencodedFileName.contains(".gz"), request);
    // This must run before setUpOptions, which may replace the content type for properties.
    final String headerCT = setEncodedFileNameAndHeader(isDownload, request, response, unencodedFileName, realCT);
    OutputStream os = null;

    try {
      final int flag = setUpOptions(response, realCT, mySize, canGzip, isDownload, isPrint);

      try {
        os = response.getOutputStream();

        // InjectedItem.
        String injectedItem = null;
        // HTML versus text is judged by the header type, not the internal type, which decides how
        // the injected block and wrapping look.
        boolean isHTML = headerCT.equals("text/html");

        // Bit 0x20 is set only for inline prints of bodytext types with injection enabled.
        if ((flag & 0x20) != 0) {
          final CommonProperties cp = new CommonProperties(session);
          injectedItem = getInjectedItem(cp, isHTML, nodeId, localizer, targetID);
        }

        // Printing uses the default handler and viewing the relaxed one. Sanitizing follows bit
        // 0x10, and the consolidator gets this instance, the storage type, 1,048,576 and the node.
        StreamProcessorConfig config = new StreamProcessorConfig(isHTML, null, null, injectedItem, (flag & 0x10) != 0,
            256000, isPrint ? StreamProcessor.DEFAULT_HANDLER : StreamProcessor.RELAXED_HANDLER,
            new EngineConsolidator(this, cfg.getStorageType(), 1024L * 1024, nodeId));

        getDocumentPreProcessor(engine, config, docId, os, realCT, mySize, flag, localeString, loadImg);
      } catch (java.io.IOException ioe) {
        // Write failures while streaming are ignored.
      }
    } catch (Exception e) {
      ErrorHandle.reportError("ERROR", e);
      return Result.ERROR_AFTER_STREAM;
    } finally {
      // The output stream is closed on every path that opened it.
      StreamUtils.close(os);
    }

    return Result.OK;
  }
}
