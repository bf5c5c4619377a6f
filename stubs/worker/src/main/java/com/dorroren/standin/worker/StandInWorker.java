package com.dorroren.standin.worker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimePart;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the archiving worker, the program of its own that fetches its jobs from the server,
 * reads the mailboxes of each job from the mail system and delivers their items to the archive.
 * This one reads each mailbox from a folder of .eml files instead of a mail system.
 * <p>
 * With the settings of the worker's bootstrap file (id, serverURL, serverPass) it asks
 * Server/ServerController.jsp for its jobs once, runs each job once and stops: it finds the
 * internal uid of each mailbox the job includes (GroupWise users, Exchange and Google Apps
 * mailboxes), delivers every message of the mailbox's folder to Server/index.jsp as the XML of a
 * RetainMailboxItem, and reports the job's status as it goes (begin, each mailbox, end).
 * <p>
 * Usage: StandInWorker &lt;bootstrap file&gt; &lt;mail folder&gt;. The mail folder holds a folder per
 * mailbox, named as the mailbox (GroupWise user id, Exchange mailbox name, Google Apps user name);
 * the folders below it are the mailbox's folders ("tess/Inbox/a.eml"), files directly in it go to
 * "Inbox".
 */
public class StandInWorker {

	private final String server;
	private final String id;
	private final String pass;
	private final File mail;

	StandInWorker(String server, String id, String pass, File mail) {
		this.server = server;
		this.id = id;
		this.pass = pass;
		this.mail = mail;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage: StandInWorker <bootstrap file> <mail folder>");
			System.exit(2);
		}
		Document cfg = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0]));
		Element root = cfg.getDocumentElement();
		new StandInWorker(text(root, "serverURL"), text(root, "id"), text(root, "serverPass"), new File(args[1])).run();
	}

	void run() throws Exception {
		String answer = call("sendjobs", "");
		while (answer.startsWith("IDLE")) {
			System.out.println("Server is busy, asking again in 10 s");
			Thread.sleep(10000);
			answer = call("sendjobs", "");
		}
		if (answer.startsWith("ERROR")) {
			throw new IOException("Jobs refused: " + answer);
		}
		NodeList jobs = parse(answer).getElementsByTagName("ArchiveJob");
		if (jobs.getLength() == 0) {
			System.out.println("No jobs: " + answer);
		}
		for (int i = 0; i < jobs.getLength(); i++) {
			runJob((Element) jobs.item(i));
		}
	}

	private void runJob(Element job) throws Exception {
		String jobID = text(job, "jobID");
		Map<String, String> options = new HashMap<String, String>();
		NodeList entries = job.getElementsByTagName("entry");
		for (int i = 0; i < entries.getLength(); i++) {
			NodeList kv = ((Element) entries.item(i)).getElementsByTagName("string");
			if (kv.getLength() == 2) {
				options.put(kv.item(0).getTextContent(), kv.item(1).getTextContent());
			}
		}
		String system = options.containsKey("emailSystem") ? options.get("emailSystem") : "gw";
		// the mailboxes: name and the answer that gives its internal uid ("OK: ... <uid>")
		List<String[]> boxes = new ArrayList<String[]>();
		NodeList sources = job.getElementsByTagName("ArchiveSource");
		for (int i = 0; i < sources.getLength(); i++) {
			Element s = (Element) sources.item(i);
			String type = text(s, "type");
			if (type.equals("gwincludeuser")) {
				String user = text(s, "userID");
				String uuid = call("getuuid", "&emailSystem=gw&fallback=1&username=" + enc(user) + "&po=" + enc(text(s, "postOffice"))
						+ "&domain=" + enc(text(s, "domain")));
				boxes.add(new String[] { user, uuid });
			} else if (type.equals("exincludeuser")) {
				String answer = call("checkuser", "&emailSystem=exchange&applicationUID=" + enc(text(s, "value")));
				String uuid = answer.substring(answer.lastIndexOf(' ') + 1);
				boxes.add(new String[] { answer.startsWith("OK: ") ? text(parse(call("getuser", "&emailSystem=exchange&uuid=" + enc(uuid)))
						.getDocumentElement(), "mailBox") : text(s, "value"), answer });
			} else if (type.equals("gaincludeuser")) {
				// the address book knows a Google Apps user by the MD5 of "googleapps." and the address
				String user = text(s, "value");
				String address = (user + "@" + options.get("googleapps.domain")).toLowerCase();
				boxes.add(new String[] { user, call("checkuser", "&emailSystem=googleapps&applicationUID=" + enc(md5("googleapps." + address))) });
			} else {
				System.out.println("Job " + jobID + ": source " + type + " is not read by this stand-in");
			}
		}
		long began = System.currentTimeMillis() / 1000L;
		int messages = 0;
		int errors = 0;
		String error = "";
		status(jobID, system, 1, began, 0, boxes.size(), messages, errors, "", error);
		for (String[] box : boxes) {
			status(jobID, system, 1, began, 0, boxes.size(), messages, errors, box[0], error);
			File dir = new File(mail, box[0]);
			if (!box[1].startsWith("OK: ") || !dir.isDirectory()) {
				errors++;
				error = "Mailbox " + box[0] + ": " + (dir.isDirectory() ? box[1] : "no folder " + dir);
				System.out.println(error);
				continue;
			}
			String uuid = box[1].substring(box[1].lastIndexOf(' ') + 1);
			for (String[] eml : emls(dir, "")) {
				String answer = deliver(jobID, system, uuid, eml[1].length() == 0 ? "Inbox" : eml[1], new File(eml[0]));
				answer = answer.replaceAll("(?s).*<status>(.*)</status>.*<text>(.*)</text>.*", "$1 $2");
				System.out.println(box[0] + "/" + eml[1] + "/" + new File(eml[0]).getName() + ": " + answer);
				if (answer.startsWith("OK ") || answer.startsWith("DUPLICATE ")) {
					messages++;
				} else {
					errors++;
					error = answer;
				}
			}
		}
		status(jobID, system, 0, began, System.currentTimeMillis() / 1000L, boxes.size(), messages, errors,
				boxes.isEmpty() ? "" : boxes.get(boxes.size() - 1)[0], error);
		System.out.println("Job " + jobID + ": " + boxes.size() + " mailboxes, " + messages + " messages, " + errors + " errors");
	}

	/**
	 * @return the .eml files below dir: file and folder path
	 */
	private static List<String[]> emls(File dir, String path) {
		List<String[]> found = new ArrayList<String[]>();
		File[] files = dir.listFiles();
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				found.addAll(emls(f, path.length() == 0 ? f.getName() : path + "/" + f.getName()));
			} else if (f.getName().toLowerCase().endsWith(".eml")) {
				found.add(new String[] { f.getPath(), path });
			}
		}
		return found;
	}

	private void status(String jobID, String system, int running, long began, long end, int total, int messages, int errors, String mailbox,
			String error) throws IOException {
		call("svstatus", "&emailSystem=" + system + "&jobid=" + enc(jobID) + "&workerid=" + enc(id) + "&jobrunning=" + running + "&began=" + began
				+ "&end=" + end + "&totalmailboxes=" + total + "&messages=" + messages + "&errors=" + errors + "&mailboxes=" + enc(mailbox)
				+ "&error=" + enc(error));
	}

	private String deliver(String jobID, String system, String uuid, String folder, File eml) throws IOException {
		byte[] item;
		try {
			item = item(eml).getBytes("UTF-8");
		} catch (MessagingException e) {
			return "unreadable: " + e.getMessage();
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server + "/Server/index.jsp?archiverID=" + enc(id) + "&workerType=0&password="
				+ enc(pass) + "&jobID=" + enc(jobID) + "&emailSystem=" + system + "&uuid=" + enc(uuid) + "&folder=" + enc(folder)).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream os = c.getOutputStream();
		os.write(item);
		os.close();
		return read(c.getInputStream());
	}

	private String call(String action, String params) throws IOException {
		URL u = new URL(server + "/Server/ServerController.jsp?action=" + action + "&archiverID=" + enc(id) + "&workerType=0&password=" + enc(pass)
				+ params);
		return read(u.openStream());
	}

	/**
	 * @return the XML of the RetainMailboxItem of a message
	 */
	static String item(File eml) throws IOException, MessagingException {
		InputStream in = new FileInputStream(eml);
		MimeMessage m;
		try {
			m = new MimeMessage(Session.getDefaultInstance(new Properties()), in);
		} finally {
			in.close();
		}
		List<Part> parts = new ArrayList<Part>();
		String[] bodies = new String[2];
		walk(m, bodies, parts);
		long sent = (m.getSentDate() == null ? eml.lastModified() : m.getSentDate().getTime()) / 1000L;
		StringBuilder x = new StringBuilder("<RetainMailboxItem>");
		el(x, "subtype", "1");
		el(x, "boxType", "0");
		el(x, "messageId", m.getMessageID() == null ? eml.getName() : m.getMessageID());
		el(x, "subject", m.getSubject());
		if (m.getFrom() != null && m.getFrom().length > 0) {
			InternetAddress from = (InternetAddress) m.getFrom()[0];
			el(x, "senderDisplay", from.getPersonal() == null ? from.getAddress() : from.getPersonal());
			el(x, "senderEmail", from.getAddress());
		}
		el(x, "created", "" + sent);
		el(x, "delivered", "" + sent);
		el(x, "textBody", bodies[0]);
		el(x, "htmlBody", bodies[1]);
		x.append("<recipients>");
		RecipientType[] types = { RecipientType.TO, RecipientType.CC, RecipientType.BCC };
		for (int t = 0; t < types.length; t++) {
			Address[] to = m.getRecipients(types[t]);
			for (int i = 0; to != null && i < to.length; i++) {
				InternetAddress a = (InternetAddress) to[i];
				x.append("<Address>");
				el(x, "type", "" + t);
				el(x, "displayName", a.getPersonal() == null ? a.getAddress() : a.getPersonal());
				el(x, "email", a.getAddress());
				x.append("</Address>");
			}
		}
		x.append("</recipients><attachments>");
		for (Part p : parts) {
			byte[] content = bytes(p.getInputStream());
			x.append("<Attachment>");
			el(x, "name", p.getFileName() == null ? "attachment" : p.getFileName());
			el(x, "contentType", new ContentType(p.getContentType()).getBaseType().toLowerCase());
			el(x, "contentID", ((MimePart) p).getContentID());
			el(x, "size", "" + content.length);
			el(x, "content", Base64.getEncoder().encodeToString(content));
			x.append("</Attachment>");
		}
		return x.append("</attachments></RetainMailboxItem>").toString();
	}

	/**
	 * Sorts the parts of a message: the first plain and HTML text that are no attachments are the
	 * bodies, every other part is an attachment.
	 */
	private static void walk(Part p, String[] bodies, List<Part> attachments) throws IOException, MessagingException {
		if (p.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) p.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				walk(mp.getBodyPart(i), bodies, attachments);
			}
			return;
		}
		boolean inline = p.getFileName() == null && !Part.ATTACHMENT.equalsIgnoreCase(p.getDisposition());
		if (inline && p.isMimeType("text/plain") && bodies[0] == null) {
			bodies[0] = (String) p.getContent();
		} else if (inline && p.isMimeType("text/html") && bodies[1] == null) {
			bodies[1] = (String) p.getContent();
		} else {
			attachments.add(p);
		}
	}

	private static void el(StringBuilder x, String name, String value) {
		if (value != null) {
			String v = value.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F]", " ");
			x.append('<').append(name).append('>').append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</")
					.append(name).append('>');
		}
	}

	private static byte[] bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		return new String(bytes(in), "UTF-8").trim();
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	private static String text(Element e, String name) {
		NodeList l = e.getElementsByTagName(name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static String md5(String s) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}
}
