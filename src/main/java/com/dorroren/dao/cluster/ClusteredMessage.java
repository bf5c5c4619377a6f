package com.dorroren.dao.cluster;

import com.dorroren.dao.social.Message;

/**
 * A message received in XML form from another cluster node as a search result.
 */
public class ClusteredMessage extends Message {
}
