package com.dorroren.cfg.model.enumerator;

/**
 * Search index engines; the names are the values of the configured index engine setting.
 */
public enum IndexingEngineTypeEnum {
	exalead,
	lucene,
	solrcloud
}
