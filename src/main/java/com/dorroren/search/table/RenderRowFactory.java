/*
 * Chooses a row renderer from a message's subtype and loads the forwarded children of a message
 * for display from a given child onward. The loading overload without a session opens its own
 * Hibernate session and transaction and closes them through HappyHibernate; the overload taking a
 * session leaves that to the caller.
 */
package com.dorroren.search.table;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

public class RenderRowFactory {

	public static RenderRow getRenderer(RTNMessage message) {
		long subtype = TableUtils.getTrueSubType(message);
		return getRenderer(subtype);
	}

	public static RenderRow getRenderer(long subtype) {
		// Half-open ranges: [TWEET_ITEM, GMAIL_ITEM) is Twitter and [FBWALL_ITEM, TWEET_ITEM)
		// Facebook, so TWEET_ITEM itself goes to Twitter; anything else, including subtypes at or
		// above GMAIL_ITEM, is standard. A new renderer is made per call.
		if (subtype >= MetaNames.TWEET_ITEM &&
				subtype < MetaNames.GMAIL_ITEM){ //catch everything twitter
			return new TwitterRenderRow();
		} else if (subtype >= MetaNames.FBWALL_ITEM &&
				subtype < MetaNames.TWEET_ITEM){ //catch everything facebook
			return new FBRenderRow();
		} else {
			return new StandardRenderRow();
		}
	}

	/**
	 * Determine if this RTNMessage needs a 'more' row to go with/before it.
	 * Currently always false.
	 */
	public static boolean insertMoreRow(RTNMessage rtnMessage) {
		return false;
	}
	
	public static List<RTNMessage> loadandReturnMoreChildren(RTNID child, String internalUID, RTNID parent) {
		Session session = null;
		boolean exception = false;
		HappyHibernate hh = null;
		// Either failure is reported and flagged, closeHibernate receives the flag, and an empty
		// list is returned; after a commit the finally block still closes with the flag false.
		try {
			// hh exists only after the transaction has begun, so a failure while opening leaves
			// nothing for finally to close.
			session = HibernateUtil.getSessionFactory(
				ASConfig.getCfg()).openSession();
			session.beginTransaction();
			hh = new HappyHibernate(session);

			List<RTNMessage> result = loadandReturnMoreChildren(session, internalUID, child, parent);
			session.getTransaction().commit();
			return result;
		} catch (RuntimeException e) {
			exception = true;
			ErrorHandle.reportError("loadchildren", e);
		} catch (RetainMessageDataAccessException e) {
			exception = true;
			ErrorHandle.reportError("loadchildren", e);
		} finally {
			if (hh != null) {
				hh.closeHibernate(exception);
			}
		}
		// empty list to return if loading fails
		return new ArrayList<RTNMessage>();
	}

	public static List<RTNMessage> loadandReturnMoreChildren(Session session, String internalUID, RTNID child, RTNID parent) {
		Collection<? extends RTNContainer> children = MessageStore.getInstance().render(session).getForwardedMessages(internalUID, parent);
		return findIndexIfMorePressed(children, child);
	}

	/**
	 * Sorts the messages among the given children by date and drops those
	 * before the given child.
	 *
	 * @param children
	 * @param child
	 * @return
	 */
	public static List<RTNMessage> findIndexIfMorePressed(Collection<? extends RTNContainer> children, RTNID child) {
		List<RTNMessage> childrenList = new ArrayList<RTNMessage>(children.size());
		children.iterator().next();
		
		// Containers that are not RTNMessage are dropped before sorting.
		for (RTNContainer rtnMessage: children){
			if (rtnMessage instanceof RTNMessage){
				childrenList.add((RTNMessage)rtnMessage);
			}
		}
		Collections.sort(childrenList, DateSorter.RELEVANT);
		
		
		
		Iterator<RTNMessage> it = childrenList.iterator();
		
		
		// Removes every message ahead of the first whose id equals child, e.g. sorted [A, B, C]
		// with child B leaves [B, C]; if none matches the list ends empty.
		while (it.hasNext()){
			RTNMessage m = it.next();
			if (m.getObjectId().equals(child)){
				
				break;
			}
			it.remove();
		}
		
		
		return childrenList;
	}
	
}
