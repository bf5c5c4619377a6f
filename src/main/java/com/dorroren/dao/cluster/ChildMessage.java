package com.dorroren.dao.cluster;

import com.dorroren.dao.social.Message;

/**
 * A child of a message received from another cluster node, known only by its id.
 */
public class ChildMessage extends Message {
}
