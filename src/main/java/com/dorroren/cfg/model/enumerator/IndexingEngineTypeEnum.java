package com.dorroren.cfg.model.enumerator;

/**
 * Search index engines; the names are the values of the configured index engine setting
 * (nullengine: no index, setup's "None").
 */
public enum IndexingEngineTypeEnum {
	exalead,
	lucene,
	solrcloud,
	nullengine
}
