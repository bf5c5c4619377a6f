/*
 * Lists a user's mail folders (Node rows with type 1) through Hibernate for the IFolders browsing
 * interface. An instance holds a UID, a level and a parent node ID. The first performStoreQuery
 * call takes the current session and begins a transaction, keeping it in hsession so later queries
 * and childrenCount reuse it. The transaction stays open until close is called; a query error
 * closes it in exception mode and returns an empty list. The class also renders an HTML selector
 * of associated mailboxes and sorts folders by subtype order, then name.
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

import org.hibernate.LazyInitializationException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.collection.PersistentSet;
import org.hibernate.engine.QueryParameters;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.type.Type;

public class FoldersHibernate implements IFolders {
	private String UID;
	private final Level level;
	private Object nodeID;

	/**
	 * Shared by performStoreQuery, childrenCount and closeHibernate; null means no transaction is
	 * open.
	 */
	private Session hsession = null;

	public FoldersHibernate(String uid, Level level, Object nodeID) {
		UID = uid;
		this.level = level;
		// An RTNID is unwrapped to its raw id, so queries can parse nodeID as a long.
		this.nodeID = nodeID instanceof RTNID ? ((RTNID) nodeID).getId() : nodeID;
		System.out.println("id: " + nodeID);

	}

	@Override
	public String getUID() {
		return UID;
	}

	@Override
	public int getLevel() {
		// The level is exposed as its enum ordinal, so reordering Level's constants changes this
		// value.
		return level.ordinal();
	}

	@Override
	public Object getNodeID() {
		return nodeID;
	}

	/**
	 * Top returns root folders (no parent) ordered by id. Any other level returns children of
	 * nodeID: Child is ordered by name then id, and the rest by id.
	 */
	@SuppressWarnings("unchecked")
	public List<RTNFolder> performStoreQuery(Level folderLevel) {
		List<RTNFolder> list = null;
		try {
			if (hsession == null) {
				hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
				hsession.beginTransaction();
			}
			String hibQuery = "";
			Query q = null;
			if (folderLevel.equals(Level.Top)) {
				// inbox, outbox, etc...
				hibQuery = "from Node n where n.type=1 and n.uuid=:uid and n.parentContainer is null order by n.id";
				q = hsession.createQuery(hibQuery).setReadOnly(true);
				q.setString("uid", UID);
			} else {
				// A null nodeID binds -1 as the parent.
				long hibernateId = nodeID == null ? -1 : Long.parseLong(nodeID.toString());
				String sortString = folderLevel.equals(Level.Child) ? " order by name,id" : " order by id";
				hibQuery = "from Node where type=1 and uuid=:uid and parentContainer = :parent " + sortString;
				System.out.println(UID + ", parent: " + nodeID + "\n" + hibQuery);
				q = hsession.createQuery(hibQuery).setReadOnly(true);
				q.setString("uid", UID);
				q.setLong("parent", hibernateId);
			}
			list = q.list();

			return list;
		} catch (RuntimeException e) { // Need to remember to roll back in case of exception
			ErrorHandle.reportError("Folders.hib", e);
			// Closing also clears hsession, so the next query starts a fresh session and
			// transaction.
			closeHibernate(true);
			return new ArrayList<RTNFolder>();
		} catch (RetainMessageDataAccessException e) {
			ErrorHandle.reportError("Folders.hib", e);
			closeHibernate(true);
			return new ArrayList<RTNFolder>();
		}
	}

	/**
	 * Counts a folder's children without loading the collection when possible. Loaded or
	 * non-Hibernate sets report their size directly. An unloaded PersistentSet needs an open,
	 * connected session, or it throws LazyInitializationException.
	 */
	public int childrenCount(RTNFolder parent) {
		Set<? extends RTNContainer> collection = parent.getChildFolders();
		if (collection == null) {
			return 0;
		} else if (collection instanceof PersistentSet && ((PersistentSet) collection).wasInitialized()) {
			return collection.size();
		} else if (false == collection instanceof PersistentSet) {
			return collection.size();
		} else {
			if (hsession == null || hsession.isOpen() == false) {
				throw new LazyInitializationException("failed to get the size of a collection - no session or session was closed");
			} else {
				if (hsession.isConnected() == true) {
					// listFilter counts the unloaded set in the database with "type=1", so only
					// folder children are counted. The loaded branches count every element of the
					// set.
					Number count = (Number) ((SessionImplementor) hsession).listFilter(collection, "select count(*) where type=1", new QueryParameters(new Type[1], new Object[1])).get(0);
					return count.intValue();
				} else {
					throw new LazyInitializationException("failed to get the size of a collection - no session or session was closed");
				}
			}
		}
	}

	@Override
	public void close(boolean fromException) {
		closeHibernate(fromException);
	}

	/**
	 * Resetting hsession to null makes repeated calls harmless.
	 */
	private void closeHibernate(boolean fromException) {
		if (hsession != null) {
			HappyHibernate happy = new HappyHibernate(hsession);
			happy.closeHibernate(fromException);
			hsession = null;
		}
	}

	public void sortFolderList(List<? extends RTNFolder> nodeList) {
		Collections.sort(nodeList, folderSorter);
	}

	@Override
	public void setUID(String uid) {
		UID = uid;
	}

	@Override
	public void setNodeID(Object nodeID) {
		this.nodeID = nodeID instanceof RTNID ? ((RTNID) nodeID).getId() : nodeID;
	}

	/**
	 * Returns an empty string unless the UID has more than one associated internal UID. Each
	 * option value joins the internal UID, system type name and user ID with "||", and the label
	 * is cut to 20 characters by enforceLimit.
	 */
	public String generateVirtualMailboxList() {
		StringBuilder result = new StringBuilder(1024);
		Set<InternalUID> internalUIDsConnectedToThisUID = SessionToken.getAssociatedInternalUIDsAndApplicationUIDs(getUID());
		if (internalUIDsConnectedToThisUID != null && internalUIDsConnectedToThisUID.size() > 1) {
			result.append("<select name=\"virtualMailbox\" onchange=\"ReloadBox(this)\">");

			for (InternalUID iuid : internalUIDsConnectedToThisUID) {
				String iiuid = iuid.getInternalUID();
				// If no applicationUID is associated with the current internal
				// UID, skip this record;
				String selected = iiuid.equals(getUID()) ? "selected" : "";
				Set<ApplicationUID> set = iuid.getApplicationUIDs();
				if (set == null || set.isEmpty()) {
					continue;
				}
				// The system type comes from the first application UID only, with gw passed as the
				// default.
				AddressBookSystemTypes type = ManagementUtil.stringToType(set.iterator().next().getApplicationType(), AddressBookSystemTypes.gw);
				ABEntry ab = ABCache.getFullABEntryFromUID(iiuid, type);
				if (ab == null) {
					continue;
				}
				String friendly = StringUtils.enforceLimit(ab.getGwuser().getUserID() + " (" + ab.getGwuser().getPostOffice() + "." + ab.getGwuser().getDomain() + ")", 20);
				result.append("<option ");
				result.append(selected);
				result.append(" value=\"");
				result.append(Parm.quote(iiuid));
				result.append("||");
				result.append(Parm.quote(type.name()));
				result.append("||");
				result.append(Parm.quote(ab.getGwuser().getUserID()));
				result.append("\">");
				result.append(Parm.quote(friendly));
				result.append("</option>");
			}
			result.append("</select>");
		}
		return result.toString();
	}

	/**
	 * Shared instance used by sortFolderList; it has no fields.
	 */
	public static final FolderSorter folderSorter = new FolderSorter();

	public static class FolderSorter implements Comparator<RTNFolder>, Serializable {
		private static final long serialVersionUID = -4639455628329913317L;

		@Override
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
