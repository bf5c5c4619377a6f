package com.dorroren.tagging;

import com.dorroren.dao.RTNID;
import com.dorroren.dao.social.TagDef;

import java.util.List;

/**
 * What to tag or untag: the messages, the tag definition, whether the child messages (attachments
 * that are messages themselves) are included, and the resolver that must allow it for each
 * message. A null resolver means the server itself acts (tagging rules), without a session check.
 */
public class ApplyRemoveTag {
    private final List<RTNID> items;
    private final TagDef tagDef;
    private final boolean recursive;
    private final TagDefinitionResolver resolver;

    public ApplyRemoveTag(List<RTNID> items, TagDef tagDef, boolean recursive, TagDefinitionResolver resolver) {
        this.items = items;
        this.tagDef = tagDef;
        this.recursive = recursive;
        this.resolver = resolver;
    }

    public List<RTNID> getItems() {
        return items;
    }

    public TagDef getTagDef() {
        return tagDef;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public TagDefinitionResolver getResolver() {
        return resolver;
    }
}
