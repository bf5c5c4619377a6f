package com.dorroren.publish;

import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.extractor.TextExtractionHelper;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.archive.StorageException;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One attachment to be exported, with its blocked state worked out once from the filter options
 * and read through a single lazily opened storage stream.
 */
class ExportAttachment
{

  /**
   * Logger
   */
  private static final MNLogger log = MNLoggerImpl.getMNLogger(ExportAttachment.class);

  /**
   * Maximum Buffer Size
   */
  private static final int MAX_BUFFER_SIZE = 256*1024;

  private final RTNAttachment attachment;

  private final String engineType;

  private final boolean attachmentArchived;

  private final boolean attachmentBlocked;

  private final long size;

  private final String attachmentName;

  /**
   * Starts true because no stream is open yet; getInputStream clears it when one is opened.
   */
  private boolean eofReached = true;

  private long totalBytesRead = 0;

  private String extension = "";

  private static final Set<String> acrobatBlockedSet;
  static
  {
    // extensions blocked when filtering for Acrobat
    final String[]  acrobatBlocked =
    {
      "ade","ade","adp","app","asp","bas","bat","bz","bz2","cer","chm","class","cmd","com","command",
      "cpl","crt","csh","exe","fxp","gz","hex","hlp","hqx","hta","inf","ini","ins","isp","its","job",
      "js","jse","ksh","lnk","lzh","mad","maf","mag","mam","maq","mar","mas","mat","mau","mav","maw",
      "mda","mde","mdt","mdw","mdz","msc","msi","msp","mst","ocx","ops","pcd","pif","prf","prg","pst",
      "rar","reg","scf","scr","sct","sea","shb","shs","sit","tar","tgz","tmp","url","vb","vbe","vbs",
      "vsmacros","vss","vst","vsw","webloc","ws","wsc","wsf","wsh","zip","zlo","zoo"
    };
    // Sized above the 3/4 load factor so the set never rehashes; the duplicate entry is merged.
    Set<String> set = new HashSet<String>((acrobatBlocked.length+1)*4/3);
    for (final String s : acrobatBlocked)
    {
      set.add(s);
    }
    acrobatBlockedSet = Collections.unmodifiableSet(set);
  }

  /**
   * Constructor
   * @param attachment The attachment contains information about this attachment
   */
  ExportAttachment(String storageEngineType, final RTNAttachment attachment, final boolean filterAttachments, final boolean filterAcrobat, final PDFOptions.PDFOutput pdfOutput)
  {
    assert attachment != null;
    String tmpName = null;

    boolean tmpBlockedFlag = false;
    tmpName = attachment.getName();
    long tmpSize = attachment.getSize();
    engineType = storageEngineType;

    // A negative size marks an attachment that is not archived; its size is treated as 0 and it is
    // never blocked.
    if(tmpSize >= 0)
    {
      int idx = tmpName.lastIndexOf(".");
      attachmentArchived = true;

      // A name with no dot gets ".txt"; indexOf then finds that dot, or an earlier one, so the
      // extension filters can match.
      if(idx == -1)
      {
        tmpName+=".txt";
        idx=tmpName.indexOf(".");
      }

      if (filterAttachments)
      {
        List<String> excludedList = pdfOutput.getExcludeAttachments();
        List<String> includedList = pdfOutput.getIncludeAttachments();

        // A leading dot (idx 0) leaves the extension empty, so "" is what gets compared against
        // the lists.
        if (idx > 0)
        {
          extension = tmpName.substring(idx + 1).toLowerCase();
        }

        // A non-empty include list wins, and the exclude list and the Acrobat set are then
        // ignored.
        if (includedList.size() > 0)
        {
          // User specified certain file extensions to include, if the extension is
          // not included, then it is blocked.
          if(!includedList.contains(extension))
          {
            tmpBlockedFlag = true;
          }
        }
        else if ((filterAcrobat && acrobatBlockedSet.contains(extension)) || excludedList.contains(extension))
        {
          tmpBlockedFlag = true;
        }

        // The plain text body is never blocked.
        if (tmpBlockedFlag)
        {
          String contentType = attachment.getContentType();
          // The plain text body is always exported, whatever the extension rules say.
          if (contentType.equals("bodytext/plain"))
          {
            tmpBlockedFlag = false;
          }
        }
      }

    }
    else
    {
      // Some attachments are not archived
      attachmentArchived = false;
      tmpSize = 0;
    }

    this.attachment = attachment;
    this.attachmentName = tmpName;
    this.size = tmpSize;
    this.attachmentBlocked = tmpBlockedFlag;
  }

  private InputStream inputStream;

  /**
   * Discards any unread data and closes the input stream.
   */
  void close()
  {
    long totalSize = this.size;
    // For example, size 1000 with 300 bytes read leaves 700 bytes to skip before closing.
    long toSkip = totalSize - this.totalBytesRead;

    try
    {
      if (inputStream != null)
      {
        if (!eofReached)
        {
          // oops we didn't consume all the data, so get rid of it.

          log.trace("close>flushing input stream");
          // Drains the unread data before close; a skip that makes no progress is taken as end of stream.
          while (toSkip > 0)
          {
            long bytesSkipped = inputStream.skip(toSkip);
            if (bytesSkipped <= 0)
            {
              eofReached = true;
              break;
            }
            toSkip -= bytesSkipped;
          }
        }
      }
    }
    catch (IOException e)
    {
      ErrorHandle.reportError("ExportAttachment.close", e);
    }
    finally
    {
      // Runs even after a skip error, so the stream is always released and the next read opens a
      // new one.
      StreamUtils.close(inputStream);
      eofReached = true;
      inputStream = null;
    }
  }

  /**
   * Copies the content of the attachment into a new buffer.
   *
   * @return the attachment content
   * @throws StorageException
   * @throws IOException
   */
  byte[] copyToBuf() throws StorageException, IOException
  {
    byte[] key = null;
    int cnt;

    // Larger attachments are reported and give an empty array; callers must use copyToFile for
    // them.
    if (size > MAX_BUFFER_SIZE)
    {
      Exception e = new IllegalArgumentException("Attachment is too big for this method");
      ErrorHandle.reportError("ExportAttachment.copyToBuf", e);
      assert (false) : "Attachment is too big for this method: " + size;
      key = new byte[0];
    }
    else
    {
      key = new byte[(int) size];
      cnt = copyToBuf(key);

      if (log.isTraceEnabled())
      {
        log.trace("copyToBuf>totalBytesRead = " + totalBytesRead);
      }

      // A short read gives a trimmed array rather than a zero-padded one.
      if (cnt < key.length)
      {
        // in theory this shouldn't happen but let's be defensive
        byte[] tmp = new byte[cnt];
        System.arraycopy(key, 0, tmp, 0, cnt);
        key = tmp;
        ErrorHandle.reportError("ExportAttachment.copyToBuf", "EOF reached too soon, attachment may be damaged: " + this.getName());
      }
    }

    return key;
  }

  /**
   * Copy data into the array provided. <br>
   * Warning: if there is more data left than the buffer size, the method will
   * block until there is either end of stream or a buffer full of data, the
   * cost is expensive... you have been warned!
   *
   * @param buf the buffer to fill
   * @return the number of bytes read
   * @throws StorageException
   * @throws IOException
   */
  private int copyToBuf(final byte[] buf) throws StorageException, IOException
  {
    assert (buf != null);
    int bytesRead = 0;
    InputStream is;
    int cnt;
        
    is = this.getInputStream();
    
    // Loops because read may return fewer bytes than asked; stops only when the buffer is full or
    // the stream ends.
    while (bytesRead < buf.length)
    {
      cnt = is.read(buf, bytesRead, buf.length - bytesRead);
      if (cnt < 0)
      {
        eofReached = true;
        break;
      }
      bytesRead += cnt;
    }
    // Adds to the running total across calls, which copyToFile's loop condition depends on.
    totalBytesRead += bytesRead;
    return bytesRead;
  }

  /**
   * Copies attachment to a file the files location will be returned.
   *
   * @param dir
   *          the location to put the file
   * @param suffix
   *          the suffix of the file
   * @return the file of the attachment
   */
  File copyToFile(File dir, final String suffix) throws IOException, StorageException
  {
    assert (dir != null);
    byte[] buf = null;
    OutputStream os = null;
    File attachFile = File.createTempFile("rtn_", suffix, dir);
    try
    {

      // For example, a 1 MB attachment uses a 256 KB buffer, and a 10 KB one uses 10 KB.
      int bufLen = (int) Math.min(attachment.getSize(), MAX_BUFFER_SIZE);
      buf = new byte[bufLen]; // make sure we don't make the buffer bigger than
      // needed
      os = new FileOutputStream(attachFile);
      int cnt = 0;
      do
      {
        cnt = this.copyToBuf(buf);

        if (cnt > 0)
        {
          os.write(buf, 0, cnt);
        }
      }
      while ((!eofReached) && (size > totalBytesRead));

      if (log.isTraceEnabled())
      {
        log.trace("copyToFile>totalBytesRead = " + totalBytesRead);
      }
      if (totalBytesRead != size)
      {
        // this shouldn't happen, but lets be defensive
        ErrorHandle.reportError("ExportAttachment.copyToFile", "EOF reached too soon, attachment may be damaged: " + this.getName());
      }

      return attachFile;
    }
    finally
    {
      // Closing first drains and releases the input stream even when the copy failed.
      this.close();
      StreamUtils.close(os);

    }

  }

  /**
   * Is true if the attachment is on file;
   */
  boolean getAttachmentArchived()
  {
    return attachmentArchived;
  }

  /**
   * Is true if the attachment has been blocked;
   */
  boolean getAttachmentBlocked()
  {
    return this.attachmentBlocked;
  }

  /**
   * Gets the attachment's extension.  The attachments name is parsed and the
   * extension is returned.
   *
   * @return The name of the extension of the attachment.
   */
  String getExtension()
  {
    return this.extension;
  }

  /**
   * Gets the input stream that provides the contents of the attachment.
   *
   * @return the attachments input stream
   * @throws StorageException
   */
  private InputStream getInputStream() throws StorageException
  {
    if (inputStream == null)
    {
      StorageEngine engine = this.getNewStorageEngine();
      RTNDocument attDoc = attachment.getDocument();
      engine.setDocument(attDoc);
      if (log.isTraceEnabled())
      {
        log.trace("  attDoc.getHash() = "+attDoc.getHash());
      }
      // A fresh stream restarts the byte count; eofReached goes false until a read returns -1.
      inputStream = engine.getDocument(engine.newStorageConfig(), attDoc.getHash());
      eofReached = false;
      totalBytesRead = 0;
    }

    return inputStream;
  }

  /**
   * Gets the name of the attachment.
   *
   * @return The name of the attachment.
   */
  String getName()
  {
    return this.attachmentName;
  }

  /**
   * Gets the size in bytes of the attachment.
   *
   * @return The size of the attachment.
   */
  long getSize()
  {
    return this.size;
  }

  /**
   * @return This method returns a storage engine for storage methods such as getDocument, leaving it up to
   *         the caller to implement any exception handling.
   */
  private StorageEngine getNewStorageEngine()
  {
    return StorageEngineFactory.getEngine(engineType);
  }

  /**
   * This method returns reader from which html for this attachment can be.
   *
   * @return reader from which html for this attachment can be read. The caller must ensure that the reader is closed in the calling application.
   *
   */
  Reader getHtmlExtractionReader() throws InterruptedException, StorageException
  {
    // Each call opens a new storage engine independent of the stream used by the copy methods.
    return TextExtractionHelper.HTMLRender(this.attachment.getDocument(), this.attachment, this.getNewStorageEngine());
  }

  Reader getRtfExtractionReader() throws InterruptedException, StorageException
  {
    return TextExtractionHelper.RTFRender(this.attachment.getDocument(), this.attachment, this.getNewStorageEngine());
  }

}
