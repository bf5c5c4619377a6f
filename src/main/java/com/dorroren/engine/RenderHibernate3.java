/*
 * Renders stored messages through MessageStore and the Message and Folder entities instead of
 * hand-written HQL, serving the same IRender operations as the Node and Email renderer. Query
 * methods open the current Hibernate session and begin a transaction when the inherited hsession
 * is unset. They then pass that session to MessageStore.getInstance().render for each lookup. The
 * session stays in the field until close or a failed query releases it, and dbIsSad reports
 * whether it is unset. Node ids are parsed from nodeID's string form, defaulting to -1 when nodeID
 * is null.
 */
package com.dorroren.engine;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Folder;
import com.dorroren.dao.social.Message;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.List;
import java.util.Vector;

import org.hibernate.Session;

public class RenderHibernate3  extends RenderCommons{

	public RenderHibernate3() {}
	
	public RenderHibernate3(Object nodeID, String uid) {
		this.nodeID = nodeID;
		UID = uid;
	}

	
	/**
	 * Adopts a caller's session without beginning a transaction; UID becomes empty for natural-id
	 * and forwarded lookups.
	 */
	public RenderHibernate3(Object nodeID, Session s) {
		hsession = s;
		this.nodeID = nodeID;
		UID = "";
	}


	/**
	 * performs a real database raw query, no caching.
	 */
	private List<? extends RTNMessage> performRawStoreQuery(IRender.QueryType queryType) {
		long hibMessageFolderId = -1;
		if (nodeID != null)
			hibMessageFolderId = Long.parseLong(nodeID.toString() );
		// The parsed id becomes the primary key for every tree lookup; MessageID instead looks
		// messages up by UID as natural id.
		RTNID pk = new RTNID(Long.valueOf(hibMessageFolderId));
		
		// Top and Bottom call the same getMessageTreeByPrimaryKeyPA lookup; Properties and Message
		// each use their own variant.
		switch(queryType) {
		case MessageID:
				return MessageStore.getInstance().render(hsession).getMessagesByNaturalID(UID);
		case Bottom :	
			return MessageStore.getInstance().render(hsession).getMessageTreeByPrimaryKeyPA(pk);
			
		case Properties :
			return MessageStore.getInstance().render(hsession).getMessageTreeByPrimaryKeyP(pk);
			
		case Top :
			return MessageStore.getInstance().render(hsession).getMessageTreeByPrimaryKeyPA(pk);
			
		case Message :
			return MessageStore.getInstance().render(hsession).getMessageTreeByPrimaryKeyA(pk);
			
		}
		
		// Reached only for a query type without a case; performStoreQuery catches this runtime
		// exception and returns an empty Vector.
		throw new IllegalStateException("Unhandled queryType");
	}
	
	/* (non-Javadoc)
		 * @see com.dorroren.engine.IRender#getForwarded()
		 */
		@Override
		public List<? extends RTNContainer> getForwarded() {
			long hibMessageFolderId = -1;
			if (nodeID != null) {
				hibMessageFolderId = Long.parseLong(nodeID.toString());
			}
			// Only failure to obtain the session is caught here; errors from MessageStore
			// propagate to the caller.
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
			return MessageStore.getInstance().render(hsession).getForwardedMessages(UID, new RTNID(Long.valueOf(hibMessageFolderId)));
		}

	/**
	 * Same contract as the HQL renderer: opens a session if needed, and on failure reports it,
	 * closes the session and returns an empty Vector.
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
	    // Audits any container. nodeid stays -1 when the container has no object id; otherwise the
	    // id text is converted with -1L passed as the fallback.
	    long nodeid = -1;

	    RTNID id = cont.getObjectId();
	    if (id != null)
	    	nodeid = StringUtils.stringToLong(id.getId()+"",-1L);
	    AuditUtils.logAudit(hsession, nodeid, cont.getName(), "all", ip, "r",actorUserid,actorUuid,ABCache.getMailboxFromUID(cont.getUuid(), ManagementUtil.guessFromNodeSubType(cont.getSubtype())),cont.getUuid());
    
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
		// Clearing hsession after the close lets a later query open a fresh session and makes
		// dbIsSad return true.
		if (hsession != null) {
			HappyHibernate h = new HappyHibernate(hsession);
			h.closeHibernate(fromException);
			hsession = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dorroren.engine.IRender#dbIsSad()
	 */
	public boolean dbIsSad() {
		return hsession == null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.dorroren.engine.IRender#getTreeParents()
	 */
	public Vector<? extends RTNContainer> getTreeParents() {
		// Returns null on failure, and only a runtime failure closes the session.
		try {
			if (hsession == null) {
				hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
				hsession.beginTransaction();
			}
			return this.getTreeParents(hsession, Long.valueOf(nodeID.toString()));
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
	private Vector<RTNContainer> getTreeParents(Session session, Object id) {
		Vector<RTNContainer> v = new Vector<RTNContainer>();
		// Each id is tried as a Message first, with a single fall back to Folder. Once the lookup
		// class is Folder, whether by that fallback or a Folder parent, a miss ends the walk.
		// Message 42 in folder 9 in top-level folder 3 gives [message 42, folder 9, folder 3].
		Long myId = Long.valueOf(id.toString()) ;
	    Class<?> containerClass = Message.class;
		while (myId != null){
			//try message first, then folder
			RTNContainer node = (RTNContainer) session.get(containerClass,  myId);
			if (node == null) {
			   if (containerClass == Message.class) {
					containerClass = Folder.class;
					node = (RTNContainer) session.get(containerClass,  myId);
				} else {
					return v;
				}
			}
			v.add(node);
			RTNContainer parent = node.getParentContainer();
			if (parent == null)
				break;
			   if (parent instanceof Folder) {
					containerClass = Folder.class;
			   }
			// The parent's key is read from the string form of its object id.
			myId = Long.valueOf(parent.getObjectId().toString());
		}
		return v;
	}

	
	/* (non-Javadoc)
	 * @see com.dorroren.engine.IRender#getMessage()
	 */
	public RTNMessage getMessage() {
		// Needs hsession already open, from the Session constructor or an earlier query.
		return (RTNMessage) hsession.get(Message.class, Long.valueOf(nodeID.toString() ));
	}
}
