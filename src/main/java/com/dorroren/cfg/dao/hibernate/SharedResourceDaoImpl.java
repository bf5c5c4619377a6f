package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.SharedResource;
import com.dorroren.cfg.model.UserSql;

/**
 * Shared saved searches: owner (user's numeric id as text), resource id (query name), sharee.
 */
public class SharedResourceDaoImpl extends GenericDaoImpl<SharedResource> {

   public SharedResourceDaoImpl() {
      super(SharedResource.class);
   }

   public List<SharedResource> getAllByOwner(String owner) {
      return list("from SharedResource r where r.resourceOwner = ? order by r.resourceOID", owner);
   }

   public List<SharedResource> getAllByShareeAndType(String sharee, int type) {
      return list("from SharedResource r where r.shareeID = ? and r.resourceType = ? order by r.resourceOID", sharee, type);
   }

   public List<SharedResource> getSharedResourceByOwnerAndOID(String owner, String oid) {
      return list("from SharedResource r where r.resourceOwner = ? and r.resourceOID = ?", owner, oid);
   }

   public SharedResource getSharedResourceByOwnerAndOIDAndSharee(String owner, String oid, String sharee) {
      return first("from SharedResource r where r.resourceOwner = ? and r.resourceOID = ? and r.shareeID = ?", owner, oid, sharee);
   }

   public void deleteAllQueriesThatAreOwnedBy(long ownerId, String oid) {
      deleteList("from SharedResource r where r.resourceOwner = ? and r.resourceOID = ?", "" + ownerId, oid);
   }

   /**
    * @return the lines of the shared saved search
    */
   public List<UserSql> getQueryObjectFromSharedResource(SharedResource resource) {
      long owner;
      try {
         owner = Long.parseLong(String.valueOf(resource.getResourceOwner()).trim());
      } catch (NumberFormatException e) {
         return new java.util.ArrayList<UserSql>();
      }
      return list("from UserSql q where q.user.id = ? and q.query = ? order by q.searchOrder", owner, resource.getResourceOID());
   }
}
