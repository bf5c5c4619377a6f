/*
 * Extends RTNID with the number of the server an item came from, and prints that number before the
 * inherited text.
 */
package com.dorroren.search.cluster;

import com.dorroren.dao.RTNID;

import java.io.Serializable;

public class ClusterItemId extends RTNID{

    private static final long serialVersionUID = 8982463670016184706L;

    private final int serverId;

    public ClusterItemId(Serializable id, int serverId) {
        super(id);
        this.serverId = serverId;
    }

    public int getServerId() {
        return serverId;
    }

    @Override
    public String toString() {
        // For example, server 3 with inherited text abc gives 3','abc.
        return serverId + "','"+super.toString();
    }
}
