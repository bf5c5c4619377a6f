/*
 * Storage contract behind NotificationManager: notification records looked up by user and by user
 * plus notification ID, and content blobs reached through a notification. storeBlob returns the
 * hash that the manager sets on the notification before saving it. deleteOldEntries takes an age
 * in days, and shutDown is called when the manager shuts down.
 */
package com.dorroren.notification;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.model.Notification;
import com.pelvidex.archive.StorageException;

import java.io.InputStream;
import java.util.List;

public interface NotifyPersistance {

	List<Notification> loadByUserID(String userID) throws RetainConfigDataAccessException;

	void save(Notification notification) throws RetainConfigDataAccessException;

	void delete(Notification notification) throws RetainConfigDataAccessException;
	
	void deleteOldEntries(int dateRangeDays);
	
	void shutDown();

	InputStream retrieveBlob(Notification n) throws StorageException;

	boolean removeBlob(Notification n) throws StorageException;

	String storeBlob(ExtendedNotification notification) throws StorageException;

	Notification getByUserIdAndNotification(String userID,String notificationId);

}
