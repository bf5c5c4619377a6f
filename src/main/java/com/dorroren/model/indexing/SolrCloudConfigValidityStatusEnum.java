package com.dorroren.model.indexing;

/**
 * Validation status of one SolrCloudConfig field.
 */
public enum SolrCloudConfigValidityStatusEnum {
   MISSING,
   INVALID
}
