package com.dorroren.cfg.dao.hibernate;

import java.util.Arrays;
import java.util.List;

import com.dorroren.cfg.model.WorkerOption;

/** Worker settings. */
public class WorkerOptionDaoImpl extends GenericDaoImpl<WorkerOption> {

   public WorkerOptionDaoImpl() {
      super(WorkerOption.class);
   }

   public List<WorkerOption> getByWorkerId(String workerId, int type) {
      return list("from WorkerOption o where o.worker.workerID = ? and o.worker.type = ? order by o.propertyOrder, o.id", workerId, type);
   }

   public WorkerOption getByWorkerIdAndPropertyName(String workerId, int type, String name) {
      return first("from WorkerOption o where o.worker.workerID = ? and o.worker.type = ? and o.propertyName = ?", workerId, type, name);
   }

   public List<WorkerOption> getWorkersByPropertyNames(final String workerId, final int type, final String[] names) {
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<WorkerOption> l = s.createQuery(
               "from WorkerOption o where o.worker.workerID = :wid and o.worker.type = :type and o.propertyName in (:names) order by o.propertyOrder, o.id")
               .setString("wid", workerId).setInteger("type", type).setParameterList("names", Arrays.asList(names)).list();
         return l;
      });
   }

   public void deleteByWorkerId(String workerId, int type) {
      deleteList("select o from WorkerOption o where o.worker.workerID = ? and o.worker.type = ?", workerId, type);
   }
}
