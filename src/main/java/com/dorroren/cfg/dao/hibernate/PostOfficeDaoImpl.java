package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/** Post offices; the system type is that of their domain. */
public class PostOfficeDaoImpl extends GenericDaoImpl<PostOffice> {

   /** Any system type. */
   public static final AddressBookSystemTypes ALL_POS = null;

   public PostOfficeDaoImpl() {
      super(PostOffice.class);
   }

   private List<PostOffice> byType(String where, String order, AddressBookSystemTypes type, Object... params) {
      String hql = "select po from PostOffice po join po.domain dom where " + where;
      if (type == null) {
         return list(hql + order, params);
      }
      Object[] p = new Object[params.length + 1];
      System.arraycopy(params, 0, p, 0, params.length);
      p[params.length] = type.ordinal();
      return list(hql + " and dom.type = ?" + order, p);
   }

   public PostOffice getByPostOfficeId(String postOfficeId, AddressBookSystemTypes type) {
      List<PostOffice> l = byType("po.postOfficeId = ?", "", type, postOfficeId);
      return l.isEmpty() ? null : l.get(0);
   }

   public List<PostOffice> getListByPostOfficeId(String postOfficeId, AddressBookSystemTypes type) {
      return byType("po.postOfficeId = ?", "", type, postOfficeId);
   }

   public List<PostOffice> getByDomainName(String domainName, AddressBookSystemTypes type) {
      return byType("dom.name = ?", " order by po.postOfficeName", type, domainName);
   }

   public List<PostOffice> getByForceAuth(int forceAuth, AddressBookSystemTypes type) {
      return byType("po.forceAuth = ?", " order by po.postOfficeName", type, forceAuth);
   }

   public List<PostOffice> getAllOrderedByDomainAndPO(AddressBookSystemTypes type) {
      return byType("1 = 1", " order by dom.name, po.postOfficeName", type);
   }

   public void deleteByDomainName(String domainName, AddressBookSystemTypes type) {
      for (PostOffice po : getByDomainName(domainName, type)) {
         delete(po);
      }
   }
}
