package com.dorroren.cfg.model.enumerator;

/**
 * What an indexing handler rule matches on; the ordinal is stored in HandlerIndex.type.
 */
public enum HandlerType {
	FILE_EXTENSION,
	MIME_TYPE
}
