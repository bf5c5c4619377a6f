/*
 * Lists the folders of the mailbox named by UID from the message store, and sorts them and builds
 * a mailbox picker for display. performStoreQuery opens a Hibernate session and transaction on its
 * first call and keeps them in hsession for later calls. childrenCount relies on that same open
 * session to count child sets that were not loaded, so it must run before close. Errors are
 * reported, the session is closed and nulled, and an empty list is returned, so the next query
 * opens a fresh session. FolderSorter orders folders by subtype rank, then by name.
 */
package com.dorroren.engine;

import com.dorroren.address.ABEntry;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNID;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.search.IFolders;
import com.dorroren.utils.Decouple;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import edu.emory.mathcs.backport.java.util.Collections;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.collection.PersistentSet;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.type.Type;

public class FoldersHibernate3 implements IFolders {
	private String UID;
	private final Level level;
	private Object nodeID;

	public FoldersHibernate3(String UID, Level level, Object nodeID) {
		super();
		this.UID = UID;
		this.level = level;
		// An RTNID is unwrapped to its id so that later code can parse nodeID.toString() as a
		// long.
		this.nodeID = nodeID instanceof RTNID ? ((RTNID) nodeID).getId() : nodeID;
	}

	public String getUID() {
		return UID;
	}

	public int getLevel() {
		return level.ordinal();
	}

	public Object getNodeID() {
		return nodeID;
	}

	private Session hsession = null;

	public List<RTNFolder> performStoreQuery(Level folderLevel) {
		List<RTNFolder> list = null;

		try {
			// The session is opened only once, and the transaction begun only then; later calls
			// reuse both until closeHibernate clears hsession.
			if (hsession == null) {
				hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
				hsession.beginTransaction();
			}
			// Top asks only for the root folders of UID, and nodeID is ignored; any other level
			// needs nodeID.
			if (folderLevel.equals(Level.Top)) {
				list = MessageStore.getInstance().folders(hsession).getRootFolder(UID);
			} else {
				// A null nodeID becomes -1. A non-numeric nodeID throws NumberFormatException,
				// which the RuntimeException handler turns into an empty list.
				long hibernateId = nodeID == null ? -1 : Long.parseLong(nodeID.toString());
				list = MessageStore.getInstance().folders(hsession).getFolderList(UID, folderLevel.equals(Level.Child), new RTNID(hibernateId));
			}
		} catch (RuntimeException e) {
			ErrorHandle.reportError("Folders.hib", e);
			closeHibernate(true);
			list = new ArrayList<RTNFolder>();
		} catch (RetainMessageDataAccessException e) {
			ErrorHandle.reportError("Folders.hib", e);
			closeHibernate(true);
			list = new ArrayList<RTNFolder>();
		}

		return list;

	}

	public int childrenCount(RTNFolder parent) {
		Set<? extends RTNContainer> collection = parent.getChildFolders();
		int size = 0;
		if (collection == null) {
			return 0;
		}

		// An initialized PersistentSet already holds its elements, so size() costs no query. Any
		// other set is counted with a select count(*) filter run on the open session.
		if (collection instanceof PersistentSet && ((PersistentSet) collection).wasInitialized()) {
			size = collection.size();
		} else if (hsession != null && hsession.isOpen()) {
			if (hsession.isConnected()) {
				SessionImplementor session = (SessionImplementor) hsession;
				org.hibernate.engine.QueryParameters parms = new org.hibernate.engine.QueryParameters(new Type[1], new Object[1]);
				List result = session.listFilter(collection, "select count(*)", parms);
				Number count = (Number) result.get(0);
				size = count.intValue();
			} else {
				// Raised when there is no usable session, so the caller can tell this from a count
				// of zero.
				throw new org.hibernate.LazyInitializationException("failed to get the size of a collection - no session or session was closed");
			}
		} else {
			throw new org.hibernate.LazyInitializationException("failed to get the size of a collection - no session or session was closed");
		}
		return size;
	}

	public void close(boolean fromException) {
		closeHibernate(fromException);
	}

	private void closeHibernate(boolean fromException) {
		if (hsession != null) {
			HappyHibernate h = new HappyHibernate(hsession);
			h.closeHibernate(fromException);
			// Clearing the field makes the next performStoreQuery open a new session instead of
			// reusing the closed one.
			hsession = null;
		}
	}

	public void sortFolderList(List<? extends RTNFolder> nodeList) {
		Collections.sort(nodeList, folderSorter);
	}

	public void setUID(String uid) {
		this.UID = uid;
	}

	public void setNodeID(Object nodeID) {
		this.nodeID = nodeID instanceof RTNID ? ((RTNID) nodeID).getId() : nodeID;
	}

	public String generateVirtualMailboxList() {
		StringBuilder result = new StringBuilder(1024);
		Set<InternalUID> internalUIDsConnectedToThisUID = SessionToken.getAssociatedInternalUIDsAndApplicationUIDs(getUID());
		// With a null set, or with fewer than two associated UIDs, no select is built and an empty
		// string is returned.
		if (internalUIDsConnectedToThisUID != null && internalUIDsConnectedToThisUID.size() > 1) {
			result.append("<select name=\"virtualMailbox\" onchange=\"ReloadBox(this)\">");
			for (InternalUID iuid : internalUIDsConnectedToThisUID) {
				String iiuid = iuid.getInternalUID();
				// The option whose internal UID equals this object's UID is marked selected.
				String selected = iiuid.equals(getUID()) ? "selected" : "";
				//Use the first one that works.
				Set<ApplicationUID> set = iuid.getApplicationUIDs();
				if (set != null && !set.isEmpty()) {
					// The type comes from the first ApplicationUID of the set only, converted by
					// ManagementUtil.stringToType with gw passed as the second argument.
					AddressBookSystemTypes type = ManagementUtil.stringToType(set.iterator().next().getApplicationType(), AddressBookSystemTypes.gw);
					ABEntry ab = ABCache.getFullABEntryFromUID(iiuid, type);
					// skip entries that are not found in the address book
					if (ab != null) {
						String friendly = StringUtils.enforceLimit(ab.getGwuser().getUserID() + " (" + ab.getGwuser().getPostOffice() + "." + ab.getGwuser().getDomain() + ")", 20);
						// The option value is the quoted internal UID, type name and user ID
						// joined by "||". The label is the user ID with post office and domain,
						// cut by enforceLimit to 20.
						result.append("<option ").append(selected).append(" value=\"").append(Parm.quote(iiuid)).append("||").append(Parm.quote(type.name())).append("||").append(Parm.quote(ab.getGwuser().getUserID())).append("\">").append(Parm.quote(friendly)).append("</option>");
					}
				}
			}
			result.append("</select>");
		}
		return result.toString();
	}

	/**
	 * FolderSorter has no fields, so one shared instance serves every sort.
	 */
	public static final FolderSorter folderSorter = new FolderSorter();

	public static class FolderSorter implements Comparator<RTNFolder>, Serializable {
		private static final long serialVersionUID = -4639455628329913317L;

		/**
		 * A lower folder order sorts first. For example, ranks 1 and 3 give -1, and equal ranks
		 * fall back to String.compareTo on the names.
		 */
		public int compare(RTNFolder o1, RTNFolder o2) {
			int s1 = Decouple.getFolderOrder(o1.getSubtype());
			int s2 = Decouple.getFolderOrder(o2.getSubtype());
			if (s1 == s2) {
				return o1.getName().compareTo(o2.getName());
			} else if (s1 > s2) {
				return 1;
			} else {
				return -1;
			}
		}
	}
}
