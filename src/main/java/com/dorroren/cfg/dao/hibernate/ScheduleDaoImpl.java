package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.Schedule;

/** Schedule rows. */
public class ScheduleDaoImpl extends GenericDaoImpl<Schedule> {

   public ScheduleDaoImpl() {
      super(Schedule.class);
   }

   public List<Schedule> getByScheduleIdAndType(String scheduleId, String type) {
      return list("from Schedule s where s.scheduleId = ? and s.type = ? order by s.id", scheduleId, type);
   }

   /**
    * @param orderBy property names to sort by
    */
   public List<Schedule> getSortedByScheduleIdAndType(String scheduleId, String type, String[] orderBy) {
      StringBuilder hql = new StringBuilder("from Schedule s where s.scheduleId = ? and s.type = ?");
      for (int i = 0; orderBy != null && i < orderBy.length; i++) {
         if (!orderBy[i].matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("Not a property name: " + orderBy[i]);
         }
         hql.append(i == 0 ? " order by " : ", ").append("s.").append(orderBy[i]);
      }
      return list(hql.toString(), scheduleId, type);
   }

   public void deleteByScheduleId(String scheduleId) {
      deleteList("from Schedule s where s.scheduleId = ?", scheduleId);
   }
}
