package com.dorroren.retain.api;

/**
 * A job as the administration web service (RetainAdministration) passes it.
 */
public class Job {
}
