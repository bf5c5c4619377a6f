package com.pelvidex.archive;

import java.util.Properties;

/**
 * Describes one stored document: its hash (the storage key), ids, file name, content type, sizes,
 * dates, retention, archiver and the free meta properties of the archiver.
 */
public class ASDoc {

	private String hash;
	private String docID;
	private String fileName;
	private String contentType;
	private int size;
	private int compressedSize;
	private long createdDate;
	private long modifiedDate;
	private long retention;
	private String archiver;
	private String archiverID;
	private String compressionMethod;
	private String encryptionMethod;
	private String dirPath;
	private String dirPathIDs;
	private Properties meta;

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCompressedSize(int compressedSize) {
		this.compressedSize = compressedSize;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public long getRetention() {
		return retention;
	}

	public void setRetention(long retention) {
		this.retention = retention;
	}

	public String getArchiver() {
		return archiver;
	}

	public void setArchiver(String archiver) {
		this.archiver = archiver;
	}

	public String getArchiverID() {
		return archiverID;
	}

	public void setArchiverID(String archiverID) {
		this.archiverID = archiverID;
	}

	public String getCompressionMethod() {
		return compressionMethod;
	}

	public void setCompressionMethod(String compressionMethod) {
		this.compressionMethod = compressionMethod;
	}

	public String getEncryptionMethod() {
		return encryptionMethod;
	}

	public void setEncryptionMethod(String encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public void setDirPathIDs(String dirPathIDs) {
		this.dirPathIDs = dirPathIDs;
	}

	public Properties getMeta() {
		return meta;
	}

	public void setMeta(Properties meta) {
		this.meta = meta;
	}
}
