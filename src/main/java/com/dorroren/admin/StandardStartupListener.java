package com.dorroren.admin;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Default listener of the server startup: writes every startup event to the log, at a level that
 * matches the kind of event.
 */
public class StandardStartupListener {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(StandardStartupListener.class);

	public StandardStartupListener() {
	}

	public void eventOccurred(StartupProcessEvent event) {

		switch (event.getType()) {

		case fatalerror:
			log.fatal(event.toString());
			break;
		case error:
			log.error(event.toString());
			break;
		case debug:
			log.debug(event.toString());
			break;
		default:
			log.info(event.toString());
			break;
		}
	}
}
