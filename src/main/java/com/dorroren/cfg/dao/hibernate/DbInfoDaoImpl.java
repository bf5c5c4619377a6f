package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import org.hibernate.SessionFactory;

import com.dorroren.cfg.model.DbInfo;
import com.dorroren.db.config.ConfigDB;
import com.pelvidex.cfg.ASConfig;

/**
 * Key/value settings rows, per server (server id) or global.
 */
public class DbInfoDaoImpl extends GenericDaoImpl<DbInfo> {

   public DbInfoDaoImpl() {
      super(DbInfo.class);
   }

   /**
    * @return the configuration session factory if it is open, else null
    */
   public SessionFactory getSessionFactory() {
      return ConfigDB.getInstance().getOpenSessionFactory();
   }

   /**
    * @return the row of this server
    */
   public DbInfo getByPropertyName(String name) {
      return first("from DbInfo d where d.propertyName = ? and d.serverId = ?", name, ASConfig.getCfg().getServerID());
   }

   /**
    * @return the first row of that name, whatever the server
    */
   public DbInfo getGlobalByPropertyName(String name) {
      return first("from DbInfo d where d.propertyName = ? order by d.id", name);
   }

   public List<DbInfo> getListByPropertyName(String name, String serverId) {
      return list("from DbInfo d where d.propertyName = ? and d.serverId = ? order by d.id", name, serverId);
   }

   public List<DbInfo> getListByPropertyGroup(int group, String serverId) {
      return list("from DbInfo d where d.propertyGroup = ? and d.serverId = ? order by d.id", group, serverId);
   }

   public List<DbInfo> getListByPropertyNameAndGroup(String name, int group, String serverId) {
      return list("from DbInfo d where d.propertyName = ? and d.propertyGroup = ? and d.serverId = ? order by d.id", name, group,
            serverId);
   }

   public void deleteByPropertyName(String name, String serverId) {
      deleteList("from DbInfo d where d.propertyName = ? and d.serverId = ?", name, serverId);
   }

   public void deleteByRemoveWhen(int removeWhen, String serverId) {
      deleteList("from DbInfo d where d.removeWhen = ? and d.serverId = ?", removeWhen, serverId);
   }
}
