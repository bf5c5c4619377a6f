package com.dorroren.cfg.dao.hibernate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorroren.cfg.model.ExchangeObject;
import com.dorroren.utils.MD5Utils;

/**
 * Directory attribute rows (sid, mbguid, dl, legacydn, linked, homeMDB). Long values are stored
 * in parts of one uid, numbered from 0; the "reassembled" finders join them again.
 */
public class ExchangeDaoImpl extends GenericDaoImpl<ExchangeObject> {

   public ExchangeDaoImpl() {
      super(ExchangeObject.class);
   }

   private ExchangeObject byUidAndType(String uid, String objectType) {
      return first("from ExchangeObject eo where eo.uid = ? and eo.objectType = ? and eo.part = 0", uid, objectType);
   }

   public ExchangeObject getSIDByUID(String uid) {
      return byUidAndType(uid, "sid");
   }

   public ExchangeObject getLinkedMailboxStatus(String uid) {
      return byUidAndType(uid, "linked");
   }

   public ExchangeObject getMailboxGUID(String uid) {
      return byUidAndType(uid, "mbguid");
   }

   public ExchangeObject getGroupEMail(String uid) {
      return byUidAndType(uid, "dl");
   }

   public ExchangeObject getLegacyDNHashByUID(String uid) {
      return byUidAndType(uid, "legacydn");
   }

   public List<ExchangeObject> getUIDsBySID(String sid) {
      return list("from ExchangeObject eo where eo.objectType = 'sid' and eo.server = ? order by eo.uid", sid);
   }

   /**
    * @param hash true when the stored MD5 hash of the legacy DN is to be looked up (the DN is
    *        hashed here), false when the given value already is the hash
    */
   public List<ExchangeObject> getUIDsByLegacyDN(String legacyDN, boolean hash) {
      String key = hash ? MD5Utils.getMD5Hash(legacyDN) : legacyDN;
      return list("from ExchangeObject eo where eo.objectType = 'legacydn' and eo.server = ? order by eo.uid", key);
   }

   /**
    * @return the first part of every homeMDB object
    */
   public List<ExchangeObject> getAllHomeMDB() {
      return list("from ExchangeObject eo where eo.objectType = 'homeMDB' and eo.part = 0 order by eo.uid");
   }

   /**
    * @return the object of that uid with the values of all its parts joined, or null
    */
   public ExchangeObject getReassembledObjectByUID(String uid) {
      List<ExchangeObject> parts = list("from ExchangeObject eo where eo.uid = ? order by eo.part", uid);
      List<ExchangeObject> joined = reassemble(parts);
      return joined.isEmpty() ? null : joined.get(0);
   }

   /**
    * @return the homeMDB objects of a server (post office id), each with its parts joined
    */
   public List<ExchangeObject> getReassembledDBServerByExchangeServer(String server) {
      return reassemble(list("from ExchangeObject eo where eo.objectType = 'homeMDB' and eo.server = ? order by eo.uid, eo.part",
            server));
   }

   private static List<ExchangeObject> reassemble(List<ExchangeObject> parts) {
      Map<String, ExchangeObject> byUid = new LinkedHashMap<String, ExchangeObject>();
      Map<String, StringBuilder> values = new LinkedHashMap<String, StringBuilder>();
      for (ExchangeObject part : parts) {
         String key = part.getUid() + '\u0000' + part.getObjectType();
         StringBuilder sb = values.get(key);
         if (sb == null) {
            ExchangeObject o = new ExchangeObject(part.getUid(), part.getServer());
            o.setObjectType(part.getObjectType());
            o.setObjectSubType(part.getObjectSubType());
            o.setPart(0);
            byUid.put(key, o);
            sb = new StringBuilder();
            values.put(key, sb);
         }
         if (part.getValue() != null) {
            sb.append(part.getValue());
         }
      }
      List<ExchangeObject> result = new ArrayList<ExchangeObject>(byUid.size());
      for (Map.Entry<String, ExchangeObject> e : byUid.entrySet()) {
         e.getValue().setValue(values.get(e.getKey()).toString());
         result.add(e.getValue());
      }
      return result;
   }
}
