package com.dorroren.search;

import com.dorroren.dao.RTNID;

/**
 * Equality is object identity, yet the hash is built from the fields, so two equal-looking keys
 * are still distinct map keys.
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
        return super.equals(o);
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
