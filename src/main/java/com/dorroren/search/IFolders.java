/*
 * Declares a source of folders scoped by a UID and a node ID. It fetches folders for a given
 * Level, sorts them, counts children and builds a virtual mailbox list; close takes a flag to
 * force the release.
 */
package com.dorroren.search;

import com.dorroren.dao.RTNFolder;

import java.util.List;

public interface IFolders
{
	public static enum Level
	{
		Top, Parent, Child, Unknown
	}

	public abstract String getUID();

	public abstract int getLevel();

	public abstract Object getNodeID();

	public abstract List<? extends RTNFolder> performStoreQuery(final Level level);

	public abstract void close(final boolean forceClose);

	public abstract void sortFolderList(final List<? extends RTNFolder> folders);

	public abstract void setUID(final String uid);

	public abstract void setNodeID(final Object nodeID);

	public abstract String generateVirtualMailboxList();

	public abstract int childrenCount(final RTNFolder r);
}
