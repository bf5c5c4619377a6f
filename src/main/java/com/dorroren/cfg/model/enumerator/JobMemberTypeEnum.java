package com.dorroren.cfg.model.enumerator;

/**
 * Which reference of a job is matched when looking for the jobs that use a worker, profile or
 * schedule.
 */
public enum JobMemberTypeEnum {
	WORKER,
	PROFILE,
	SCHEDULE
}
