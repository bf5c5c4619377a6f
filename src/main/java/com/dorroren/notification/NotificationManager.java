/*
 * Coordinates user notifications on top of a NotifyPersistance store. sendNotification stores the
 * content blob, records the returned hash on the notification, saves it, and then hands it to each
 * transport in turn. getInstance creates one process-wide instance lazily. The no-argument form
 * roots a DBNotifyPersistance at the archive path plus "/notify". Once shutdown has set the
 * volatile flag and shut the store down, sendNotification and deleteNotification return at once.
 * Save, delete and per-transport failures are reported and swallowed, but a storage failure while
 * storing the blob is rethrown as FatalRetainServerException.
 */
package com.dorroren.notification;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.model.Notification;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NotificationManager {

	private static NotificationManager instance=null;
	
	private final NotifyPersistance persistance;
	
	/**
	 * When an instance already exists it is returned and the argument is ignored, so only the
	 * first caller's persistence is ever used; synchronized so concurrent first calls build just
	 * one instance.
	 */
	public static synchronized NotificationManager getInstance(NotifyPersistance persistance){
		if(instance!=null)
			return instance;
		
		instance=new NotificationManager(persistance);
		
		return instance;
	}
	
	public static synchronized NotificationManager getInstance(){
		return getInstance(new DBNotifyPersistance(ASConfig.getCfg().getArchivePath()+"/notify"));
	}
	
	private volatile boolean shuttingDown=false;
	
	public NotificationManager(NotifyPersistance persistance){
		this.persistance=persistance;
	}
	
	public Notification getByUserIDAndNotificationID(String user,String notificationID){
		return persistance.getByUserIdAndNotification(user, notificationID);
	}
	
	public void shutdown(){
		shuttingDown=true;
		persistance.shutDown();
	}
	
	public void sendNotification(ExtendedNotification notification,
			List<NotifyTransport> notifiers) throws RetainServerException {
		
		if(shuttingDown)
			return;
		
		try {
			// The blob is stored first so its hash is set on the notification before the record is
			// saved and before any transport sees it.
			String newHash = persistance.storeBlob(notification);
			notification.setNotificationContentHash(newHash);
			updateNotification(notification);
			
			for (NotifyTransport notifier : notifiers) {
				// A failure in one transport is reported and the loop moves on, so later
				// transports are still tried.
				try {
					notifier.notify(notification);
				} catch (RetainServerException e) {
					ErrorHandle.reportError("notify using " + notification, e);
				}
			}
		} catch (StorageException e) {
			throw new FatalRetainServerException(e);
		}
	}

	public void updateNotification(Notification notification) {
		try {
			persistance.save(notification);
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("notify using " + notification, e);
		}
	}
	
	public void markAllRead(String userID) {
		List<Notification> list=getByUserId(userID);
		
		for (Notification notification : list) {
			// The timestamp is read per notification, and each is saved separately; a failed save
			// is reported and the remaining ones still proceed.
			notification.setRead(TimestampUtil.getCurrentUnixTimestamp());
			updateNotification(notification);
		}
	}
	
	public void deleteNotification(Notification notification) {
		if(shuttingDown)
			return;
		
		try {
			// The record is deleted before the blob; if the delete throws, removeBlob is never
			// reached.
			persistance.delete(notification);
			persistance.removeBlob(notification);
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("notify using " + notification, e);
		} catch (StorageException e) {
			ErrorHandle.reportError("notify using " + notification, e);
		}
	}
	
	public void clearAllNotifications(int dateRangeDays) {
		// Zero or a negative number of days deletes nothing.
		if(dateRangeDays>0){
			persistance.deleteOldEntries(dateRangeDays);
		}
	}
	
	public List<Notification> getByUserId(String userID) {
		return persistance.loadByUserID(userID);
	}
	
	public NotifyPersistance getPersistance() {
		return persistance;
	}
	

	public static void main(String[] args) {
		Document d=Jsoup.parse("<html><body>I have a body.<p>I have stuff like &quot; and &lt; and &gt; and '</body></html>");
		
		System.out.println(d.body());
	}



}
