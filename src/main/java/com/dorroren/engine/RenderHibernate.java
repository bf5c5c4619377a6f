/*
 * Renders one stored message node through hand-written HQL over the Node and Email entities,
 * serving the IRender operations. Each query method opens the current Hibernate session and begins
 * a transaction only when the inherited hsession is unset. Later calls reuse that session until
 * close or a failed query releases it. Node ids arrive as plain objects and are parsed from their
 * string form, with -1 used when nodeID is null. Failures are reported through ErrorHandle and
 * become empty lists or null, while getMessage uses whatever session is already open.
 */
package com.dorroren.engine;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Email;
import com.dorroren.dao.Node;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.cfg.ASConfig;

import java.util.List;
import java.util.Vector;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * nodeID, UID and hsession are inherited from RenderCommons and shared by every method below.
 */
public class RenderHibernate extends RenderCommons {

	public RenderHibernate(Object nodeID, String uid) {
		System.out.println("RenderHibernate, nodeid: " + nodeID + ", " + nodeID.getClass().getName());
		this.nodeID = nodeID;
		UID = uid;
	}
	
	/**
	 * Adopts a caller's session without beginning a transaction; UID becomes empty, so
	 * getForwarded and the MessageID query bind an empty string.
	 */
	public RenderHibernate(Object nodeID, Session s) {
		hsession = s;
		this.nodeID = nodeID;
		UID = "";
	}

	
	/* (non-Javadoc)
	 * @see com.dorroren.engine.IRender#getForwarded()
	 */
	@Override
	public List<? extends RTNContainer> getForwarded() {
		// Lists type 2 nodes owned by UID directly under the folder nodeID. Only failure to obtain
		// a session is caught here, giving an empty Vector; query errors propagate to the caller.
		final Query q;
		long hibMessageFolderId = -1;
		if (nodeID != null) {
			hibMessageFolderId = Long.parseLong(nodeID.toString());
		}
		// Opens and begins a transaction once; later calls find hsession set and reuse it.
		if (hsession == null) {
			try {
				hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
				hsession.beginTransaction();
			}
			catch (RetainMessageDataAccessException e) {
				ErrorHandle.reportError("Render.hib",e);
				return new Vector();
			}
		}
		String hibQuery = "from Node n where n.type=2 and n.uuid=:uid and n.parentContainer=:nid";
		q = hsession.createQuery(hibQuery).setReadOnly(true);
		q.setString("uid", UID);
		q.setLong("nid", hibMessageFolderId);
		// DistinctRootEntityResultTransformer drops repeated root entities, so each node appears
		// once in the returned list.
		List<? extends RTNContainer> list = q == null ? new Vector() : DistinctRootEntityResultTransformer.INSTANCE.transformList(q.list());
		return list;

	}

	/**
	 * This version performs a real database raw query, no caching.
	 */
	private List<? extends RTNMessage> performRawStoreQuery(IRender.QueryType queryType) {
		List<? extends RTNMessage> list = null;
		long hibNodeId = -1;
		if (nodeID != null)
			hibNodeId = Long.parseLong(nodeID.toString() );
		String hibQuery = "";
		Query q = null;
		
		// Every plan joins an Email to the Node sharing its id and keeps node type 2. MessageID
		// binds UID as the message id; the other cases bind the parsed node id.
		switch(queryType) {
		case MessageID:
			hibQuery = "select e from Email e join fetch e.Node left join fetch e.properties left join fetch e.attachments where e.id = e.Node.id and e.Node.type = 2 and e.msgid = :msgid";
			q = hsession.createQuery(hibQuery).setReadOnly(true);
			q.setString("msgid", UID);
			break;
		case Properties :
			// Properties fetches properties only, Top and Message build the same attachments-only
			// query, and Bottom fetches both collections.
			hibQuery = "select e from Email e join fetch e.Node left join fetch e.properties where e.id = e.Node.id and e.Node.type = 2 and e.Node.id = :nid";
			q = hsession.createQuery(hibQuery).setReadOnly(true);
			q.setLong("nid", hibNodeId);
			break;
		case Top :
			hibQuery = "select e from Email e join fetch e.Node left join fetch e.attachments where e.id = e.Node.id and e.Node.type = 2 and e.Node.id = :nid";
			q = hsession.createQuery(hibQuery).setReadOnly(true);
			q.setLong("nid", hibNodeId);
			break;
		case Message :
			hibQuery = "select e from Email e join fetch e.Node left join fetch e.attachments where e.id = e.Node.id and e.Node.type = 2 and e.Node.id = :nid";
			q = hsession.createQuery(hibQuery).setReadOnly(true);
			q.setLong("nid", hibNodeId);
			break;
		case Bottom :	
			hibQuery = "select e from Email e join fetch e.Node left join fetch e.properties left join fetch e.attachments where e.id = e.Node.id and e.Node.type = 2 and e.Node.id = :nid";
			q = hsession.createQuery(hibQuery).setReadOnly(true);
			q.setLong("nid", hibNodeId);
		break;
		}
	
		// Fetching a collection returns one row per child, so an email with 3 attachments comes
		// back 3 times and the transformer reduces it to 1. q stays null only for a type no case
		// handles, which yields an empty Vector.
		list = q == null ? new Vector() : DistinctRootEntityResultTransformer.INSTANCE.transformList(q.list());

		return list;
	}
	

	/**
	 * Callers need no open session. On a runtime or data-access failure it reports the error,
	 * closes the session as if from an exception and returns an empty Vector, the same result as
	 * no match.
	 */
	public List<? extends RTNMessage> performStoreQuery(IRender.QueryType queryType) {
			try {
				if (hsession == null) {
					hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
					hsession.beginTransaction();
				}
				return performRawStoreQuery(queryType);
			}
			catch (RuntimeException e) {
				ErrorHandle.reportError("Render.hib",e);
				closeHibernate(true);
				return new Vector();
			}
			catch (RetainMessageDataAccessException e) {
				ErrorHandle.reportError("Render.hib",e);
				closeHibernate(true);
				return new Vector();
			}
	}


	/* (non-Javadoc)
	 * @see com.dorroren.engine.IRender#logAudit(com.dorroren.dao.RTNContainer, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void logAudit(RTNContainer cont, String actorUuid, String actorUserid, String ip) {	
	    // Only Node containers are audited; any other RTNContainer is skipped. The mailbox comes
	    // from the node uuid with a type guessed from its subtype.
	    if (cont instanceof Node) {
	        Node n = (Node) cont;
			AuditUtils.logAudit(hsession, n.getId(), n.getName(), "all", ip, "r",actorUserid,actorUuid,ABCache.getMailboxFromUID(n.getUuid(), ManagementUtil.guessFromNodeSubType(n.getSubtype())),n.getUuid());
	    }
	}

	/* (non-Javadoc)
	 * @see com.dorroren.engine.IRender#close(boolean)
	 */
	public void close(boolean fromException) {
		closeHibernate(fromException);	
	}

	/**
	 * close the hibernate session
	 */
	private void closeHibernate (boolean fromException) {
		// The null check makes repeated closes harmless; clearing hsession lets the next query
		// open a fresh session.
		if (hsession != null) {
			HappyHibernate h = new HappyHibernate(hsession);
			h.closeHibernate(fromException);
			hsession = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.dorroren.engine.IRender#dbIsSad()
	 */
	public boolean dbIsSad() {
		// True before any session is acquired and after every close, not only after a database
		// failure.
		return hsession == null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorroren.engine.IRender#getTreeParents()
	 */
	public Vector<? extends RTNContainer> getTreeParents() {
		// Returns null on failure, and only a runtime failure closes the session; a null nodeID
		// fails in toString and takes that branch.
		try {
			if (hsession == null) {
				hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
				hsession.beginTransaction();
			}
			return getTreeParents(hsession, Long.valueOf(nodeID.toString()).longValue());
		}
		catch (RetainMessageDataAccessException e) {
			ErrorHandle.reportError("Render.gfp",e);
			return null;
		}
		catch (RuntimeException e) {
			ErrorHandle.reportError("Render.gfp",e);
			closeHibernate(true);
			return null;
		}
	}


	/**
	 * Starting from nodeId, fetch the parents in the hierachy upward.
	 * If we can't load a node successfully due to cached deleted or moved.....
	 * it happens, we will have returned the vector from the parents we can access
	 * other parents up the chain would otherwise be inaccesible anyway.
	 */
	public static Vector<Node> getTreeParents(Session session, long id) {
		Vector<Node> v = new Vector<Node>();
		long myId = id;
		Node node;
		// Walks from child to parent: node 15 whose parent is 7, which has no parent container,
		// gives [15, 7]. The walk also stops when an id of 0 is reached.
		while (myId != 0){
			// get queries the row, so a missing row returns null here and ends the walk.
			node = (Node) session.get(Node.class,  Long.valueOf(myId));
			if (node == null)
				return v;
			v.add(node);
			if (node.getParentContainer() == null)
				return v;
			myId = node.getParentContainer().getId();
		}
		return v;
	}

	
	/* (non-Javadoc)
	 * @see com.dorroren.engine.IRender#getMessage()
	 */
	public RTNMessage getMessage() {
		// Needs hsession already open, from the Session constructor or an earlier query.
		return (RTNMessage) hsession.get(Email.class, Long.valueOf(nodeID.toString() ));
	}
	
}
