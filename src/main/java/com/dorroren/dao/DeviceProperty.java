package com.dorroren.dao;

/**
 * Name/value property of a {@link Device} (for example "email").
 */
public class DeviceProperty {

   private int id;
   private Device device;
   private String propertyName;
   private String propertyValue;

   public void setDevice(Device device) {
      this.device = device;
   }

   public String getPropertyName() {
      return propertyName;
   }

   public void setPropertyName(String propertyName) {
      this.propertyName = propertyName;
   }

   public String getPropertyValue() {
      return propertyValue;
   }

   public void setPropertyValue(String propertyValue) {
      this.propertyValue = propertyValue;
   }
}
