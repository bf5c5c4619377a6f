package com.dorroren.tagging.rules.impl;

import com.dorroren.dao.RTNMessage;
import com.dorroren.tagging.rules.interfaces.Action;
import com.dorroren.tagging.rules.interfaces.Condition;
import com.dorroren.tagging.rules.interfaces.Rule;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A rule that holds when all of its conditions hold. A rule without conditions holds for no
 * message.
 */
public class StandardRule implements Rule {
    private final String guid;
    private String name = "";
    private int order;
    private boolean enabled;
    private List<Condition> conditions = new ArrayList<Condition>();
    private List<Action> actions = new ArrayList<Action>();

    /**
     * A new rule with a new GUID.
     */
    public StandardRule() {
        this(UUID.randomUUID().toString());
    }

    public StandardRule(String guid) {
        this.guid = guid;
    }

    public String getGUID() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public boolean matches(RTNMessage message) {
        if (conditions == null || conditions.isEmpty()) {
            return false;
        }
        for (Condition c : conditions) {
            if (!c.matches(message)) {
                return false;
            }
        }
        return true;
    }

    public int compareTo(Rule o) {
        return order < o.getOrder() ? -1 : (order == o.getOrder() ? 0 : 1);
    }

    @Override
    public String toString() {
        return "StandardRule [guid=" + guid + ", name=" + name + ", order=" + order + ", enabled=" + enabled + ", conditions=" + conditions + ", actions=" + actions + "]";
    }
}
