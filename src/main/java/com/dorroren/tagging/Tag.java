package com.dorroren.tagging;

import com.dorroren.dao.social.TagDef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.hibernate.Session;

/**
 * Tag operations on a message-DB session: definition() for the tag definitions, tags() for
 * applying and removing tags on messages. The caller owns the session and its transaction.
 */
public class Tag {
    private final Session hsession;

    public Tag(Session hsession) {
        this.hsession = hsession;
    }

    public Definition definition() {
        return new Definition(hsession);
    }

    public TagMessage tags() {
        return new TagMessage(hsession);
    }

    /**
     * Queries and changes of tag definitions.
     */
    public static class Definition {
        private final Session hsession;

        Definition(Session hsession) {
            this.hsession = hsession;
        }

        public List<TagDef> getGlobalDefinitions() {
            return TagCache.getInstance().getGlobalDefinitions(hsession);
        }

        public List<TagDef> getUserDefinitions(TagDefinitionResolver resolver) {
            return new ArrayList<TagDef>(resolver.resolve());
        }

        /**
         * @return the definition, or null when no definition has that key
         */
        public TagDef getTagDefinitionFromNaturalID(String naturalKey) {
            return (TagDef) hsession.createQuery("from TagDef t where t.naturalKey = :key").setString("key", naturalKey).uniqueResult();
        }

        /**
         * @return the ids of the definitions applied to at least one of the messages
         */
        @SuppressWarnings("unchecked")
        public Set<Long> getTagIDsApplied(List<Long> messageIDs) {
            Set<Long> result = new HashSet<Long>();
            if (messageIDs.isEmpty()) {
                return result;
            }
            List<Long> ids = hsession.createQuery("select distinct t.tagdef.id from MessageTag t where t.parent.id in (:ids)")
                    .setParameterList("ids", messageIDs).list();
            result.addAll(ids);
            return result;
        }

        /**
         * Creates a definition when its natural key is unknown (it then gets a new key, its
         * creation time and is visible), otherwise changes the name and comment of the existing
         * one. The resolver must allow it; the existing one must be one the session may edit.
         * 
         * @throws SecurityException when the resolver doesn't allow it
         */
        public TagDef setOrCreate(TagDef tagDef, TagDefinitionResolver resolver) {
            String key = tagDef.getNaturalKey();
            TagDef existing = isEmpty(key) ? null : getTagDefinitionFromNaturalID(key);

            if (existing == null) {
                SecurityCheck check = resolver.canAddEditRemoveTags(tagDef.getScope(), isEmpty(key) ? "" : key);
                if (!check.isPassesSecurity()) {
                    throw new SecurityException("Not allowed to create tag definition " + tagDef.getName());
                }
                tagDef.setNaturalKey(UUID.randomUUID().toString());
                tagDef.setCreated(System.currentTimeMillis());
                tagDef.setVisible(true);
                hsession.save(tagDef);
                return tagDef;
            }

            SecurityCheck check = resolver.canAddEditRemoveTags(existing.getScope(), key);
            if (!check.isPassesSecurity() || !check.isMatchesExtantItem()) {
                throw new SecurityException("Not allowed to change tag definition " + key);
            }
            existing.setName(tagDef.getName());
            existing.setComment(tagDef.getComment());
            return existing;
        }

        /**
         * Deletes the definition and every tag made from it; messages left with no tag lose their
         * "tagged" flag, and every message that lost the tag is indexed again.
         * 
         * @return the scope of the deleted definition, or -1 when no definition has that key
         * @throws SecurityException when the resolver doesn't allow it
         */
        public int deleteTagDefinitionByNaturalID(String naturalKey, TagDefinitionResolver resolver) {
            TagDef existing = getTagDefinitionFromNaturalID(naturalKey);
            if (existing == null) {
                return -1;
            }
            SecurityCheck check = resolver.canAddEditRemoveTags(existing.getScope(), naturalKey);
            if (!check.isPassesSecurity() || !check.isMatchesExtantItem()) {
                throw new SecurityException("Not allowed to delete tag definition " + naturalKey);
            }
            @SuppressWarnings("unchecked")
            List<Long> tagged = hsession.createQuery("select distinct t.parent.id from MessageTag t where t.tagdef.id = :id")
                    .setLong("id", existing.getId()).list();
            hsession.createQuery("delete MessageTag t where t.tagdef.id = :id").setLong("id", existing.getId()).executeUpdate();
            hsession.delete(existing);
            if (!tagged.isEmpty()) {
                List<Long> untagged = new ArrayList<Long>(tagged);
                untagged.removeAll(hsession.createQuery("select distinct t.parent.id from MessageTag t where t.parent.id in (:ids)")
                        .setParameterList("ids", tagged).list());
                if (!untagged.isEmpty()) {
                    hsession.createQuery("update Message m set m.tagged = false where m.id in (:ids)").setParameterList("ids", untagged)
                            .executeUpdate();
                }
                TagMessage.reindexAfterCommit(hsession, tagged);
            }
            return existing.getScope();
        }

        private static boolean isEmpty(String s) {
            return s == null || s.trim().length() == 0;
        }
    }
}
