/*
 * Stores notification records in the database through the notification DAO and keeps each
 * notification's content as a blob in a file-backed storage engine rooted at the given base path.
 * Each record operation gets the DAO from the Spring-managed manager and runs inside its own
 * TransactionHolder, calling begin first and commitOrRollback in a finally block. Blob operations
 * build a fresh storage engine on every call, so no engine state is shared between calls.
 * storeBlob returns the key under which the content was archived, and retrieveBlob and removeBlob
 * look content up by the notification's content hash.
 */
package com.dorroren.notification;

import com.dorroren.branding.Files;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.NotificationDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Notification;
import com.dorroren.engine.RetainDBStorageEngine;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.test.SimpleFileEngine;
import com.dorroren.io.InputStreamDataSource;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.HashUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.StorageException;
import com.pelvidex.archive.StorageInfo;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class DBNotifyPersistance implements NotifyPersistance {
	
	/**
	 * Directory that getStorageEngine hands to every SimpleFileEngine it creates; the constructor
	 * tries to create it up front.
	 */
	private final String basePath;
	public DBNotifyPersistance(String basePath) {
		this.basePath = basePath;
		if(!Files.mkdirsWithRetry(new File(this.basePath))) {
		}
	}
	
	@Override
	public List<Notification> loadByUserID(String userID) {
		NotificationDaoImpl dao = getDaoImpl();
		return dao.getByUserId(userID);
	}
	
	@Override
	public void deleteOldEntries(int maxDaysAge) {
		NotificationDaoImpl dao = getDaoImpl();
		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();
			List<Notification> list = dao.getByAge(maxDaysAge);
			if(list != null) {
				for(Notification notification : list) {
					try {
						removeBlob(notification);
					} catch (StorageException e) {
						ErrorHandle.reportError("removeblob:" + notification, e);
					}
					dao.delete(notification);
				}
			}
		}
		catch (RetainConfigDataAccessException e)
		{
			// The data-access exception is handed to the holder before commitOrRollback runs in
			// the finally block, which lets the holder see that the work failed.
			txMgr.setExceptionObject(e);
		}
		finally{
			txMgr.commitOrRollback();
		}
	}
	
	@Override
	public void save(Notification notification) {
		NotificationDaoImpl dao = getDaoImpl();
		
		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();
			dao.save(notification);
		}
		catch (RetainConfigDataAccessException e)
		{
			txMgr.setExceptionObject(e);
		}
		finally{
			txMgr.commitOrRollback();
		}
	}

	/**
	 * Looked up on every call rather than cached, so each operation uses whatever DAO the manager
	 * currently holds.
	 */
	private NotificationDaoImpl getDaoImpl() {
		return DbManagerSpringImpl.getInstance().getNotificationDao();
	}

	@Override
	public void delete(Notification notification) {
		NotificationDaoImpl dao = getDaoImpl();
		
		ITransactionHolder txMgr = new TransactionHolder();
		try
		{
			txMgr.begin();
			dao.delete(notification);
		}
		finally{
			txMgr.commitOrRollback();
		}
	}

	@Override
	public void shutDown() {
	}

	/**
	 * Protected so subclasses can substitute another engine; a new instance is built for each blob
	 * call.
	 */
	protected StorageEngine getStorageEngine() {
		return new SimpleFileEngine(new File(basePath), true, true, new RetainDBStorageEngine());
	}

	@Override
	public InputStream retrieveBlob(Notification n) throws StorageException {
		StorageEngine engine = getStorageEngine();
		return engine.getDocument(engine.newStorageConfig(), n.getNotificationContentHash());
	}
	
	@Override
	public boolean removeBlob(Notification n) throws StorageException {
		StorageEngine engine = getStorageEngine();
		return engine.deleteDocument(engine.newStorageConfig(), n.getNotificationContentHash());
	}

	@Override
	public String storeBlob(ExtendedNotification n) throws StorageException {
		// Archives the content under a synthetic document whose hash also serves as its document
		// ID. That hash, not the content hash, is what the caller gets back.
		StorageEngine engine = getStorageEngine();

		ASDoc asDoc = getSyntheticDocument(n);
		
		//Store the notification content in the storage engine
		InputStreamDataSource ds = (InputStreamDataSource) n.getNotificationContent();
		// Size and compressed size are set to the same value because the synthetic document
		// declares no compression.
		asDoc.setSize((int) ds.getSize());
		asDoc.setCompressedSize((int) ds.getSize());
		
		InputStream bais = null;
		try {
			bais = ds.getInputStream();
			engine.archiveEmail(engine.newStorageConfig(), asDoc, bais, 
					new StorageInfo("Notify", false, true));
		} catch (Exception e) {
			e.printStackTrace();
			throw new StorageException(e);
		}
		finally {
			// Closes the stream in both the success and failure paths; any exception from
			// archiving is rethrown as a StorageException.
			StreamUtils.close(bais);
		}
		return asDoc.getHash();
	}

	private ASDoc getSyntheticDocument(ExtendedNotification n) {
		ASDoc asDoc = new ASDoc();
		Properties meta = new Properties();
		asDoc.setMeta(meta);
		
		// The key is SHA-256 over the notification ID concatenated with the content hash, so the
		// same pair always yields the same key.
		asDoc.setHash(HashUtils.getHash("SHA-256", n.getNotificationID() + n.getNotificationContentHash()));
		asDoc.setDocID(asDoc.getHash());
		asDoc.setContentType(n.getNotificationContent().getContentType());
		// The file name is the subject plus an extension chosen from the content type, for example
		// subject "Export" with HTML content gives "Export.html".
		asDoc.setFileName(n.getSubject() + (n.isContentIsHTML() ? ".html" : ".txt"));
		asDoc.setCreatedDate(TimestampUtil.getCurrentUnixTimestamp());
		meta.setProperty("expireDays", "0");
		asDoc.setModifiedDate(asDoc.getCreatedDate());
		asDoc.setDirPath(" ");
		asDoc.setArchiver("DBNotifyPersistance");
		asDoc.setDirPathIDs(" ");
		asDoc.setCompressionMethod("none");
		asDoc.setEncryptionMethod("none");
		asDoc.setRetention(0L);
		return asDoc;
	}

	@Override
	public Notification getByUserIdAndNotification(String user, String notificationID) {
		return getDaoImpl().getByUserIdAndNotificationID(user, notificationID);
	}
}
