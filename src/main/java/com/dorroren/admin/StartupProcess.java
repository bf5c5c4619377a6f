package com.dorroren.admin;

import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;

import java.util.List;

/**
 * A running server startup as other components see it: they report their stages into it and the
 * maintenance page reads back what has been reported so far.
 */
public interface StartupProcess {

	void sendMessage(StartupEventStage stage, StartupEventType type, String text);

	/**
	 * @return a snapshot of the events reported so far, oldest first
	 */
	List<StartupProcessEvent> getEventList();
}
