package com.dorroren.dao;

import java.util.HashSet;
import java.util.Set;

/**
 * Audit record of the message database: who (actor) did what (action) to whose data (target),
 * when (dt, Unix seconds), from where (ip), on which node and document, with detail properties.
 */
public class Audit {

   private long id;
   private long dt;
   private String action;
   private String actorUserid;
   private String actorUuid;
   private String targetUserid;
   private String targetUuid;
   private String ip;
   private String jobName;
   private String name;
   private long nodeid;
   private String dochash;
   private Set<AuditProperty> properties = new HashSet<AuditProperty>();

   public Audit() {
   }

   /**
    * True when the text contains a UTF-16 surrogate pair (a character outside the basic
    * multilingual plane).
    */
   public static boolean hasSurrogatePair(String text) {
      if (text == null) {
         return false;
      }
      for (int i = 0; i < text.length() - 1; i++) {
         if (Character.isSurrogatePair(text.charAt(i), text.charAt(i + 1))) {
            return true;
         }
      }
      return false;
   }

   public long getId() {
      return id;
   }

   public long getDt() {
      return dt;
   }

   public void setDt(long dt) {
      this.dt = dt;
   }

   public String getAction() {
      return action;
   }

   public void setAction(String action) {
      this.action = action;
   }

   public String getActorUserid() {
      return actorUserid;
   }

   public void setActorUserid(String actorUserid) {
      this.actorUserid = actorUserid;
   }

   public String getActorUuid() {
      return actorUuid;
   }

   public void setActorUuid(String actorUuid) {
      this.actorUuid = actorUuid;
   }

   public String getTargetUserid() {
      return targetUserid;
   }

   public void setTargetUserid(String targetUserid) {
      this.targetUserid = targetUserid;
   }

   public String getTargetUuid() {
      return targetUuid;
   }

   public void setTargetUuid(String targetUuid) {
      this.targetUuid = targetUuid;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }

   public String getJobName() {
      return jobName;
   }

   public void setJobName(String jobName) {
      this.jobName = jobName;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setNodeid(long nodeid) {
      this.nodeid = nodeid;
   }

   public String getDochash() {
      return dochash;
   }

   public void setDochash(String dochash) {
      this.dochash = dochash;
   }

   public Set<AuditProperty> getProperties() {
      return properties;
   }
}
