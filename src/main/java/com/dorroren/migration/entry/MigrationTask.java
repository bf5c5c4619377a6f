package com.dorroren.migration.entry;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.itemrestore.ItemStubber;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.migration.listener.StandardMigrationListener;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.Session;

/**
 * One submitted migration into Exchange mailboxes. A store task writes the scoped items of each
 * mailbox into that mailbox; an address task writes the address book entries of the scoped
 * mailboxes to a CSV file in the file location.
 */
public class MigrationTask implements Runnable {

	public enum MigrationTaskType {
		address, store
	}

	private final String uniqueID = UUID.randomUUID().toString();
	private final Map<String, List<Long>> scope = new LinkedHashMap<String, List<Long>>();
	private final Map<String, String> options;
	private final String submitter;
	private final MigrationTaskType type;
	private final StandardMigrationListener listener;
	private final Object notify;
	private final MigrationStats stats = new MigrationStats();

	/** items written to a mailbox (and read from the message store) at a time */
	private static final int CHUNK = 100;

	private static final long PAUSE_CHECK_MS = 30000L;

	/** the page's names of the message types (messagetypes, e.g. " mail appt"), by item subtype */
	private static final String[] TYPES = { "", "mail", "appt", "note", "task", "phone" };

	/**
	 * @param scopeItemNodePairs String[] {mailbox address, node id or null}, as Scope.fromXML gives
	 * @param options the settings of the migration page
	 * @param submitter who submitted the task
	 * @param notify the NotificationFactory.NotificationConfig for the completion message
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public MigrationTask(List scopeItemNodePairs, Map options, String submitter, MigrationTaskType type, StandardMigrationListener listener,
			NotificationFactory.NotificationConfig notify) {
		for (Object o : scopeItemNodePairs) {
			String[] pair = (String[]) o;
			List<Long> nodes = scope.get(pair[0].toLowerCase());
			if (nodes == null) {
				nodes = new ArrayList<Long>();
				scope.put(pair[0].toLowerCase(), nodes);
			}
			if (!StringUtils.isEmpty(pair[1])) {
				nodes.add(Long.valueOf(pair[1]));
			}
		}
		this.options = options;
		this.submitter = submitter;
		this.type = type;
		this.listener = listener;
		this.notify = notify;
	}

	@Override
	public void run() {
		MigrationLogger logger = MigrationLogger.getLogger();
		stats.add(MigrationStats.Stat.totalmailboxes, scope.size());
		logger.info(uniqueID, type + " migration by " + submitter + " started: " + scope.size() + " mailboxes");
		Writer csv = null;
		try {
			if (type == MigrationTaskType.address) {
				File file = new File(options.get("file.location"), "addressbook_" + uniqueID + ".csv");
				csv = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
				csv.write("email,displayName,firstName,lastName,department,title\r\n");
			}
			for (Map.Entry<String, List<Long>> mailbox : scope.entrySet()) {
				if (listener.wantInterrupt()) {
					logger.info(uniqueID, "cancelled");
					break;
				}
				AddressBook entry = findMailbox(mailbox.getKey());
				if (entry == null) {
					error("No Exchange mailbox " + mailbox.getKey());
					continue;
				}
				if (type == MigrationTaskType.address) {
					csv.write(csv(entry.getEmail()) + "," + csv(entry.getDisplayName()) + "," + csv(entry.getFirstName()) + ","
							+ csv(entry.getLastName()) + "," + csv(entry.getDepartment()) + "," + csv(entry.getTitle()) + "\r\n");
					stats.add(MigrationStats.Stat.migrated, 1);
				} else {
					migrateItems(entry, mailbox.getValue());
				}
				stats.add(MigrationStats.Stat.mailboxprocessed, 1);
			}
		} catch (Exception e) {
			error("Migration failed: " + ErrorHandle.exceptionToString(e));
		} finally {
			if (csv != null) {
				try {
					csv.close();
				} catch (IOException e) {
					error("Cannot write address book file: " + e.getMessage());
				}
			}
		}
		logger.info(uniqueID, "finished: " + stats.get(MigrationStats.Stat.migrated) + " migrated, " + stats.get(MigrationStats.Stat.errors) + " errors");
	}

	/**
	 * Writes the selected items of the mailbox into it, a chunk at a time, so that a pause or a
	 * cancel takes effect between chunks. The stubs carry no attachment contents, and ItemStubber
	 * sets duplicates, time zone and alarms itself.
	 */
	private void migrateItems(AddressBook entry, List<Long> nodes) throws Exception {
		InternalUID target = new InternalUID();
		target.setInternalUID(entry.getUid());
		List<Long> ids = selectItems(entry.getUid(), nodes);
		for (int from = 0; from < ids.size() && !listener.wantInterrupt(); from += CHUNK) {
			waitOutPause();
			List<Long> chunk = new ArrayList<Long>(ids.subList(from, Math.min(ids.size(), from + CHUNK)));
			ItemStubber.StubFailures failures = ItemStubber.getInstance().createStubItems(null, chunk, target, AddressBookSystemTypes.exchange,
					options.get("default.sender"), submitter, "");
			List<Long> failed = failures.getFailedEMailID();
			List<String> reasons = failures.getFailedReason();
			for (int i = 0; i < failed.size(); i++) {
				error(entry.getEmail() + " item " + failed.get(i) + ": " + reasons.get(i));
			}
			if (failed.contains(0L)) {
				// the mailbox itself failed
				return;
			}
			stats.add(MigrationStats.Stat.migrated, chunk.size() - failed.size());
		}
	}

	/**
	 * @param nodes the items of the scope file, none for the whole mailbox
	 * @return the ids of the mailbox's items that the page's dates (start.date to end.date, Unix
	 *         seconds) and message types select
	 */
	List<Long> selectItems(String uuid, List<Long> nodes) {
		List<Long> ids = new ArrayList<Long>();
		Session s = null;
		boolean fromException = false;
		try {
			s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
			s.beginTransaction();
			MessageStore.MessageQueries q = MessageStore.getInstance().messages(s);
			if (nodes.isEmpty()) {
				List<RTNMessage> page;
				int first = 0;
				do {
					page = q.getAllMessagesByUUID(uuid, first, CHUNK);
					for (RTNMessage m : page) {
						// items below another item go with it
						if (!(m.getParentContainer() instanceof RTNMessage) && selected(m)) {
							ids.add(toLong(m));
						}
					}
					first += page.size();
					s.clear();
				} while (page.size() == CHUNK);
			} else {
				for (Long node : nodes) {
					RTNMessage m = q.getByPrimaryKey(new RTNID(node));
					if (m != null && selected(m)) {
						ids.add(node);
					}
				}
			}
		} catch (RuntimeException | RetainMessageDataAccessException e) {
			fromException = true;
			error("Cannot read the items of " + uuid + ": " + ErrorHandle.exceptionToString(e));
		} finally {
			new HappyHibernate(s).closeHibernate(fromException);
		}
		return ids;
	}

	private boolean selected(RTNMessage m) {
		long date = m.getRelevantDate();
		if (date < StringUtils.stringToLong(options.get("start.date"), 0L) || date >= StringUtils.stringToLong(options.get("end.date"), Long.MAX_VALUE)) {
			return false;
		}
		String types = options.get("messagetypes");
		int type = m.getSubtype();
		return types == null || (type > 0 && type < TYPES.length && (" " + types + " ").contains(" " + TYPES[type] + " "));
	}

	private static long toLong(RTNMessage m) {
		return Long.parseLong(String.valueOf(m.getObjectId().getId()));
	}

	/**
	 * Waits while the time of day lies in the page's pause, start.pause to end.pause (HH:MM; the
	 * same time for both: no pause), or until the task is cancelled.
	 */
	private void waitOutPause() throws InterruptedException {
		int start = minutes(options.get("start.pause"));
		int end = minutes(options.get("end.pause"));
		boolean logged = false;
		while (start >= 0 && end >= 0 && start != end && !listener.wantInterrupt()) {
			Calendar now = Calendar.getInstance();
			int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
			if (start < end ? (m < start || m >= end) : (m < start && m >= end)) {
				return;
			}
			if (!logged) {
				MigrationLogger.getLogger().info(uniqueID, "paused until " + options.get("end.pause"));
				logged = true;
			}
			Thread.sleep(PAUSE_CHECK_MS);
		}
	}

	/**
	 * @return the minutes of the day of "HH:MM", -1 when it is none
	 */
	private static int minutes(String hhmm) {
		String[] p = hhmm == null ? new String[0] : hhmm.trim().split(":");
		int h = p.length == 2 ? StringUtils.stringToInt(p[0], -1) : -1;
		int m = p.length == 2 ? StringUtils.stringToInt(p[1], -1) : -1;
		return h < 0 || m < 0 ? -1 : h * 60 + m;
	}

	private AddressBook findMailbox(String email) {
		try {
			List<AddressBook> list = DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmail(email, AddressBookSystemTypes.exchange);
			return (list == null || list.isEmpty()) ? null : list.get(0);
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("MigrationTask.findMailbox", e);
			return null;
		}
	}

	/**
	 * Counts an error, logs it and appends it to the task's error log, which the completion
	 * notification deletes.
	 */
	private void error(String message) {
		stats.add(MigrationStats.Stat.errors, 1);
		MigrationLogger.getLogger().error(uniqueID, message);
		File log = NotificationFactory.getErrorLog(uniqueID);
		Writer w = null;
		try {
			w = new OutputStreamWriter(new FileOutputStream(log, true), "UTF-8");
			w.write(message + "\r\n");
		} catch (IOException e) {
			ErrorHandle.reportError("MigrationTask.error", e);
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	private static String csv(String value) {
		return value == null ? "" : "\"" + value.replace("\"", "\"\"") + "\"";
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public MigrationStats getStats() {
		return stats;
	}

	public MigrationTaskType getType() {
		return type;
	}

	public Object getNotify() {
		return notify;
	}

	public StandardMigrationListener getListener() {
		return listener;
	}
}
