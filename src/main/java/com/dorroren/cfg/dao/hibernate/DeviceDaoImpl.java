package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.dao.Device;
import com.dorroren.dao.DeviceProperty;
import com.dorroren.dao.RTNID;

/**
 * Registered mobile devices and their properties (mapped in the configuration database).
 */
public class DeviceDaoImpl extends GenericDaoImpl<Device> {

   public DeviceDaoImpl() {
      super(Device.class);
   }

   public void save(final DeviceProperty property) {
      run(s -> {
         s.saveOrUpdate(property);
         return null;
      });
   }

   public Device getDeviceByEnrollmentCode(String enrollmentCode) {
      return first("from Device d where d.enrollmentCode = ?", enrollmentCode);
   }

   public List<Device> getDevicesByEmail(String email) {
      return list("select distinct dp.device from DeviceProperty dp where dp.propertyName = 'email' and lower(dp.propertyValue) = lower(?)",
            email);
   }

   public List<Device> getListOfDevicesByRegistrationDate() {
      return list("from Device d order by d.registrationTime");
   }

   public void deleteByPKID(RTNID id) {
      deleteList("from Device d where d.id = ?", Integer.valueOf(String.valueOf(id.getId())));
   }
}
