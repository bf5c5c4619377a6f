package com.dorroren.archive;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.extractor.detect.DocumentPlusContentID;
import com.dorroren.search.table.Localizer;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Streams stored documents to HTTP clients. DownloadCommon supplies the common logic.
 */
public interface IDownload {

  /**
   * Used to ask if GZIP can be used.
   * @param encoding is the content encoding and may be null.
   * @param contentType
   * @return can we use GZIP encoding?
   */
  public abstract boolean canGZIP(String encoding, String contentType, boolean isZipped, HttpServletRequest request);

  /**
   * Serves a document for viewing, printing or download under the session's access checks.
   */
  public abstract DownloadCommon.Result download(HttpServletRequest request, HttpServletResponse response, final Localizer localizer) throws IOException;

  /**
   * Serves a document by id as an attachment.
   */
  public abstract DownloadCommon.Result downloadServlet(final HttpServletRequest request, final HttpServletResponse response) throws IOException;

  /**
   * Obtain the documents for this node.
   * @param nodeId
   */
  public List<DocumentPlusContentID> getDocuments(Object nodeId, long treeID) throws RetainMessageDataAccessException;

}
