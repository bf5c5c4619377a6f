/*
 * Holds one server's share of a search: a message list and hit total kept by SearchResult, plus
 * the server number, server type, a remote flag and an optional list of dom4j elements. Callers
 * pick the constructor that matches the form of their results, either message objects or XML
 * elements.
 */
package com.dorroren.search.cluster;

import com.dorroren.dao.RTNMessage;
import com.dorroren.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class ClusterSearchResult extends SearchResult {

    public int serverId;
    /**
     * Set to the empty string here, and no constructor or setter changes it, so
     * getServerFriendlyName always returns the empty string.
     */
    public final String serverFriendlyName = "";
    public final int serverType;
    public final boolean isRemote;
    
    private List<Element> dom4jResult = new ArrayList<Element>();
    
    public ClusterSearchResult(){
        super(new ArrayList<RTNMessage>(), 0);
        serverId = 0;
        serverType=0;
        isRemote=false;
    }
    public ClusterSearchResult(int serverId, int serverType, boolean isRemote, List<RTNMessage> result, long totalHits) {
        super(result, totalHits);
        this.serverId = serverId;
        this.serverType=serverType;
        this.isRemote=isRemote;
    }    

    public ClusterSearchResult(int serverType, boolean isRemote, List<Element> result, long totalHits) {
        // Element results give the parent no message list, so only getDom4jResult holds the hits;
        // serverId stays 0 until setServerId is called.
        super(null, totalHits);
        serverId = 0;
        this.serverType=serverType;
        this.isRemote=isRemote;
        this.setDom4jResult(result);
    }
    
    public void setServerId(int id) {
        this.serverId = id;
    }

    public int getServerId() {
        return serverId;
    }
    
    public String getServerFriendlyName() {
        return serverFriendlyName;
    }

    public int getServerType() {
        return serverType;
    }
    public boolean isRemote() {
        return isRemote;
    }
	public List<Element> getDom4jResult() {
		return dom4jResult;
	}
	public void setDom4jResult(List<Element> dom4jResult) {
		this.dom4jResult = dom4jResult;
	}

}
