package com.pelvidex.archive;

/**
 * Result part of an archive-protocol reply (sent to workers as XML): a result code and two counts.
 */
public class ArchiveResult {

	private int result;
	private Integer stored;
	private Integer duplicates;

	public ArchiveResult(int result, Integer stored, Integer duplicates) {
		this.result = result;
		this.stored = stored;
		this.duplicates = duplicates;
	}
}
