package com.dorroren.tagging;

import com.dorroren.dao.social.TagDef;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * Server-wide cache of the global (scope 0) tag definitions. It is filled on first use and
 * emptied whenever a global definition changes.
 */
public class TagCache {
    private static final TagCache INSTANCE = new TagCache();

    private List<TagDef> globalDefinitions;

    private TagCache() {
    }

    public static TagCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return a new list of the global definitions, read with the given session when the cache is
     *         empty
     */
    @SuppressWarnings("unchecked")
    public synchronized List<TagDef> getGlobalDefinitions(Session hsession) {
        if (globalDefinitions == null) {
            globalDefinitions = hsession.createQuery("from TagDef t where t.scope = 0").list();
        }
        return new ArrayList<TagDef>(globalDefinitions);
    }

    public synchronized void clearGlobalTagCache() {
        globalDefinitions = null;
    }
}
