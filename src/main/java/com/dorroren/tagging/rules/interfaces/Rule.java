package com.dorroren.tagging.rules.interfaces;

import com.dorroren.dao.RTNMessage;

import java.util.List;

/**
 * A tagging rule: when every condition holds for a message, the actions run on it. Rules are
 * identified by their GUID and ordered by their order.
 */
public interface Rule extends Comparable<Rule> {

    String getGUID();

    String getName();

    void setName(String name);

    int getOrder();

    void setOrder(int order);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    List<Condition> getConditions();

    void setConditions(List<Condition> conditions);

    List<Action> getActions();

    void setActions(List<Action> actions);

    /**
     * @return whether the message fulfils every condition of the rule
     */
    boolean matches(RTNMessage message);
}
