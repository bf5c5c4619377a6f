package com.dorroren.migration.entry;

import com.dorroren.exceptions.RetainServerException;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.utils.ErrorHandle;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs the migration tasks one after the other and keeps the finished ones until they are
 * cleared. A finished task sends its completion notification.
 */
public class MigrationTaskManager {

	private static final MigrationTaskManager instance = new MigrationTaskManager();

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Map<String, MigrationTask> running = new LinkedHashMap<String, MigrationTask>();
	private final Map<String, MigrationTask> completed = new LinkedHashMap<String, MigrationTask>();

	public static MigrationTaskManager getInstance() {
		return instance;
	}

	/**
	 * @return the task, or null if it was rejected
	 */
	public MigrationTask submit(final MigrationTask task) {
		synchronized (this) {
			running.put(task.getUniqueID(), task);
		}
		try {
			executor.execute(new Runnable() {
				public void run() {
					try {
						task.run();
					} finally {
						synchronized (MigrationTaskManager.this) {
							running.remove(task.getUniqueID());
							completed.put(task.getUniqueID(), task);
						}
						try {
							NotificationFactory.getInstance().migrateCompleted(task);
						} catch (RetainServerException e) {
							ErrorHandle.reportError("MigrationTaskManager.notify", e);
						}
					}
				}
			});
		} catch (RejectedExecutionException e) {
			synchronized (this) {
				running.remove(task.getUniqueID());
			}
			return null;
		}
		return task;
	}

	/**
	 * Asks a queued or running task to stop.
	 */
	public synchronized void cancel(String taskId) {
		MigrationTask task = running.get(taskId);
		if (task != null) {
			task.getListener().interrupt();
		}
	}

	public synchronized void clearCompletedTask(String taskId) {
		completed.remove(taskId);
	}

	/** The queued and running tasks. */
	@SuppressWarnings("rawtypes")
	public synchronized Set getAll() {
		return Collections.unmodifiableSet(new LinkedHashSet<MigrationTask>(running.values()));
	}

	@SuppressWarnings("rawtypes")
	public synchronized Set getAllCompleted() {
		return Collections.unmodifiableSet(new LinkedHashSet<MigrationTask>(completed.values()));
	}
}
