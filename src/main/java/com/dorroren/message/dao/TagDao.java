package com.dorroren.message.dao;

import com.dorroren.dao.social.TagDef;
import com.dorroren.dao.social.UUIDMapping;

import java.util.List;

import org.hibernate.Session;

/**
 * Tag definition queries on a message-database session.
 */
public class TagDao {

   private final Session session;

   public TagDao(Session session) {
      this.session = session;
   }

   /** The tag definitions a mailbox owner created with the given scope, by name. */
   public List<TagDef> getAllTagsByOwner(UUIDMapping owner, int scope) {
      return MessageStore.list(session.createQuery("from TagDef t where t.creator = :owner and t.scope = :scope order by t.name, t.id")
            .setEntity("owner", owner).setInteger("scope", scope));
   }
}
