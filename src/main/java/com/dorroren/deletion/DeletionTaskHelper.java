/*
 * Builds the filters, schedule decision and follow-up mail for a deletion job. The
 * profile-to-index converters, setStatusCheck, setDateRange and setMemberCheck turn a job's stored
 * options into criteria on a DeletionOptions and an ISearchAjax, and checkIfWeShouldRun decides
 * beforehand whether the job runs at all. setMemberCheck also fills the mbDelete list, which
 * callers read through getMbDelete once the members are processed. sendMail mails the report file
 * afterwards on a background thread, and getFactory supplies a Hibernate SessionFactory or null.
 */
package com.dorroren.deletion;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.DelJobMember;
import com.dorroren.management.DeletionJob;
import com.dorroren.management.ManagementUtil;
import com.dorroren.search.ISearchAjax;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.hibernate.SessionFactory;

public class DeletionTaskHelper {

	private static final MNLogger logger = MNLoggerImpl.getMNLogger(DeletionTaskHelper.class);
	/**
	 * UIDs picked for mailbox deletion by setMemberCheck; nothing here clears it, so repeated
	 * calls on one helper accumulate entries.
	 */
	private final List<String> mbDelete = new ArrayList<String>();

	public List<String> getMbDelete() {
		return mbDelete;
	}

	/**
	 * Each element must be a String (a ClassCastException otherwise, and a NullPointerException on
	 * a null element); order and duplicates are kept, so ["incoming","x"] becomes
	 * ["received","x"].
	 */
	public Collection<String> convertBoxType_ProfileToIndexValues(final Collection<?> boxTypes) {
		final ArrayList<String> result = new ArrayList<String>();
		for (final Iterator<?> iterator = boxTypes.iterator(); iterator.hasNext();) {
			final String item = (String) iterator.next();
			if (item.equals("incoming")) {
				result.add("received");
			} else if (item.equals("outgoing")) {
				result.add("sent");
			} else {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Same contract as the box-type converter: only "appt" is renamed, to "appointment", and
	 * everything else passes through unchanged.
	 */
	public Collection<String> convertItemType_ProfileToIndexValues(final Collection<?> itemTypes) {
		final ArrayList<String> result = new ArrayList<String>();
		for (final Iterator<?> iterator = itemTypes.iterator(); iterator.hasNext();) {
			final String item = (String) iterator.next();
			if (item.equals("appt")) {
				result.add("appointment");
			} else {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Each of the three flags works the same way: "equals" requires the status field to be "1",
	 * "!equals" excludes "1", and any other value, null included, adds no filter for that status.
	 */
	public void setStatusCheck(final DeletionOptions luceOpts, final ISearchAjax search, final String opened, final String privateStatus, final String read) {
		if ("equals".equals(opened)) {
			luceOpts.addOption("status_opened", "equals", "1");
		} else if ("!equals".equals(opened)) {
			luceOpts.addOption("status_opened", "notcontains", "1");
		}

		if ("equals".equals(privateStatus)) {
			luceOpts.addOption("status_private", "equals", "1");
		} else if ("!equals".equals(privateStatus)) {
			luceOpts.addOption("status_private", "notcontains", "1");
		}

		if ("equals".equals(read)) {
			luceOpts.addOption("status_read", "equals", "1");
		} else if ("!equals".equals(read)) {
			luceOpts.addOption("status_read", "notcontains", "1");
		}

	}

	/**
	 * Slot 0 sets the range start and slot 1 the end; a getTs_or_string value of 0 takes the
	 * convertIndividualToTimeStamp path, any other value the getAdjustedTimeStamp path.
	 */
	public void setDateRange(final DeletionJob dj, final ISearchAjax search) {
		if (dj.getTs_or_string(0) == 0) {
			search.setDateBegin(dj.convertIndividualToTimeStamp(0));
		} else {
			search.setDateBegin(dj.getAdjustedTimeStamp(0));
		}
		if (dj.getTs_or_string(1) == 0) {
			search.setDateEnd(dj.convertIndividualToTimeStamp(1));
		} else {
			search.setDateEnd(dj.getAdjustedTimeStamp(1));
		}
		// Only "stored" and "expired" are renamed to the index field names; any other date type is
		// passed to the search as is.
		String dateType = dj.getDateType();
		if ("stored".equals(dateType)) {
			dateType = "storeDate";
		}
		if ("expired".equals(dateType)) {
			dateType = "expireDate";
		}
		search.setDateType(dateType);

	}

	/**
	 * Returns the job when it should run now and null otherwise.
	 */
	public DeletionJob checkIfWeShouldRun(final boolean forceRunEvenAtWrongTime, final DeletionJob dj) {

		// Checked before the force flag, so even a manual trigger cannot run a disabled job.
		if (!dj.retrieveJobOption("enabled", "").equals("true")) {
			logger.info("Deletion job disabled, skipping");
			return null;
		}

		if (forceRunEvenAtWrongTime) {
			logger.info("Manual trigger of deletion job requested. Not checking schedule");
			return dj;
		}

		final String datetypebase = dj.getJobOptions().get("datetypebase");
		final String datevalue = dj.getJobOptions().get("datevalue");
		// An unrecognised or missing datetypebase matches none of the branches below and the job
		// runs.
		final Calendar today = Calendar.getInstance();
		if ("manual".equals(datetypebase)) {
			logger.debug("Skipping deletion job. Only manual trigger selected.");
			return null;
		} else if ("weekly".equals(datetypebase)) {
			// Compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so "2" runs
			// only on Mondays; an unparsable value becomes -1 and never matches.
			final int dv = StringUtils.stringToInt(datevalue, -1);
			if (dv != today.get(Calendar.DAY_OF_WEEK)) {
				logger.debug("Skipping deletion job today. Trigger day is: " + dv);
				return null;
			}
		} else if ("monthly".equals(datetypebase)) {
			final int dv = StringUtils.stringToInt(datevalue, -1);
			if (dv != today.get(Calendar.DAY_OF_MONTH)) {
				logger.debug("Skipping deletion job today. Trigger day is: " + dv);
				return null;
			}
		}

		return dj;

	}

	/**
	 * Returns true when any member added an include scope (a UID or a post office), which tells
	 * the caller the search is restricted.
	 */
	public boolean setMemberCheck(final ISearchAjax search, final DeletionJob dj, final List<DelJobMember> jobMembers, final DeletionOptions luceOpts) {
		boolean hadInclude = false;

		final List<String> mbLitHold = new ArrayList<String>();
		for (final DelJobMember djm : jobMembers) {
			// For user type 0: scope 3 marks the UID for mailbox deletion, scope 0 includes it,
			// scope 2 protects it, and any other scope excludes it from the search.
			if (djm.getUserType() == 0) {
				if (djm.getUserScope() == 3) {
					mbDelete.add(djm.getUID());
				} else if (djm.getUserScope() == 0) {
					hadInclude = true;
					search.addUidScope(djm.getUID());
				} else if (djm.getUserScope() == 2) {
					mbLitHold.add(djm.getUID());
				} else {
					luceOpts.addOption("uuid", "notcontains", djm.getUID());
				}
			} else if (djm.getUserType() == 2) {
				hadInclude = true;
				// Expects the friendly name in the form "PO1 (DOM1)", giving po "PO1" and dom
				// "DOM1"; without " (" the second element is missing and indexing it throws.
				final String[] friendly = dj.getFriendly(djm).split(" \\(");
				final String po = friendly[0];
				final String dom = friendly[1].substring(0, friendly[1].length()-1);
				luceOpts.addPoScope(dom, po);
			}


			if (dj.isExcludeJournaling()) {
				final List<AddressBook> journaledInternalUIDs = ManagementUtil.getJournaledMailboxes();
				for (final AddressBook book : journaledInternalUIDs) {
					luceOpts.addOption("uuid", "notcontains", book.getUid());
				}
			}

		}

		// Runs after the loop, so a scope-2 UID is removed from mbDelete whether its scope-3 entry
		// came before or after it, and every duplicate copy goes.
		for (final String uuid : mbLitHold) {
			mbDelete.removeAll(Collections.singleton(uuid));
		}

		return hadInclude;
	}

	public void sendMail(final DeletionJob dj, File filePath, final int errors) {

		logger.info("Sending mail after deletion job...");

		File f = filePath;

		final boolean mailIfError = dj.retrieveJobOption("notifyerrors", "").equals("true");
		final boolean mailSummary = dj.retrieveJobOption("notifysummary", "").equals("true");

		// With notifyerrors true, notifysummary false and 0 errors, no mail is sent; a summary
		// setting mails regardless of the error count.
		final boolean doMail = (mailIfError && errors > 0) || mailSummary;

		// Nothing is sent if the report file is absent.
		if (doMail && f.exists()) {
			final List<String> nl = dj.getNotifyWho();
			final StringBuilder n = new StringBuilder();
			// Recipients are joined with commas, e.g. ["a@x","b@y"] gives "a@x,b@y".
			for (int i=0; i<nl.size(); i++) {
				if (i > 0) {
					n.append(",");
				}
				n.append(nl.get(i));
			}
			if (n.length() == 0) {
				logger.info("No TO addresses. Not sending");
				return;
			}
			final String recip = n.toString();

			final String from = dj.retrieveJobOption("notifyfrom", "deletion@" + BrandingFactory.getInstance().getProductName() + ".com");
			final String host = dj.retrieveJobOption("notifyrelay", "").trim();

			if (host.length() == 0) {
				logger.info("No Host. Not sending");
				return;
			}

			final String username = dj.retrieveJobOption("notifyuser", "").trim();
			final String password = dj.retrieveJobOption("notifypassword", "").trim();

			final SMTPParams param = new SMTPParams(host, recip, from, username, password);

			// Sending runs on its own thread so the caller does not wait on SMTP; any failure is
			// only reported through ErrorHandle.
			Thread thr = new Thread("DeletionMailSend") {

				@Override
				public void run() {
					final Exception e = MailUtils.sendMail(param, "Deletion Job Results", "The results of the Deletion Job run at " + new Date() + " are attached.", new MailUtils.FileWithSetContentTypeDataSource(f, "text/html", "Deletion Job Report.html"), false, ProgramGlobals.DEBUG_SMTP);

					if (e != null) {
						ErrorHandle.reportError("Deletion.MailSend", e);
					} else {
						logger.trace("Mail sent successfully");
					}
				}
			};
			// A daemon thread does not keep the JVM alive, so a send in progress may be cut off at
			// shutdown.
			thr.setDaemon(true);
			thr.start();
		}
	}

	/**
	 * Reports the failure and returns null instead of throwing, so callers must check for null.
	 */
	public SessionFactory getFactory(final ASConfig acfg) {
		SessionFactory sf = null;
		try {
			sf = HibernateUtil.getSessionFactory(acfg);
		} catch (RetainMessageDataAccessException e) {
			ErrorHandle.reportError("Cannot obtain SessionFactory", e);
		}
		return sf;
	}
}
