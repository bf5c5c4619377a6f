package com.pelvidex.archive;

/**
 * Options of one store request: who archives the document, whether it is to be indexed and whether
 * an existing copy with the same hash is replaced.
 */
public class StorageInfo {

	private final String archiverName;
	private final boolean index;
	private final boolean overwrite;

	public StorageInfo(String archiverName, boolean index, boolean overwrite) {
		this.archiverName = archiverName;
		this.index = index;
		this.overwrite = overwrite;
	}

	public String getArchiverName() {
		return archiverName;
	}

	public boolean isOverwrite() {
		return overwrite;
	}
}
