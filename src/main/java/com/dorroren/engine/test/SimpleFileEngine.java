package com.dorroren.engine.test;

import com.dorroren.engine.StorageEngine;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.archive.StorageInfo;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Storage engine over one plain directory: a document is the file "&lt;hash&gt;.dat" in it. When
 * the base is a single file, that file is the content of every hash asked for (used to run the text
 * extractors on a file). Documents not found here are looked up in the fallback engine.
 */
public class SimpleFileEngine extends StorageEngine {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(SimpleFileEngine.class);

	private final File base;
	private final boolean compress;
	private final boolean deleteEnabled;
	private final StorageEngine fallback;

	/**
	 * @param base directory of the documents, or a single file
	 * @param compress store new documents gzip-compressed
	 * @param fallback engine asked for documents not found in base, may be null
	 */
	public SimpleFileEngine(File base, boolean compress, StorageEngine fallback) {
		this(base, compress, false, fallback);
	}

	/**
	 * @param deleteEnabled whether deleteDocument removes files
	 */
	public SimpleFileEngine(File base, boolean compress, boolean deleteEnabled, StorageEngine fallback) {
		this.base = base;
		this.compress = compress;
		this.deleteEnabled = deleteEnabled;
		this.fallback = fallback;
	}

	@Override
	public StorageConfig newStorageConfig() {
		return new StorageConfig("file");
	}

	@Override
	public void init(StorageConfig cfg) {
		if (!base.exists() && !base.mkdirs()) {
			log.error("Cannot create " + base);
		}
	}

	@Override
	public void destroy(StorageConfig cfg) {
	}

	private File dat(String hash) throws StorageException {
		return base.isFile() ? base : new File(base, checkHash(hash) + ".dat");
	}

	private File props(String hash) throws StorageException {
		return base.isFile() ? new File(base.getPath() + ".properties") : new File(base, checkHash(hash) + ".properties");
	}

	@Override
	public void archiveEmail(StorageConfig cfg, ASDoc asDoc, InputStream in, StorageInfo info) throws StorageException {
		if (base.isFile()) {
			throw new StorageException(new IOException("Cannot store into the single file " + base));
		}
		if (asDoc.getArchiver() == null && info != null) {
			asDoc.setArchiver(info.getArchiverName());
		}
		writeBlob(base, asDoc, in, compress, info != null && info.isOverwrite());
	}

	@Override
	public InputStream getDocument(StorageConfig cfg, String hash) throws StorageException {
		File dat = dat(hash);
		if (!dat.isFile() && fallback != null) {
			fallback.setDocument(document);
			return fallback.getDocument(fallback.newStorageConfig(), hash);
		}
		return readBlob(dat, props(hash));
	}

	@Override
	public ASDoc getDocumentInfo(StorageConfig cfg, String hash) throws StorageException {
		File dat = dat(hash);
		if (!dat.isFile() && fallback != null) {
			fallback.setDocument(document);
			return fallback.getDocumentInfo(fallback.newStorageConfig(), hash);
		}
		return readInfo(hash, dat, props(hash));
	}

	@Override
	public boolean deleteDocument(StorageConfig cfg, String hash) throws StorageException {
		if (!deleteEnabled || base.isFile()) {
			return false;
		}
		return deleteBlob(dat(hash), props(hash));
	}

	@Override
	public boolean getInstanceExists(StorageConfig cfg, String hash) throws StorageException {
		if (dat(hash).isFile()) {
			return true;
		}
		return fallback != null && fallback.getInstanceExists(fallback.newStorageConfig(), hash);
	}
}
