package com.dorroren.mail;

import com.dorroren.engine.StorageEngine;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.archive.StorageException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A <code>javax.activation.DataSource</code> that uses a
 * <code>com.dorroren.engine.StorageEngine</code> as its source.  Accessing a
 * <code>DataSource.getOutputStream()</code> is not supported and will throw
 * an <code>IOException</code>.
 * 
 */
public class EngineDataSource implements DataSource {

	/** the declared content type. */
	private final String contentType;
	
	/** the <code>StorageEngine</code> that this data source wraps. */
	private final StorageEngine se;
	
	/** the name of this data source. */
	private final String name;

	/** the document ID of the document that this data source wraps. */
	private final String docID;

	/** the length of the document that this data source wraps. */
	private long size = 0;
	
	/** when set, storage exceptions are reported instead of thrown. */
	private volatile boolean suppressThrow = false;

	/**
	 * Constructor, creates a new data source using the passed in values.
	 * @param se The <code>StorageEngine</code> for this data source.
	 * @param contentType The content type of this data source.
	 * @param name The name of this data source.
	 * @param docID The document ID of the document this data source wraps.
	 * @param size The document length.
	 */
	public EngineDataSource(
		final StorageEngine se,
		final String contentType,
		final String name,
		final String docID,
		final long size
		) {
		// A size of zero or less means no storage read is made and an empty stream is returned.
		super();
		this.contentType = contentType;
		this.se = se;
		this.name = name;
		this.docID = docID;
		this.size = size;
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getContentType()
	 */
	public String getContentType() {
		return contentType;
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		try {
			if (size > 0) {
				return se.getDocument(se.newStorageConfig(),docID);
			}
		} catch (StorageException e) {
			// With suppressThrow set, a storage failure is reported and the caller gets an empty
			// stream instead of an exception.
			if (!isSuppressThrow()) {
				// The storage error is rethrown as IOException because DataSource only allows
				// that, keeping the original stack trace.
				IOException exception = new IOException(e.getMessage());
				exception.setStackTrace(e.getStackTrace());
				throw exception;
			} else {
				ErrorHandle.reportError("Mailer.EngineDataSource",e);
			}
		}
		return new ByteArrayInputStream(new byte[0]);
	}
	
	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see javax.activation.DataSource#getOutputStream()
	 */
	public OutputStream getOutputStream() throws IOException {
		throw new IOException("getOutputStream() not implemented in EngineDataSource");
	}

	/**
	 * @return Returns the suppressThrow.
	 */
	public boolean isSuppressThrow() {
		return suppressThrow;
	}

	/**
	 * @param suppressThrow The suppressThrow to set.
	 */
	public void setSuppressThrow(boolean suppressThrow) {
		this.suppressThrow = suppressThrow;
	}
	
}
