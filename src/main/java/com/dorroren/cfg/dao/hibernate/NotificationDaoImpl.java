package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.Notification;

/** User notifications. */
public class NotificationDaoImpl extends GenericDaoImpl<Notification> {

   public NotificationDaoImpl() {
      super(Notification.class);
   }

   public List<Notification> getByUserId(String user) {
      return list("from Notification n where n.user = ? order by n.created desc", user);
   }

   public Notification getByUserIdAndNotificationID(String user, String notificationID) {
      return first("from Notification n where n.user = ? and n.notificationID = ?", user, notificationID);
   }

   /**
    * @return the number of unread notifications of the user
    */
   public Long getActiveNotifications(String user) {
      Number n = first("select count(n) from Notification n where n.user = ? and n.read = 0", user);
      return n == null ? Long.valueOf(0) : Long.valueOf(n.longValue());
   }

   /**
    * @return the notifications created more than that many days ago (created is in seconds)
    */
   public List<Notification> getByAge(int maxDaysAge) {
      long limit = System.currentTimeMillis() / 1000L - maxDaysAge * 86400L;
      return list("from Notification n where n.created < ?", limit);
   }
}
