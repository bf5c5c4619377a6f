package com.dorroren.cfg.dao.hibernate;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.dorroren.cfg.model.Profile;

/** Archiving profile criteria; a profile is the rows of one profile id and type. */
public class ProfileDaoImpl extends GenericDaoImpl<Profile> {

   public ProfileDaoImpl() {
      super(Profile.class);
   }

   public List<Profile> getByProfileIdAndType(String profileId, int type) {
      return list("from Profile p where p.profileId = ? and p.type = ? order by p.orderNbr, p.id", profileId, "" + type);
   }

   public void deleteByProfileIdAndType(String profileId, int type) {
      deleteList("from Profile p where p.profileId = ? and p.type = ?", profileId, "" + type);
   }

   /**
    * @return the distinct profile ids of a type, sorted
    */
   public Collection<String> getAllProfilesByType(int type) {
      List<String> l = list("select distinct p.profileId from Profile p where p.type = ? order by p.profileId", "" + type);
      return l;
   }

   /**
    * @param prefix start of the profile id (case ignored), or null for all
    */
   public Set<String> getByProfileTypeAndIdFilter(String prefix, int type) {
      List<String> l;
      if (prefix == null) {
         l = list("select distinct p.profileId from Profile p where p.type = ? order by p.profileId", "" + type);
      } else {
         l = list("select distinct p.profileId from Profile p where p.type = ? and lower(p.profileId) like lower(?) order by p.profileId",
               "" + type, prefix + "%");
      }
      return new LinkedHashSet<String>(l);
   }

   /**
    * @return true when the profile stores items in the advanced way (itemstoreflag/advance = true)
    */
   public boolean isItemStoreFlagAdvanced(String profileId, int type) {
      Profile p = first("from Profile p where p.profileId = ? and p.type = ? and p.category = 'itemstoreflag' and p.operator = 'advance'",
            profileId, "" + type);
      return p != null && "true".equals(p.getPhrase());
   }
}
