package com.dorroren.confidential;

import com.dorroren.dao.RTNMessage;

/**
 * Decides what a viewer may do with confidential messages.
 */
public interface ConfidentialResolver {

  boolean isConfidential(RTNMessage msg);

  boolean canSeeConfidentialItem(RTNMessage m);
}
