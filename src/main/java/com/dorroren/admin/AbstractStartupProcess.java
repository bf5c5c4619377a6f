package com.dorroren.admin;

import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the server startup: the subclass does the steps in doProceed(); while they run, every
 * step reports its stages through sendMessage(). The events are kept (so the maintenance page can
 * show them while startup runs) and handed to the registered listeners.
 */
public abstract class AbstractStartupProcess implements StartupProcess {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(AbstractStartupProcess.class);

	private final List<StartupProcessEvent> events = new ArrayList<StartupProcessEvent>();
	private final List<StandardStartupListener> listeners = new ArrayList<StandardStartupListener>();

	/**
	 * The startup steps themselves.
	 */
	public abstract void doProceed() throws Exception;

	public void startup() throws Exception {

		long start = System.currentTimeMillis();
		log.info("Startup process begins");
		doProceed();
		log.info("Startup process ended after " + (System.currentTimeMillis() - start) + " ms");
	}

	public void addListener(StandardStartupListener listener) {

		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void sendMessage(StartupEventStage stage, StartupEventType type, String text) {

		StartupProcessEvent event = new StartupProcessEvent(stage, type, text);

		synchronized (events) {
			events.add(event);
		}

		List<StandardStartupListener> current;
		synchronized (listeners) {
			current = new ArrayList<StandardStartupListener>(listeners);
		}
		for (StandardStartupListener listener : current) {
			try {
				listener.eventOccurred(event);
			} catch (RuntimeException e) {
				log.error("Startup listener failed", e);
			}
		}
	}

	public List<StartupProcessEvent> getEventList() {

		synchronized (events) {
			return new ArrayList<StartupProcessEvent>(events);
		}
	}

	public void clearEvents() {

		synchronized (events) {
			events.clear();
		}
	}
}
