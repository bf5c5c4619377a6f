package com.dorroren.engine;

import com.dorroren.datastore.client.InProcessDataConfigurationFactory;
import com.dorroren.engine.broker.StorageBroker;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.archive.StorageInfo;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The storage engine of the message DB: every stored document has a Document row in the message
 * DB, keyed by its hash and the server id of this engine, and its content is kept on the file
 * system under "&lt;archive path&gt;/store/&lt;h0h1&gt;/&lt;h2h3&gt;/&lt;hash&gt;.dat".
 * 
 * Whether new documents are compressed and whether documents may be deleted comes from the
 * in-process data store settings.
 */
public class RetainDBStorageEngine extends StorageEngine {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(RetainDBStorageEngine.class);

	/**
	 * Document rows written by this engine carry this server id, whichever server wrote them, so
	 * that every server of a cluster finds the same documents.
	 */
	private static final String SERVER_ID = "0";

	private static final String STORE_DIR = "store";

	public RetainDBStorageEngine() {
	}

	/**
	 * @return the server id under which the Document rows of this engine are kept
	 */
	public static String getServerId() {
		return SERVER_ID;
	}

	@Override
	public StorageConfig newStorageConfig() {
		return new StorageConfig(ASConfig.getCfg().getStorageType());
	}

	@Override
	public void init(StorageConfig cfg) {
		File root = getRoot();
		if (!root.isDirectory() && !root.mkdirs()) {
			log.error("Cannot create the document store " + root);
			return;
		}
		log.info("Document store at " + root);
	}

	@Override
	public void destroy(StorageConfig cfg) {
		log.info("Document store closed");
	}

	private static File getRoot() {
		return new File(ASConfig.getCfg().getArchivePath(), STORE_DIR);
	}

	/**
	 * @param name the file name of a document (see checkHash)
	 */
	private static File getDir(String name) {
		String h = name.length() >= 4 ? name : (name + "0000");
		return new File(new File(getRoot(), h.substring(0, 2)), h.substring(2, 4));
	}

	@Override
	public void archiveEmail(StorageConfig cfg, ASDoc asDoc, InputStream in, StorageInfo info) throws StorageException {
		StorageBroker broker = EngineUtils.getBroker();
		if (broker != null && broker.isInMaintenanceMode()) {
			throw new StorageException(new IOException("The server is in maintenance mode, nothing is stored"));
		}
		boolean compress = InProcessDataConfigurationFactory.getInstance().isCompress();
		boolean overwrite = info != null && info.isOverwrite();
		if (asDoc.getArchiver() == null && info != null) {
			asDoc.setArchiver(info.getArchiverName());
		}
		if (asDoc.getHash() != null && asDoc.getHash().length() > 0) {
			writeBlob(getDir(checkHash(asDoc.getHash())), asDoc, in, compress, overwrite);
		} else {
			// the hash is known only after the content is read: write into the root first, then move
			File root = getRoot();
			String name = checkHash(writeBlob(root, asDoc, in, compress, overwrite));
			File dir = getDir(name);
			File dat = new File(root, name + ".dat");
			File props = new File(root, name + ".properties");
			if (!dir.isDirectory()) {
				dir.mkdirs();
			}
			File targetDat = new File(dir, name + ".dat");
			File targetProps = new File(dir, name + ".properties");
			if (targetDat.exists() && !overwrite) {
				deleteBlob(dat, props);
			} else {
				targetDat.delete();
				targetProps.delete();
				if (!dat.renameTo(targetDat) || !props.renameTo(targetProps)) {
					throw new StorageException(new IOException("Cannot move document " + name + " into " + dir));
				}
			}
		}
		StorageEngineFactory.deletionSafetyCache.put(asDoc.getHash(), Long.valueOf(System.currentTimeMillis()));
	}

	@Override
	public InputStream getDocument(StorageConfig cfg, String hash) throws StorageException {
		String name = checkHash(hash);
		File dir = getDir(name);
		return readBlob(new File(dir, name + ".dat"), new File(dir, name + ".properties"));
	}

	@Override
	public ASDoc getDocumentInfo(StorageConfig cfg, String hash) throws StorageException {
		String name = checkHash(hash);
		File dir = getDir(name);
		return readInfo(hash, new File(dir, name + ".dat"), new File(dir, name + ".properties"));
	}

	/**
	 * A document stored within the last hour is kept, since a message referring to it may not be
	 * committed yet.
	 */
	@Override
	public boolean deleteDocument(StorageConfig cfg, String hash) throws StorageException {
		String name = checkHash(hash);
		if (!InProcessDataConfigurationFactory.getInstance().isDelete()) {
			return false;
		}
		if (StorageEngineFactory.deletionSafetyCache.get(hash) != null) {
			log.info("Document " + hash + " was stored just now, not deleted");
			return false;
		}
		File dir = getDir(name);
		return deleteBlob(new File(dir, name + ".dat"), new File(dir, name + ".properties"));
	}

	@Override
	public boolean getInstanceExists(StorageConfig cfg, String hash) throws StorageException {
		String name = checkHash(hash);
		return new File(getDir(name), name + ".dat").isFile();
	}
}
