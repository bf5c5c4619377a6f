package com.dorroren.tagging.rules.interfaces;

import com.dorroren.dao.RTNMessage;

import org.hibernate.Session;

/**
 * What a tagging rule does to a message that fulfils its conditions. Actions run in their order.
 */
public interface Action extends Comparable<Action> {

    int getOrder();

    void setOrder(int order);

    /**
     * @return the action type, as RuleUtils lists it
     */
    String actionToString();

    /**
     * Performs the action on a message of the given message-DB session.
     */
    void execute(Rule rule, RTNMessage message, Session hsession);
}
