package com.dorroren.datastore.client;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Holds the settings of the in-process data store used by the storage engine: whether stored
 * documents may be deleted and whether new documents are compressed. Until the settings are
 * switched at startup, deleting is allowed and nothing is compressed.
 */
public class InProcessDataConfigurationFactory {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(InProcessDataConfigurationFactory.class);

	private static InProcessDataConfigurationFactory instance = new InProcessDataConfigurationFactory(true, false);

	private final boolean delete;
	private final boolean compress;

	private InProcessDataConfigurationFactory(boolean delete, boolean compress) {
		this.delete = delete;
		this.compress = compress;
	}

	/**
	 * @return the settings in force
	 */
	public static synchronized InProcessDataConfigurationFactory getInstance() {
		return instance;
	}

	/**
	 * Puts the given settings in force when they differ from the current ones.
	 * 
	 * @return the settings in force afterwards
	 */
	public static synchronized InProcessDataConfigurationFactory getInstanceAndSwitchIfNeeded(boolean delete, boolean compress) {
		if (instance.delete != delete || instance.compress != compress) {
			log.info("Data store settings switched to delete=" + delete + ", compress=" + compress);
			instance = new InProcessDataConfigurationFactory(delete, compress);
		}
		return instance;
	}

	public boolean isDelete() {
		return delete;
	}

	public boolean isCompress() {
		return compress;
	}
}
