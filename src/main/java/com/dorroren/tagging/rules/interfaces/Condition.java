package com.dorroren.tagging.rules.interfaces;

import com.dorroren.dao.RTNMessage;

/**
 * One condition of a tagging rule.
 */
public interface Condition {

    /**
     * @return whether the message fulfils the condition
     */
    boolean matches(RTNMessage message);
}
