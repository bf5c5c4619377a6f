package com.dorroren.caching;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dorroren.cfg.dao.hibernate.HandlerIndexDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.HandlerIndex;
import com.dorroren.cfg.model.enumerator.HandlerType;
import com.dorroren.utils.ErrorHandle;

/**
 * The indexing handler rules of the configuration database, by type and discriminator (file
 * extension or MIME type).
 */
public class IndexHandlerCache {

   private static Map<HandlerType, HashMap<String, IndexHandlerObject>> cache;

   /**
    * @param includeDisabled true for all rules, false for the enabled ones only
    * @return discriminator to rule (a copy)
    */
   public static synchronized HashMap<String, IndexHandlerObject> getCurrentType(HandlerType type, boolean includeDisabled) {
      if (cache == null) {
         rebuildCache();
      }
      HashMap<String, IndexHandlerObject> result = new HashMap<String, IndexHandlerObject>();
      HashMap<String, IndexHandlerObject> all = cache.get(type);
      if (all != null) {
         for (Map.Entry<String, IndexHandlerObject> e : all.entrySet()) {
            if (includeDisabled || e.getValue().isEnabled()) {
               result.put(e.getKey(), e.getValue());
            }
         }
      }
      return result;
   }

   /**
    * Reads the rules again from the database.
    */
   public static synchronized void rebuildCache() {
      Map<HandlerType, HashMap<String, IndexHandlerObject>> fresh = new HashMap<HandlerType, HashMap<String, IndexHandlerObject>>();
      for (HandlerType t : HandlerType.values()) {
         fresh.put(t, new HashMap<String, IndexHandlerObject>());
      }
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         HandlerIndexDaoImpl dao = DbManagerSpringImpl.getInstance().getHandlerIndexDao();
         List<HandlerIndex> rows = dao.getAll();
         for (HandlerIndex row : rows) {
            int type;
            try {
               type = Integer.parseInt(row.getType().trim());
            } catch (RuntimeException e) {
               type = -1;
            }
            String handlerId = row.getMyHandler() == null ? null : row.getMyHandler().getHandlerId();
            String handlerClass = row.getMyHandler() == null ? null : row.getMyHandler().getClassName();
            String disc = row.getValue() == null ? "" : row.getValue().trim().toLowerCase();
            IndexHandlerObject o = new IndexHandlerObject(handlerId, row.getFileSize(), row.getStreamSize(), type, handlerClass, disc,
                  row.getEnabled() == 1);
            fresh.get(o.getType()).put(disc, o);
         }
         cache = fresh;
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("IndexHandlerCache", e);
         if (cache == null) {
            cache = fresh;
         }
      } finally {
         txMgr.commitOrRollback();
      }
   }
}
