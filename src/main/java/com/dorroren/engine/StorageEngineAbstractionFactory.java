/*
 * Chooses between two families of storage-engine implementations for quick search, folders,
 * rendering, downloads and mail-interface search. The static use26 flag decides: when true the
 * Hibernate-named classes are built, otherwise their Hibernate3 counterparts, and arguments pass
 * through unchanged. Cluster search and the session-less search are the exceptions to that flag.
 */
package com.dorroren.engine;

import com.dorroren.archive.IDownload;
import com.dorroren.search.IFolders;
import com.dorroren.search.IQuickSearch;
import com.dorroren.search.ISearchAjax;
import com.dorroren.search.SearchAjaxHibernate;
import com.dorroren.search.SearchAjaxHibernate3;
import com.dorroren.search.SearchClusterAjaxHibernate3;
import com.dorroren.utils.ProgramGlobals;

import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;

public class StorageEngineAbstractionFactory {
	/**
	 * Read once at class initialization from the engine.26readonly setting. Being public and
	 * non-final, it can be reassigned, and each factory call reads its current value.
	 */
	public static boolean use26 = ProgramGlobals.getMisc("engine.26readonly");
	
	/**
	 * @return the quick search for the configured storage engine
	 */

	public static IQuickSearch getQuickSearch(String searchPhrase, String uid, Serializable nodeID, int page, int browseMode) {
		if (use26) {
			return new QuickSearchHibernate(searchPhrase, uid, nodeID, page, browseMode);
		} else {
			return new QuickSearchHibernate3(searchPhrase, uid, nodeID, page, browseMode);
		}
		
	}
	
	
	public static IFolders getFolders(String uid, IFolders.Level level, Object nodeID) {
		if (use26) {
			return new FoldersHibernate(uid, level, nodeID);
		} else {
			return new FoldersHibernate3(uid, level, nodeID);
		}
	}
	
	/**
	 * This method is used to obtain the render object
	 *  object fetches the message.
	 */
	public static IRender getRender(Object nodeId, String uid) {
		if (use26) {
			return new RenderHibernate(nodeId, uid);
		} else {
			return new RenderHibernate3(nodeId, uid);
		}
	}
	
	/**
	 * session is typed Object and cast to Session, so any other object raises ClassCastException.
	 */
	public static IRender getRender(Object nodeId, Object session) {
		if (use26) {
			return new RenderHibernate(nodeId, (Session)session);
		} else {
			return new RenderHibernate3(nodeId, (Session)session);
		}
	}

	public static IDownload getDownload() {
		if (use26) {
			return new DownloadHibernate();
		} else {
			return new DownloadHibernate3();
		}
	}

	/**
	 * @param request
	 * @return an ISearchAjax for use in the mail interface.
	 */
	public static ISearchAjax getSearchAjax(HttpServletRequest request) {
			// Any configured cluster node URL selects the cluster search, whatever use26 says.
			List<String> nodes = ProgramGlobals.getAllClusterNodeURLs();
			if (nodes != null && nodes.size() > 0) {
				return new SearchClusterAjaxHibernate3(request);
			}
			if (use26) {
				return new SearchAjaxHibernate(request);
			} else {
				return new SearchAjaxHibernate3(request);
			}
	}
	/**
	 * @return an ISearchAjax without an http session.
	 */
	public static ISearchAjax getSearchAjaxNullSession() {
		// Always builds the Hibernate3 search; the typed null local selects the constructor taking
		// an HttpSession.
		HttpSession s = null;
		return new SearchAjaxHibernate3(s);
	}
}
