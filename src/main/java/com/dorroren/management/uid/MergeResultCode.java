/*
 * Outcome codes a merge returns, from success to each failure reason.
 */
package com.dorroren.management.uid;

public enum MergeResultCode {
	ok,
	source_didnot_exist, 
	destination_didnot_exist, 
	db_failure, 
	exception,
	entity_didnot_exist,
	source_and_destination_are_same
}
