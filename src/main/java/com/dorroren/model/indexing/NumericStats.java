package com.dorroren.model.indexing;

/**
 * Index and archive counters. The ordinals index the counter array of the stats replies, so new
 * constants go at the end.
 */
public enum NumericStats {
   CURRENT_QUEUE_SIZE,
   TOTAL_INDEXED_DOCS,
   TOTAL_STORED_DOCS,
   TOTAL_ARCHIVE_MAIL_SUCCESSFUL_UNIQUE,
   TOTAL_ARCHIVE_MAIL_SUCCESSFUL_DUPE
}
