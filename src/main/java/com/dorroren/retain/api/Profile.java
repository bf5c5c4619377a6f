package com.dorroren.retain.api;

/**
 * A profile as the administration web service (RetainAdministration) passes it.
 */
public class Profile {
}
