package com.dorroren.cfg.dao.hibernate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorroren.cfg.model.WorkerBase;

/** Archiving workers. */
public class WorkerBaseDaoImpl extends GenericDaoImpl<WorkerBase> {

   public WorkerBaseDaoImpl() {
      super(WorkerBase.class);
   }

   public List<WorkerBase> getByWorkerId(String workerId, int type) {
      return list("from WorkerBase w where w.workerID = ? and w.type = ?", workerId, type);
   }

   public void deleteByWorkerId(String workerId, int type) {
      deleteList("from WorkerBase w where w.workerID = ? and w.type = ?", workerId, type);
   }

   /**
    * @return worker id to friendly name of the workers of a type
    */
   public Map<String, String> getAllWorkers(int type) {
      List<Object[]> rows = list("select w.workerID, w.friendlyName from WorkerBase w where w.type = ? order by w.friendlyName", type);
      Map<String, String> map = new LinkedHashMap<String, String>();
      for (Object[] row : rows) {
         map.put((String) row[0], row[1] == null ? (String) row[0] : (String) row[1]);
      }
      return map;
   }

   /**
    * @param prefix start of the friendly name (case ignored), or null for all
    */
   public List<WorkerBase> getAllWorkersByFriendlyName(String prefix, int type) {
      if (prefix == null) {
         return list("from WorkerBase w where w.type = ? order by w.friendlyName", type);
      }
      return list("from WorkerBase w where w.type = ? and lower(w.friendlyName) like lower(?) order by w.friendlyName", type,
            prefix + "%");
   }
}
