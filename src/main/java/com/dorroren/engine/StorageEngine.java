package com.dorroren.engine;

import com.dorroren.dao.RTNDocument;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.archive.StorageInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;

/**
 * A store of documents (attachments, message bodies, notification contents) addressed by their
 * hash. The engines here keep each document as a file "&lt;hash&gt;.dat" (plain or gzip) with the
 * document's description in "&lt;hash&gt;.properties" next to it.
 * 
 * An engine object may be told the message-DB record of the document it is about to read
 * (setDocument), so it is used by one caller at a time.
 */
public abstract class StorageEngine {

	protected static final String COMPRESSION_NONE = "none";
	protected static final String COMPRESSION_GZIP = "gzip";

	/** the message-DB record of the document being read, may be null */
	protected RTNDocument document;

	public void setDocument(RTNDocument document) {
		this.document = document;
	}

	public abstract StorageConfig newStorageConfig();

	public abstract void init(StorageConfig cfg);

	public abstract void destroy(StorageConfig cfg);

	/**
	 * Stores the content of in under asDoc's hash; when asDoc has no hash, the SHA-256 of the
	 * content becomes the hash and is set on asDoc.
	 */
	public abstract void archiveEmail(StorageConfig cfg, ASDoc asDoc, InputStream in, StorageInfo info) throws StorageException;

	/**
	 * @return the (uncompressed) content of the document
	 */
	public abstract InputStream getDocument(StorageConfig cfg, String hash) throws StorageException;

	/**
	 * @return the description of the document, or null when it is not stored
	 */
	public abstract ASDoc getDocumentInfo(StorageConfig cfg, String hash) throws StorageException;

	/**
	 * @return true when the document was removed
	 */
	public abstract boolean deleteDocument(StorageConfig cfg, String hash) throws StorageException;

	/**
	 * @return true when a document with this hash is stored
	 */
	public abstract boolean getInstanceExists(StorageConfig cfg, String hash) throws StorageException;

	/**
	 * A hash names a file: letters, digits, '-', '_' and '=' are kept, every other character is
	 * written as '%' and its hex code.
	 * 
	 * @return the file name (without extension) of the document with this hash
	 */
	protected static String checkHash(String hash) throws StorageException {
		if (hash == null || hash.trim().length() == 0) {
			throw new StorageException(new IOException("Illegal document hash: " + hash));
		}
		StringBuilder sb = new StringBuilder(hash.length());
		for (char c : hash.trim().toCharArray()) {
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '=') {
				sb.append(c);
			} else {
				sb.append('%').append(Integer.toHexString(c));
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the content to a temporary file in dir, then moves it to "&lt;hash&gt;.dat" and writes
	 * the description. Returns the hash used.
	 */
	protected static String writeBlob(File dir, ASDoc asDoc, InputStream in, boolean compress, boolean overwrite) throws StorageException {
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			throw new StorageException(new IOException("Cannot create directory " + dir));
		}
		File tmp = null;
		try {
			tmp = File.createTempFile("store", ".tmp", dir);
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			long size;
			OutputStream os = null;
			try {
				FileOutputStream fos = new FileOutputStream(tmp);
				os = compress ? new GZIPOutputStream(fos) : fos;
				DigestOutputStream dos = new DigestOutputStream(os, md);
				size = IOUtils.copyLarge(in, dos);
				dos.flush();
			} finally {
				IOUtils.closeQuietly(os);
			}
			String hash = asDoc.getHash();
			if (hash == null || hash.length() == 0) {
				hash = Hex.encodeHexString(md.digest());
				asDoc.setHash(hash);
			}
			String name = checkHash(hash);
			File dat = new File(dir, name + ".dat");
			if (dat.exists()) {
				if (!overwrite) {
					// same hash, same content: the stored copy is kept
					return hash;
				}
				dat.delete();
			}
			if (!tmp.renameTo(dat)) {
				throw new IOException("Cannot move " + tmp + " to " + dat);
			}
			tmp = null;

			Properties p = new Properties();
			putProperty(p, "docID", asDoc.getDocID());
			putProperty(p, "fileName", asDoc.getFileName());
			putProperty(p, "contentType", asDoc.getContentType());
			putProperty(p, "archiver", asDoc.getArchiver());
			putProperty(p, "archiverID", asDoc.getArchiverID());
			putProperty(p, "encryptionMethod", asDoc.getEncryptionMethod());
			p.setProperty("compressionMethod", compress ? COMPRESSION_GZIP : COMPRESSION_NONE);
			p.setProperty("size", String.valueOf(size));
			p.setProperty("compressedSize", String.valueOf(dat.length()));
			p.setProperty("createdDate", String.valueOf(asDoc.getCreatedDate()));
			p.setProperty("modifiedDate", String.valueOf(asDoc.getModifiedDate()));
			p.setProperty("retention", String.valueOf(asDoc.getRetention()));
			OutputStream pos = new FileOutputStream(new File(dir, name + ".properties"));
			try {
				p.store(pos, null);
			} finally {
				IOUtils.closeQuietly(pos);
			}
			return hash;
		} catch (IOException e) {
			throw new StorageException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new StorageException(e);
		} finally {
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	private static void putProperty(Properties p, String key, String value) {
		if (value != null) {
			p.setProperty(key, value);
		}
	}

	/**
	 * @return the description stored with the file, or null when there is none
	 */
	protected static Properties readProperties(File props) throws StorageException {
		if (!props.isFile()) {
			return null;
		}
		Properties p = new Properties();
		InputStream is = null;
		try {
			is = new FileInputStream(props);
			p.load(is);
		} catch (IOException e) {
			throw new StorageException(e);
		} finally {
			IOUtils.closeQuietly(is);
		}
		return p;
	}

	/**
	 * Opens a stored file, unpacking it when its description says it is compressed.
	 */
	protected static InputStream readBlob(File dat, File props) throws StorageException {
		if (!dat.isFile()) {
			throw new StorageException(new IOException("Document not found: " + dat.getName()));
		}
		Properties p = readProperties(props);
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(dat));
			if (p != null && COMPRESSION_GZIP.equals(p.getProperty("compressionMethod"))) {
				return new GZIPInputStream(is);
			}
			return is;
		} catch (IOException e) {
			IOUtils.closeQuietly(is);
			throw new StorageException(e);
		}
	}

	/**
	 * Builds the description of a stored file from its properties, or from the file itself when it
	 * has none. Returns null when the file does not exist.
	 */
	protected ASDoc readInfo(String hash, File dat, File props) throws StorageException {
		if (!dat.isFile()) {
			return null;
		}
		Properties p = readProperties(props);
		ASDoc doc = new ASDoc();
		doc.setHash(hash);
		if (p == null) {
			doc.setDocID(hash);
			String tag = document == null ? null : document.getTagID();
			doc.setFileName(tag == null ? hash + ".dat" : hash + "_" + tag.trim() + ".dat");
			doc.setContentType("application/octet-stream");
			doc.setSize((int) Math.min(Integer.MAX_VALUE, dat.length()));
			doc.setCompressedSize(doc.getSize());
			doc.setCompressionMethod(COMPRESSION_NONE);
			doc.setCreatedDate(dat.lastModified() / 1000L);
			doc.setModifiedDate(doc.getCreatedDate());
			doc.setMeta(new Properties());
			return doc;
		}
		doc.setDocID(p.getProperty("docID", hash));
		doc.setFileName(p.getProperty("fileName", hash + ".dat"));
		doc.setContentType(p.getProperty("contentType", "application/octet-stream"));
		doc.setArchiver(p.getProperty("archiver"));
		doc.setArchiverID(p.getProperty("archiverID"));
		doc.setCompressionMethod(p.getProperty("compressionMethod", COMPRESSION_NONE));
		doc.setEncryptionMethod(p.getProperty("encryptionMethod", "none"));
		doc.setSize((int) Math.min(Integer.MAX_VALUE, toLong(p.getProperty("size"), dat.length())));
		doc.setCompressedSize((int) Math.min(Integer.MAX_VALUE, dat.length()));
		doc.setCreatedDate(toLong(p.getProperty("createdDate"), dat.lastModified() / 1000L));
		doc.setModifiedDate(toLong(p.getProperty("modifiedDate"), doc.getCreatedDate()));
		doc.setRetention(toLong(p.getProperty("retention"), 0L));
		doc.setMeta(new Properties());
		return doc;
	}

	private static long toLong(String value, long def) {
		if (value == null) {
			return def;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Removes the file and its description.
	 */
	protected static boolean deleteBlob(File dat, File props) {
		boolean deleted = dat.delete();
		props.delete();
		return deleted;
	}
}
