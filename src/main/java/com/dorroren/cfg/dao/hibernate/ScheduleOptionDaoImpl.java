package com.dorroren.cfg.dao.hibernate;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.dorroren.cfg.model.ScheduleOption;

/** Schedule settings; the type is the schedule (job) type as text. */
public class ScheduleOptionDaoImpl extends GenericDaoImpl<ScheduleOption> {

   public ScheduleOptionDaoImpl() {
      super(ScheduleOption.class);
   }

   public List<ScheduleOption> getByScheduleIdAndType(String scheduleId, String type) {
      return list("from ScheduleOption o where o.scheduleId = ? and o.type = ? order by o.id", scheduleId, type);
   }

   public void deleteByScheduleIdAndType(String scheduleId, String type) {
      deleteList("from ScheduleOption o where o.scheduleId = ? and o.type = ?", scheduleId, type);
   }

   public Set<String> getAllSchedulesByOptionType(int type) {
      List<String> l = list("select distinct o.scheduleId from ScheduleOption o where o.type = ? order by o.scheduleId", "" + type);
      return new LinkedHashSet<String>(l);
   }

   /**
    * @param prefix start of the schedule id (case ignored), or null for all
    */
   public Set<String> getAllSchedulesByTypeAndSchedulePrefix(int type, String prefix) {
      if (prefix == null) {
         return getAllSchedulesByOptionType(type);
      }
      List<String> l = list("select distinct o.scheduleId from ScheduleOption o where o.type = ? and lower(o.scheduleId) like lower(?) order by o.scheduleId",
            "" + type, prefix + "%");
      return new LinkedHashSet<String>(l);
   }
}
