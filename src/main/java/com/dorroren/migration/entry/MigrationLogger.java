package com.dorroren.migration.entry;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * Log of the migration tasks: goes to the application log and keeps the last lines in memory for
 * the migration page.
 */
public class MigrationLogger {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(MigrationLogger.class);
	private static final int KEPT_LINES = 1000;
	private static final MigrationLogger instance = new MigrationLogger();

	/** Lines as {task id, text}. */
	private final LinkedList<String[]> lines = new LinkedList<String[]>();

	public static MigrationLogger getLogger() {
		return instance;
	}

	public void info(String message) {
		log.info(message);
		keep("0", "INFO " + message);
	}

	public void error(String message) {
		log.error(message);
		keep("0", "ERROR " + message);
	}

	void error(String taskId, String message) {
		log.error(taskId + ": " + message);
		keep(taskId, "ERROR " + message);
	}

	void info(String taskId, String message) {
		log.info(taskId + ": " + message);
		keep(taskId, "INFO " + message);
	}

	private void keep(String taskId, String text) {
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + text;
		synchronized (lines) {
			lines.add(new String[] { taskId, line });
			if (lines.size() > KEPT_LINES) {
				lines.removeFirst();
			}
		}
	}

	/**
	 * Writes the last lines of a task ("0": of all tasks), one per line, HTML-escaped.
	 */
	public static void getCurrentMemoryLog(String taskId, JspWriter out, int count) throws IOException {
		List<String> selected = new ArrayList<String>();
		synchronized (instance.lines) {
			for (String[] l : instance.lines) {
				if ("0".equals(taskId) || l[0].equals(taskId)) {
					selected.add(l[1]);
				}
			}
		}
		for (String line : selected.subList(Math.max(0, selected.size() - count), selected.size())) {
			out.write(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			out.write("<br/>\n");
		}
	}
}
