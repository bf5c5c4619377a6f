/*
 * Builds the notifications sent when long-running jobs finish: PDF export, delete, restore,
 * indexer reset, migration and forward. Each entry point starts from genericSkeleton, chooses a
 * result type from the job's counts, renders an HTML body as a UTF-8 DataSource, sets the subject
 * and passes the notification to NotificationManager. Every job except indexer reset goes only to
 * the shared session notifier; indexer reset also goes to an email notifier built from ASConfig.
 * The factory is a singleton, so the session notifier and its one-element transport list are
 * shared by every call.
 */
package com.dorroren.notification;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.enumerator.NotificationSeverity;
import com.dorroren.cfg.model.enumerator.NotificationSource;
import com.dorroren.cfg.model.enumerator.NotificationType;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.InputStreamDataSource;
import com.dorroren.io.InputStreamMerger;
import com.dorroren.itemrestore.ItemStubber;
import com.dorroren.migration.entry.MigrationStats;
import com.dorroren.migration.entry.MigrationTask;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;
import javax.servlet.http.HttpSession;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/* File/Mail message generators for different completion types */
public class NotificationFactory {

	public static final String HTML_PROLOGUE = "<html><head></head><body>";
	public static final String HTML_EPILOGUE = "</body></html>";

	/**
	 * Immutable holder for the subject, intro paragraph, user and internal UID of one
	 * notification; migration tasks carry one as their notify object.
	 */
	public static class NotificationConfig {
		private final String subject;
		private final String user;
		private final String internalUID;
		private final String intro;
		public NotificationConfig(
			String subject,
			String intro,
			String user,
			String internalUID) {
			this.user = user;
			this.internalUID = internalUID;
			this.intro = intro;
			this.subject = subject;
		}
		public String getUser() {
			return user;
		}
		public String getInternalUID() {
			return internalUID;
		}
		public String getIntro() {
			return intro;
		}
		public String getSubject() {
			return subject;
		}
	}

	private static final NotificationFactory instance = new NotificationFactory();

	private final SessionNotifier standard = new SessionNotifier();

	/**
	 * A fixed-size list built once and reused for every standard send.
	 */
	private final List<NotifyTransport> standard_list = Arrays.asList((NotifyTransport) standard);

	private NotificationFactory() {
	}

	public static NotificationFactory getInstance() {
		return instance;
	}

	public void pdfCompleted(String user, String internalUUID, String subjectp, String htmlMessage) throws RetainServerException {
		ExtendedNotification en = genericSkeleton(user, internalUUID, NotificationSource.pdf);

		String subject = subjectp;
		if (StringUtils.isEmpty(subject)) {
			subject = "PDF Export";
		}
		try {
			// Parses the HTML and removes every img element before serializing, so the stored body
			// carries no image references.
			Document d = Jsoup.parse(htmlMessage);
			Elements e = d.select("img");
			if (e != null) {
				for (Element element : e) {
					element.remove();
				}
			}

			String message = d.html();
			byte[] messageBytes = message.getBytes("UTF-8");
			en.setNotificationContent(new InputStreamDataSource(new ByteArrayInputStream(
				messageBytes), "text/html", "pdf", messageBytes.length));
		} catch (IOException e) {
			throw new FatalRetainServerException(e);
		}

		en.setSubject(subject);

		sendNotification(en);
	}

	public void deleteCompleted(String user, String internalUID, DataSource message, long accepted, long rejected) throws RetainServerException {
		ExtendedNotification en = genericSkeleton(user, internalUID, NotificationSource.delete);
		try {
			// Zero accepted means failure even when nothing was rejected. Otherwise zero rejected
			// means success; for example 3 accepted and 0 rejected gives success, and 3 accepted
			// and 2 rejected gives partialsuccess.
			if (accepted == 0) {
				en.setType(NotificationType.failure);
			}
			else if (rejected == 0) {
				en.setType(NotificationType.success);
			}
			else {
				en.setType(NotificationType.partialsuccess);
			}

			en.setNotificationContent(message);
		}
		catch (IOException e) {
			throw new FatalRetainServerException(e);
		}

		// The subject is the name of the supplied data source, unlike the other jobs, which take
		// it from a config or a default.
		en.setSubject(message.getName());
		sendNotification(en);
	}
	
	public void restoreCompleted(NotificationConfig config, ItemStubber.StubFailures sf) throws RetainServerException {
		ExtendedNotification en = genericSkeleton(config.getUser(), config.getInternalUID(), NotificationSource.restore);
		try {
			String message = generateRestoreMessage(config.getIntro(),
				sf);

			// A null failure object means failure. A non-null one with no failed IDs means
			// success, and any failed IDs mean partial success.
			if (sf == null){
				en.setType(NotificationType.failure);
			}
			else if (sf.getFailedEMailID() == null || sf.getFailedEMailID().isEmpty()) {
				en.setType(NotificationType.success);
			}
			else {
				en.setType(NotificationType.partialsuccess);
			}

			byte[] messageBytes = message.getBytes("UTF-8");
			en.setNotificationContent(new InputStreamDataSource(new ByteArrayInputStream(
				messageBytes), "text/html", "restore", messageBytes.length));

		} catch (IOException e) {
			throw new FatalRetainServerException(e);
		}

		en.setSubject(config.getSubject());
		sendNotification(en);
	}

	public void indexerResetCompleted(NotificationConfig config) throws RetainServerException {
		ExtendedNotification en = genericSkeleton(config.getUser(), config.getInternalUID(), NotificationSource.indexerreset);
		en.setType(NotificationType.informational);

		byte[] messageBytes = null;
		try {
			messageBytes = (HTML_PROLOGUE + config.getIntro() + HTML_EPILOGUE).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			throw new FatalRetainServerException(e1);
		}
		try {
			en.setNotificationContent(new InputStreamDataSource(new ByteArrayInputStream(
				messageBytes), "text/html", "restore", messageBytes.length)
			);
		} catch (IOException e) {
			throw new FatalRetainServerException(e);
		}

		en.setSubject(config.getSubject());
		// A new list per call, since standard_list has a fixed size and cannot take the email
		// notifier.
		List<NotifyTransport> list = new ArrayList<NotifyTransport>();
		list.add(standard);
		// Mail settings are read from the current configuration at send time, so changes apply to
		// the next reset.
		ASConfig cfg = ASConfig.getCfg();
		SMTPParams sparams = new SMTPParams(
			cfg.getMailServer(),
			cfg.getMailTo(),
			cfg.getMailFrom(),
			cfg.getMailUser(),
			cfg.getMailPassword()
			);
		list.add(new EMailNotifier(sparams));
		NotificationManager.getInstance().sendNotification(en, list);
	}

	private String generateRestoreMessage(String introParagraph, ItemStubber.StubFailures sf) {
		StringBuilder sb = new StringBuilder(128);
		sb.append(HTML_PROLOGUE);
		sb.append("<p>");
		sb.append(introParagraph);
		sb.append("</p>");
		sb.append("<br />");
		if (sf != null) {
			sb.append("<table border=1>");
			sb.append("<tbody>");
			// Failed IDs and reasons are read by the same index, so both lists must have the same
			// length and order.
			for (int i = 0; i < sf.getFailedEMailID().size(); i++) {
				sb.append("<tr>");
				sb.append("<td width=\"32\">");
				sb.append(escapeHtml(sf.getFailedEMailID().get(i).toString()));
				sb.append("</td>");
				sb.append("<td>");
				sb.append(escapeHtml(sf.getFailedReason().get(i).toString()));
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</tbody></table>");
		}
		sb.append(HTML_EPILOGUE);
		return sb.toString();
	}

	public void migrateCompleted(MigrationTask task) throws RetainServerException {
		NotificationConfig nc = (NotificationConfig)task.getNotify();
		ExtendedNotification en = genericSkeleton(nc.getUser(), nc.getInternalUID(), NotificationSource.export);
		// Errors, or fewer mailboxes processed than exist, mark the run as a failure, raised to
		// partialsuccess if anything migrated. For example errors=2 and migrated=5 gives
		// partialsuccess, while errors=0 and total=processed gives success.
		if ((task.getStats().get(MigrationStats.Stat.errors) > 0) ||
			(task.getStats().get(MigrationStats.Stat.totalmailboxes) > task.getStats().get(MigrationStats.Stat.mailboxprocessed)))
		{
			en.setType(NotificationType.failure);
			if (task.getStats().get(MigrationStats.Stat.migrated) > 0) {
				en.setType(NotificationType.partialsuccess);
			}
		}
		else {
			en.setType(NotificationType.success);
		}
		try {
			// The body may stream from the task's error log, so the log must still exist while the
			// notification is being sent.
			DataSource ds = generateExportMessageUTF8(task);
			en.setNotificationContent(ds);
		} catch (IOException e) {
			throw new FatalRetainServerException(e);
		}

		try {
			en.setSubject(nc.getSubject());
			sendNotification(en);
		}
		finally {
			// The error log is removed after sending, even when sending throws, so a later run
			// with the same ID starts without it.
			getErrorLog(task.getUniqueID()).delete();
		}
	}

	/**
	 * Concatenates the intro, the task type and one table row per migration stat, then appends the
	 * error log if present, as a chain of streams. The reported size is the sum of all parts: for
	 * a 500-byte header and a 200-byte log it is 500+200+26+20+14 = 760 bytes, counting the two
	 * wrapper tags and the epilogue.
	 */
	private DataSource generateExportMessageUTF8(MigrationTask task) throws IOException {
		NotificationConfig nc = (NotificationConfig)task.getNotify();
		StringBuilder sb = new StringBuilder(1024);

		sb.append(HTML_PROLOGUE);
		sb.append("<p>");
		sb.append(nc.getIntro());
		sb.append("</p>");

		sb.append("<br />");
		sb.append(task.getType());
		sb.append("<br /><br />");

		MigrationStats.Stat[] statsArray = MigrationStats.Stat.values();
		MigrationStats stats = task.getStats();
		sb.append("<table border=1><tbody>");
		for (int i = 0; i < statsArray.length; i++) {
			sb.append("<tr>");
			sb.append("<td>");
			sb.append(statsArray[i].name());

			sb.append("</td><td>");
			sb.append(stats.get(statsArray[i])+"");

			sb.append("</td></tr>");
		}

		sb.append("</tbody></table>");

		byte[] data = sb.toString().getBytes("UTF-8");
		long size = data.length;

		InputStreamMerger totalDoc = new InputStreamMerger();
		totalDoc.appendInputStream(new ByteArrayInputStream(data));

		File errorLog = getErrorLog(task.getUniqueID());
		if (errorLog.exists()) {
			size += errorLog.length();

			// The existing merger is wrapped in a new one, and the error parts are appended to
			// that new one.
			InputStreamMerger errorList = new InputStreamMerger();
			errorList.appendInputStream(totalDoc);
			totalDoc = errorList;

			data = ("<table border=1><tbody><p>").getBytes("UTF-8");
			size += data.length;
			totalDoc.appendInputStream(new ByteArrayInputStream(data));

			InputStream errIs = new BufferedInputStream(new FileInputStream(errorLog));
			totalDoc.appendInputStream(errIs);

			data = "</p></tbody></table>".getBytes("UTF-8");
			size += data.length;
			totalDoc.appendInputStream(new ByteArrayInputStream(data));
		}

		data = HTML_EPILOGUE.getBytes("UTF-8");
		size += data.length;

		totalDoc.appendInputStream(new ByteArrayInputStream(data));

		return new InputStreamDataSource(totalDoc, "text/html", "ExportMessage", size);
	}

	public void forwardCompleted(NotificationConfig nc, List<String> failures, int successes) throws RetainServerException {
		ExtendedNotification en = genericSkeleton(nc.getUser(), nc.getInternalUID(), NotificationSource.forward);

		// Any failure with at least one success gives partialsuccess; failures with none give
		// failure, and an empty list gives success.
		if (!failures.isEmpty()) {
			en.setType(NotificationType.failure);
			if (successes > 0) {
				en.setType(NotificationType.partialsuccess);
			}
		}
		else {
			en.setType(NotificationType.success);
		}

		try {
			String message = generateForwardMessage(nc, failures, successes);

			byte[] messageBytes = message.getBytes("UTF-8");
			en.setNotificationContent(new InputStreamDataSource(new ByteArrayInputStream(
				messageBytes), "text/html", "forward", messageBytes.length));
		} catch (IOException e) {
			throw new FatalRetainServerException(e);
		}

		en.setSubject(nc.getSubject());
		sendNotification(en);
	}

	private String generateForwardMessage(NotificationConfig nc, List<String> failures, int successes) {
		StringBuilder sb = new StringBuilder(1024);

		sb.append(HTML_PROLOGUE);
		sb.append("<p>");
		sb.append(nc.getIntro());
		sb.append("</p>");
		sb.append("<br />");
		if (!failures.isEmpty()) {
			sb.append("<ul>");
			for (String failure : failures) {
				sb.append("<li>");
				sb.append(escapeHtml(failure));
				sb.append("</li>");
			}
			sb.append("</ul>");
		}

		sb.append(HTML_EPILOGUE);
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; null is
	 * returned as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Every notification starts as normal severity and informational type; callers then override
	 * the type where the job result calls for it.
	 */
	private ExtendedNotification genericSkeleton(String user, String internalUUID, NotificationSource source) {
		ExtendedNotification en = new ExtendedNotification();
		en.setUser(user);
		en.setInternalUUID(internalUUID);
		en.setSeverity(NotificationSeverity.normal);
		en.setType(NotificationType.informational);
		en.setSource(source);
		return en;
	}

	private void sendNotification(ExtendedNotification en) throws RetainServerException {
		NotificationManager.getInstance().sendNotification(en, 
			standard_list
			);
	}

	/**
	 * A fatal application error forces the empty-mailbox image, whatever the session holds.
	 */
	public String getMailboxImage(HttpSession session) {
		boolean set = AppController.getInstance().isFatalError() ?
				false : SessionToken.hasActiveNotifications(session);
		return getMailboxImage(set);
	}
	
	public String getMailboxImage(boolean set) {
		return set ? ASConfig.getCfg().imagePath() + "/mailbox_full.png" :
			ASConfig.getCfg().imagePath() + "/mailbox_empty.png";
	}

	/**
	 * Builds the per-task migration error log path under the Tomcat logs directory, falling back
	 * to the temp directory when the Tomcat path cannot be found.
	 */
	public static File getErrorLog(String taskUid) {
		String tomcat = null;
		try {
			tomcat = JSPLogger.getTomcatPath();
		}
		catch (Exception e) {
			try {
				tomcat = JSPLogger.getTempDir();
			} catch (IOException e1) {
				//ignored; the path then starts with "null"
			}
		}
		String filename = tomcat + File.separator + "logs" + File.separator + "MigrationErrors_" + taskUid +".log";
		return new File(filename);
	}

}
