package com.pelvidex.archive;

/**
 * Settings handed to every storage engine call. It names the storage type the settings belong to;
 * engines take their paths from the server configuration.
 */
public class StorageConfig {

	private final String storageType;

	public StorageConfig(String storageType) {
		this.storageType = storageType;
	}
}
