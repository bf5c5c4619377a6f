package com.dorroren.cfg.model.enumerator;

/**
 * Kind of a uid granted to a user or group; the ordinal is stored in UserUID.uidType and
 * GroupUID.uidType.
 */
public enum UIDTypes {
	primary,
	secondary,
	proxy,
	encodedPODomain,
	confidentialUser,
	confidentialGroup
}
