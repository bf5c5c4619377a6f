package com.dorroren.search;

import com.dorroren.dao.RTNID;

/**
 * Equality and the hash are both built from the fields, so two keys with the same date, id and
 * server are the same map key.
 */
public class ClusterResultKey {
    final long  relevantDate;
    final RTNID id;
    final int   serverId;
    
    public ClusterResultKey(final long relevantDate, final RTNID id, final int serverId) {
        super();
        this.relevantDate = relevantDate;
        this.id = id;
        this.serverId = serverId;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClusterResultKey)) {
            return false;
        }
        final ClusterResultKey other = (ClusterResultKey) o;
        return relevantDate == other.relevantDate && serverId == other.serverId
                && (id == null ? other.id == null : id.equals(other.id));
    }
    
    @Override
    public int hashCode() {
        // Every call prints the current stack to standard error, which makes hashing costly in
        // HashMap-heavy code.
        Thread.dumpStack();
        return (relevantDate + "" + id + "" + serverId).hashCode();
    }
    
    public long getRelevantDate() {
        return relevantDate;
    }
    
    public RTNID getId() {
        return id;
    }
    
    public int getServerId() {
        return serverId;
    }
}
