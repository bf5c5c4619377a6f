package com.dorroren.admin;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One event reported during server startup: the stage it belongs to, what kind of event it is, a
 * text and the time it was reported.
 */
public class StartupProcessEvent {

	/**
	 * The startup stages, in the order the startup runs them.
	 */
	public static enum StartupEventStage {
		serviceservlet,
		derbyservlet,
		sleep,
		checkDBSchema,
		updateSchema,
		markJobsTerminated,
		quartzservlet,
		schedulerFactory,
		scheduler,
		initializeMessaging,
		turnOnIndexing,
		warmPartition,
		initStorageEngine
	}

	public static enum StartupEventType {
		begin,
		end,
		skip,
		info,
		debug,
		error,
		fatalerror
	}

	private final StartupEventStage stage;
	private final StartupEventType type;
	private final String text;
	private final long time;

	public StartupProcessEvent(StartupEventStage stage, StartupEventType type, String text) {

		this.stage = stage;
		this.type = type;
		this.text = text == null ? "" : text;
		this.time = System.currentTimeMillis();
	}

	public StartupEventStage getStage() {

		return stage;
	}

	public StartupEventType getType() {

		return type;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		sb.append(" ");
		sb.append(stage);
		sb.append(" [");
		sb.append(type);
		sb.append("]");
		if (text.length() > 0) {
			sb.append(" ");
			sb.append(text);
		}
		return sb.toString();
	}
}
