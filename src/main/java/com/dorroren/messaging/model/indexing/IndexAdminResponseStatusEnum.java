package com.dorroren.messaging.model.indexing;

/**
 * Status of an indexer admin reply.
 */
public enum IndexAdminResponseStatusEnum {
   SUCCESS,
   FAILURE
}
