package com.dorroren.tagging.rules.impl;

import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.TagDef;
import com.dorroren.tagging.Tag;
import com.dorroren.tagging.rules.engine.RuleUtils;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.Rule;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import org.hibernate.Session;

/**
 * Tags the message with the tag definition of the given natural key.
 */
public class TagAction implements Action {
    private static final MNLogger log = MNLoggerImpl.getMNLogger(TagAction.class);

    private final String naturalKey;
    private int order;

    public TagAction(String naturalKey) {
        this.naturalKey = naturalKey;
    }

    public String getNaturalKey() {
        return naturalKey;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String actionToString() {
        return RuleUtils.ACTION_TAG;
    }

    public void execute(Rule rule, RTNMessage message, Session hsession) {
        Tag tag = new Tag(hsession);
        TagDef def = tag.definition().getTagDefinitionFromNaturalID(naturalKey);
        if (def == null) {
            log.warn("Rule " + rule.getName() + ": tag definition " + naturalKey + " doesn't exist any more, not tagging");
            return;
        }
        tag.tags().tag(message, def, null, "Rule: " + rule.getName());
    }

    public int compareTo(Action o) {
        return order < o.getOrder() ? -1 : (order == o.getOrder() ? 0 : 1);
    }

    @Override
    public String toString() {
        return actionToString() + "|" + naturalKey;
    }
}
