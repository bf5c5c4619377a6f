package com.dorroren.dao;

import java.util.HashSet;
import java.util.Set;

/**
 * A registered mobile device: its device id, the enrollment code it registered with, the owner's
 * internal uid, system/type codes, the time the code was generated and the time it registered
 * (0 while not registered), and name/value properties.
 */
public class Device {

   private int id;
   private String deviceID;
   private String enrollmentCode;
   private String internalUID;
   private long deviceSystem;
   private long deviceType;
   private long generationTime;
   private long registrationTime;
   private Set<DeviceProperty> properties = new HashSet<DeviceProperty>();

   public int getId() {
      return id;
   }

   public String getDeviceID() {
      return deviceID;
   }

   public void setDeviceID(String deviceID) {
      this.deviceID = deviceID;
   }

   public String getEnrollmentCode() {
      return enrollmentCode;
   }

   public void setEnrollmentCode(String enrollmentCode) {
      this.enrollmentCode = enrollmentCode;
   }

   public void setInternalUID(String internalUID) {
      this.internalUID = internalUID;
   }

   public void setDeviceSystem(long deviceSystem) {
      this.deviceSystem = deviceSystem;
   }

   public void setDeviceType(long deviceType) {
      this.deviceType = deviceType;
   }

   public void setGenerationTime(long generationTime) {
      this.generationTime = generationTime;
   }

   public long getRegistrationTime() {
      return registrationTime;
   }

   public void setRegistrationTime(long registrationTime) {
      this.registrationTime = registrationTime;
   }

   public Set<DeviceProperty> getProperties() {
      return properties;
   }
}
