package com.dorroren.caching;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.hibernate.Session;

import com.dorroren.dao.social.UUIDMapping;

/**
 * Cache of the message database's mailbox-owner rows (UUIDMapping), by uuid and type.
 */
public class UUIDCache {

   private static final Map<String, UUIDMapping> mappings = new ConcurrentHashMap<String, UUIDMapping>();

   /**
    * @return the row of the uuid, read from the database or created (in the session's transaction)
    *         when missing
    */
   public static UUIDMapping getOrFetchOrCreateUUIDMapping(String uuid, short type, Session session) {
      String key = type + ":" + uuid;
      UUIDMapping mapping = mappings.get(key);
      if (mapping != null) {
         return mapping;
      }
      @SuppressWarnings("unchecked")
      List<UUIDMapping> l = session.createQuery("from UUIDMapping u where u.uuid = :uuid").setString("uuid", uuid).setMaxResults(1).list();
      if (l.isEmpty()) {
         mapping = new UUIDMapping(0L, uuid, Short.valueOf(type));
         session.save(mapping);
         session.flush();
      } else {
         mapping = l.get(0);
      }
      mappings.put(key, mapping);
      return mapping;
   }

   public static void clearCaches() {
      mappings.clear();
   }
}
