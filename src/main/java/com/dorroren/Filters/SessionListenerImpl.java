/*
 * Keeps a static map of live HTTP sessions keyed by session id, filled on creation and read
 * through getCurrentSessions. A session leaves the map when it is destroyed or when its
 * "logged_in" attribute is removed; in both cases the web access session mapped to that id is
 * invalidated.
 */
package com.dorroren.Filters;

import com.dorroren.authenticate.WebAccessPublicKey;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionListenerImpl implements HttpSessionListener, HttpSessionAttributeListener
{
	/**
	 * A concurrent map because container threads add and remove sessions while other code
	 * iterates; its iterators do not throw on concurrent change.
	 */
	private static final Map<String, HttpSession> session_id_to_session = new ConcurrentHashMap<String, HttpSession>();

	public void sessionCreated(HttpSessionEvent event)
	{
		HttpSession session = event.getSession();
		
		String sessionID = ( session == null ) ? null : session.getId();
		
		if ( sessionID != null )
		{
			session_id_to_session.put( sessionID, session );
		}
	}
	
	/**
	 * The iterator walks the live values view, so sessions added or removed during iteration may
	 * or may not appear.
	 */
	public static Iterator<HttpSession> getCurrentSessions()
	{
		return session_id_to_session.values().iterator();
	}
	
	public void sessionDestroyed(HttpSessionEvent event)
	{
		HttpSession session = event.getSession();
		
		String sessionID = ( session == null ) ? null : session.getId();

		commonRemoveCode( sessionID );
	}

	/**
	 * A null id does nothing. The web access random string is looked up by id before the entry is
	 * removed; if none is mapped, no invalidation happens.
	 */
	private void commonRemoveCode( String sessionID )
	{
		//once the user is logged out, we forget the session and invalidate the matching web access session
		String rndString = null;
		
		if ( sessionID != null )
		{
			rndString = WebAccessPublicKey.id_to_session.get( sessionID );
			
			session_id_to_session.remove( sessionID );
		}
		
		if ( rndString != null )
		{	
			WebAccessPublicKey.invalidateSession( rndString );
		}
	}
	
	/** Besides session destruction, the session is also cleaned up when the logged_in attribute is removed. */
	
	public void attributeAdded(HttpSessionBindingEvent event)
	{
		
	}
	
	public void attributeRemoved(HttpSessionBindingEvent event)
	{
		// Only removal of "logged_in" triggers cleanup; a later sessionDestroyed for the same
		// session runs the cleanup a second time.
		if ( "logged_in".equals( event.getName() ) )
		{
			HttpSession session = event.getSession();
			
			String sessionID = ( session == null ) ? null : session.getId();
			
			commonRemoveCode( sessionID );
		}
	}
	
	public void attributeReplaced(HttpSessionBindingEvent event)
	{
		
	}	
}
