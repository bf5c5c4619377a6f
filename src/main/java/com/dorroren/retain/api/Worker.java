package com.dorroren.retain.api;

/**
 * A worker as the administration web service (RetainAdministration) passes it.
 */
public class Worker {
}
