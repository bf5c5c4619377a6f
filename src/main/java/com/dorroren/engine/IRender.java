/*
 * Declares what a message renderer exposes. It is bound to a user UID and a node, loads messages
 * through performStoreQuery for a chosen QueryType, and records and returns audit entries. Getters
 * then yield the sender, subject, timestamps, body names, hashes and content types, and the
 * attachment, recipient, property and forwarded-item lists. close releases resources, with a flag
 * telling whether it runs after an exception.
 */
package com.dorroren.engine;

import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNMessage;
import com.dorroren.search.table.Localizer;
import com.dorroren.tagging.TagDefinitionResolver;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public interface IRender {
	Object getNodeID();

	void setNodeID(Object nodeID);

	String getUID();

	void setUID(String UID);

	Vector<? extends RTNContainer> getTreeParents();

	/**
	 * The values select which kind of store query performStoreQuery runs.
	 */
	enum QueryType {
		Bottom, Top, MessageID, Message, Properties; 
	}
	List<? extends RTNMessage> performStoreQuery(QueryType qt);

	List<Audit> getPersonalAudit();

	void logAudit(RTNContainer folderObject, String itemType, String what, String itemName);

	void close(boolean fromException);

	boolean dbIsSad();

	String getListFromVector(List<String> vec, int i);

	void populateRoutingEnvelope(RTNMessage email, boolean forwardTree);

	void populateForwardedNodeList();

	String getSender();

	String getSubject();

	long getDelivered();

	void populateAdditionalProperties(RTNMessage email, TagDefinitionResolver resolver);

	String getHtmlHash();

	String getHtmlName();

	String getTextName();

	String getTextHash();

	String getTextCT();

	String getHTMLCT();

	int getNodeSubType();

	short getBoxtype();

	List<String> getAttName();

	List<String> getAttType();

	List<String> getAttSize();

	List<String> getAttID();

	List<String> getAttContentType();

	List<String> getToList();

	List<String> getCcList();

	List<String> getBccList();

	List<ForwardedItem> getForwardedItems();

	List<String> getPropValue();

	List<String> getPropKey();

	String getFolderPath();

	long getBegin();

	long getEnd();

	long getStored();

	boolean isRead();

	void setMaxAuditResults(int maxAuditResults);

	long getCreated();

	String getPropertiesHash();

	boolean performQueries(String isPreview, HttpSession session);

	short getIndexingStatus();

	List<String> indexingStatusList();

	void populateParent(RTNMessage parent);

	RTNMessage getParentMessage();

	String getTags(Localizer resources);

	RTNMessage getMessage();

	long getExpired();

	boolean isConfidential();

	/**
	 * An immutable pair of a forwarded item's id and subject. Both are set once in the constructor
	 * and never changed.
	 */
	class ForwardedItem {

		private final Object id;
		private final String subject;

		public ForwardedItem(Object id, String subject) {
			super();
			this.id = id;
			this.subject = subject;
		}

		public Object getID() {
			return id;
		}

		public String getSubject() {
			return subject;
		}

		@Override
		public String toString() {
			final StringBuilder builder = new StringBuilder();
			builder.append("ForwardedItem [id=").append(id).append(", subject=").append(subject).append("]");
			return builder.toString();
		}

	}
}
