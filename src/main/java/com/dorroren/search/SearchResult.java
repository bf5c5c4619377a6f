/*
 * Holds a list of matching messages together with a total hit count; the count is fixed at
 * construction, while the list can be replaced, and toString prints the count followed by each
 * message's ID, subject and sender.
 */
package com.dorroren.search;

import com.dorroren.dao.RTNMessage;

import java.util.List;

public class SearchResult {

	private List<RTNMessage> result;
	private final long totalHits;

	public SearchResult(List<RTNMessage> result, long totalHits) {
		super();
		this.result = result;
		this.totalHits = totalHits;
	}

	public List<RTNMessage> getMatchingItems() {
		return result;
	}

	public void setMatchingItems(List<RTNMessage> matchingItems) {
		this.result = matchingItems;
	}

	public long getTotalHits() {
		return totalHits;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(1024);
		sb.append("Found " + totalHits + " hits\r\n\r\n");
		// A null list prints only the hit-count line.
		if (this.result != null) {
			for (RTNMessage m : result) {
				sb.append("id: " + m.getObjectId() + " subject: " + m.getName() + " from: " + m.getSender() + "\r\n");
			}
		}
		return sb.toString();
	}

}
