package com.dorroren.tagging;

import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.TagDef;

import java.util.List;

import org.hibernate.Session;

/**
 * Decides which tag definitions a session may see, apply and maintain. Scope 0 is global, scope 1
 * belongs to a user, scope 2 to a group.
 */
public interface TagDefinitionResolver {

    /**
     * @return the user-scope definitions of this session
     */
    List<TagDef> resolve();

    void refresh();

    void clear();

    boolean okToApply(TagDef toApply, RTNMessage message, Session hsession);

    SecurityCheck canAddEditRemoveTags(int scope, String naturalKey);

    boolean okToSee(TagDef toApply, RTNMessage message, Session hsession);
}
