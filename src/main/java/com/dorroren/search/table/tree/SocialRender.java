/*
 * Loads a social-media message thread from the database, rebuilds it as a tree of TreeNode
 * objects, and writes that tree as nested HTML divs. getFullTreeOfItems opens a Hibernate session
 * and fetches the message for originalNodeID. It checks that message's uuid against internalUID,
 * climbs to the top message with getParent, and then buildTree expands replies level by level.
 * Each node carries an attribute map built by getTreeNode. walkTree then visits the tree
 * depth-first without recursion, calling writeContainer for each node. The socialClass field, set
 * from the message subtype inside getFullTreeOfItems, names the header CSS class, so walkTree
 * output reflects whichever lookup ran last (default "tweet").
 */
package com.dorroren.search.table.tree;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Message;
import com.dorroren.extractor.detect.StreamProcessor;
import com.dorroren.extractor.detect.StreamProcessorConfig;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.search.table.AttachmentIDSorter;
import com.dorroren.search.table.DateSorter;
import com.dorroren.search.table.FBRenderRow;
import com.dorroren.search.table.Localizer;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.search.table.RecipientSorter;
import com.dorroren.search.table.RenderRow;
import com.dorroren.search.table.RenderRowFactory;
import com.dorroren.search.table.TableUtils;
import com.dorroren.search.table.TwitterRenderRow;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class SocialRender {

	/**
	 * Keys of the per-node attribute map that getTreeNode fills and writeContainer reads back with
	 * casts, so each key's value type must match on both sides.
	 */
	public enum ItemAttributes {
		subject,
		from,
		recipients,
		attachments,
		contents,
		date,
		isContext
	}

	/**
	 * Immutable holder for one attachment of a message. Body text also arrives as attachments with
	 * "bodytext/..." content types, which getContents picks from and removeBodyText strips out.
	 */
	public static class RenderAttachment {
		private final String attachmentName;
		private final String contentID;
		private final String contentType;
		private final Document document;

		public RenderAttachment(String attachmentName, String contentID, String contentType, Document document) {
			super();
			this.attachmentName = attachmentName;
			this.contentID = contentID;
			this.contentType = contentType;
			this.document = document;
		}

		public String getAttachmentName() {
			return attachmentName;
		}

		public String getContentID() {
			return contentID;
		}

		public String getContentType() {
			return contentType;
		}

		public Document getDocument() {
			return document;
		}

	}

	/**
	 * Must equal the uuid of the message found for originalNodeID, otherwise getFullTreeOfItems
	 * returns null.
	 */
	private final String internalUID;
	/**
	 * CSS class appended to every "sm-header" div; setSocialClassByType overwrites it to "fb",
	 * "tweet" or "unknown".
	 */
	private String socialClass = "tweet";
	private final RTNID originalNodeID;

	private final Localizer localizer;

	protected Session hsession;

	public SocialRender(String internalUID, RTNID originalNodeID, Localizer localizer) {
		this.internalUID = internalUID;
		this.originalNodeID = originalNodeID;
		this.localizer = localizer;
	}

	/**
	 * Returns null when no message is found, when the uuid check fails, or when anything throws.
	 * The finally block closes the session on every path, including the early returns, and the
	 * exception flag tells closeSession how the work ended.
	 */
	public TreeNode getFullTreeOfItems() {
		Session session = null;
		boolean exception = false;
		try {
			session = openSession();

			RTNMessage originalContextMessage = null;
			// Only the first entry of the returned list is used as the context message.
			List<? extends RTNMessage> dummyList = MessageStore.getInstance().render(session).getMessageTreeByPrimaryKeyA(originalNodeID);
			if (dummyList != null && !dummyList.isEmpty()) {
				originalContextMessage = dummyList.get(0);
			}
			if (originalContextMessage == null) {
				return null;
			}
			// Runs before the uuid check, so even a rejected lookup updates socialClass.
			setSocialClassByType(TableUtils.getTrueSubType(originalContextMessage));

			if (!originalContextMessage.getUuid().equals(internalUID)) {
				return null;
			}
			RTNMessage topMessage = getParent(originalContextMessage);
			return buildTree(topMessage, originalContextMessage.getObjectId());
		} catch (Exception e) {
			ErrorHandle.reportError("fulltree", e);
			exception = true;
			return null;
		} finally {
			closeSession(session, exception);
		}
	}

	/**
	 * Delegates closing to HappyHibernate, passing whether getFullTreeOfItems caught an exception.
	 */
	protected void closeSession(Session session, boolean exception) {
		new HappyHibernate(session).closeHibernate(exception);
	}

	/**
	 * Starts a transaction on the new session; runtime failures from the factory are wrapped in
	 * RetainMessageDataAccessException, which getFullTreeOfItems catches and reports.
	 */
	protected Session openSession() throws RetainMessageDataAccessException {
		SessionFactory sf = HibernateUtil.getSessionFactory(ASConfig.getCfg());
		try {
			Session s = sf.openSession();
			s.beginTransaction();
			return s;
		} catch (RuntimeException e) {
			throw new RetainMessageDataAccessException(e);
		}
	}

	/**
	 * Chooses the class from the renderer type that RenderRowFactory returns for the subtype:
	 * FBRenderRow gives "fb", TwitterRenderRow gives "tweet", any other renderer gives "unknown".
	 */
	private void setSocialClassByType(int trueSubType) {
		RenderRow r = RenderRowFactory.getRenderer(trueSubType);
		if (r instanceof FBRenderRow) {
			setSocialClass("fb");
			return;
		}
		if (r instanceof TwitterRenderRow) {
			setSocialClass("tweet");
			return;
		}
		setSocialClass("unknown");
	}

	// First render the whole set of children from the top down.
	private TreeNode buildTree(RTNMessage topMessage, RTNID originalContextMessage) {
		// Works breadth-first. newChildren holds the current level and temp collects the next, and
		// the loop stops once a level yields no children. For example, a root with children B and
		// C, where only B has a reply E, runs two passes: one adds E, the next finds nothing.
		// Siblings are sorted by DateSorter.RELEVANT before addChild, so each parent's child list
		// is in that order. The HashSets only affect which parent is expanded first.
		TreeNode rootNode = getTreeNode(topMessage, null, originalContextMessage);

		List<RTNMessage> childMessages = new ArrayList<RTNMessage>(topMessage.getChildMessages());
		Collections.sort(childMessages, DateSorter.RELEVANT);

		Set<TreeNode> newChildren = new HashSet<TreeNode>();
		for (RTNMessage rtnMessage : childMessages) {
			TreeNode childNode = getTreeNode(rtnMessage, rootNode, originalContextMessage);
			rootNode.addChild(childNode);
			newChildren.add(childNode);
		}

		Set<TreeNode> temp = new HashSet<TreeNode>();
		while (true) {
			for (TreeNode treeNode : newChildren) {
				TreeNode parentItem = treeNode;
				childMessages = new ArrayList<RTNMessage>(treeNode.getMessage().getChildMessages());
				if (!childMessages.isEmpty()) {
					Collections.sort(childMessages, DateSorter.RELEVANT);
					for (RTNMessage child : childMessages) {
						TreeNode childNode = getTreeNode(child, parentItem, originalContextMessage);
						if (parentItem != null) {
							parentItem.addChild(childNode);
						}
						temp.add(childNode);
					}
				}
			}
			if (temp.isEmpty()) {
				// no more to do
				break;
			}
			newChildren.clear();
			newChildren.addAll(temp);
			temp.clear();
		}
		return rootNode;
	}

	/**
	 * Builds the display map for one message. The from value is the sender display plus "
	 * <sender>" when a sender exists, so "Ann" with "ann@x" becomes "Ann <ann@x>". The subject is
	 * capped at 60 characters by enforceLimit. isContext is TRUE only for the message whose
	 * objectId equals contextID.
	 */
	private TreeNode getTreeNode(RTNMessage currentMessage, TreeNode parent, RTNID contextID) {

		List<RenderAttachment> attachmentList = getRenderedAttachments(currentMessage);

		String sender = currentMessage.getSender();
		String from = currentMessage.getSenderDisplay();
		if (!StringUtils.isEmpty(sender)) {
			from += " <" + sender + ">";
		}
		String subject = currentMessage.getName();
		Long date = currentMessage.getRelevantDate();

		Map<ItemAttributes, Object> map = new HashMap<ItemAttributes, Object>();
		map.put(ItemAttributes.subject, StringUtils.enforceLimit(subject, 60));
		map.put(ItemAttributes.date, date);
		List<RTNAddress> addresses = getAddresses(currentMessage);
		map.put(ItemAttributes.recipients, addresses);
		map.put(ItemAttributes.attachments, attachmentList);
		map.put(ItemAttributes.from, from);
		map.put(ItemAttributes.isContext, contextID.equals(currentMessage.getObjectId()) ? Boolean.TRUE : Boolean.FALSE);

		return new TreeNode(currentMessage, parent, map);
	}

	// Sort recipients
	private List<RTNAddress> getAddresses(RTNMessage currentMessage) {
		// Sorts a copy, so the message's own recipient collection keeps its order.
		List<RTNAddress> list = new ArrayList<RTNAddress>(currentMessage.getRecipients());
		Collections.sort(list, RecipientSorter.SORTER);
		return list;
	}

	private List<RenderAttachment> getRenderedAttachments(RTNMessage currentMessage) {
		List<RenderAttachment> list = new ArrayList<RenderAttachment>();
		// Copies before sorting by AttachmentIDSorter so the message's attachment collection is
		// left untouched.
		List<RTNAttachment> attachments = new ArrayList<RTNAttachment>(currentMessage.getAttachments());
		if (attachments == null || attachments.isEmpty()) {
			return list;
		}
		Collections.sort(attachments, AttachmentIDSorter.SORTER);
		for (RTNAttachment rtnAttachment : attachments) {
			// The cast requires every attachment document to be the social Document type;
			// getTarget and getContents later read its hash and id.
			Document doc = (Document) rtnAttachment.getDocument();

			if ("o".equals(doc.getHash())) {
				System.out.println("goo");
			}

			RenderAttachment att = new RenderAttachment(rtnAttachment.getName(), rtnAttachment.getContentID(), rtnAttachment.getContentType(),
					doc);
			list.add(att);
		}
		return list;
	}

	// Walks up through parent containers until none is left or a container of type 1 is reached.
	private RTNMessage getParent(RTNMessage message) {
		// The starting message itself is returned when it has no parent container or its parent
		// has type 1. Every other parent container is cast to RTNMessage, so such parents must be
		// messages.
		RTNMessage m = message;
		while (true) {
			RTNContainer c = m.getParentContainer();
			if (c == null) {
				break;
			}
			if (c.getType() != 1) {
				m = (RTNMessage) c;
			} else {
				break;
			}
		}
		return m;
	}

	public String getSocialClass() {
		return socialClass;
	}

	public void setSocialClass(String socialClass) {
		this.socialClass = socialClass;
	}

	/**
	 * Returning false means writeContainer never emits the subject div; being public and
	 * non-final, it can be overridden.
	 */
	public boolean showSubject(RTNMessage message) {
		return false;
	}

	public String redact(String s) {
		return s;
	}

	// removes body text entries from the given list only
	public void removeBodyText(List<RenderAttachment> input) {
		// Removes entries in place through the iterator. The list passed by writeContainer is the
		// one stored in the node's attribute map, so the node loses its body-text entries for any
		// later render. That is why writeContainer calls getContents first.
		Iterator<RenderAttachment> it = input.iterator();
		while (it.hasNext()) {
			RenderAttachment renderAttachment = it.next();
			if (renderAttachment.getContentType() != null && renderAttachment.getContentType().startsWith("bodytext/")) {
				it.remove();
			}
		}

	}

	/**
	 * Walks in pre-order using parent links instead of recursion. A node with children gets an
	 * opening "sm-children" div and the walk steps to its first child. A leaf gets an empty
	 * children div, and the walk climbs: it moves to the next sibling if there is one, otherwise
	 * it closes the parent's div and repeats one level up. For root A with child B and
	 * grandchildren C and D, the output is A, open A, B, open B, C, empty, D, empty, close B,
	 * close A. The walk ends when the climb passes the root, whose parent is null.
	 */
	public void walkTree(Writer out, TreeNode rootNode, boolean loadImg) throws IOException {
		TreeNode currentNode = rootNode;
		while (currentNode != null) {
			writeContainer(out, currentNode, loadImg);
			List<TreeNode> children = currentNode.getChildren();
			if (!children.isEmpty()) {
				openChild(out, currentNode.getMessage().getName());
				int index = 0;
				currentNode = children.get(index);
			} else {
				writeEmptyChild(out);
				while (true) {
					TreeNode parentNode = currentNode.getParent();
					if (parentNode == null) {
						currentNode = parentNode; // will go to null, done
						break;
					}
					int index = findIndex(parentNode, currentNode);
					List<TreeNode> parentChildren = parentNode.getChildren();
					if (index < parentChildren.size() - 1) {
						index++;
						currentNode = parentChildren.get(index);
						break;
					} else {
						closeChild(out, parentNode.getMessage().getName());
						currentNode = parentNode; // bubble up
					}
				}
			}
		}
	}

	/**
	 * Closes the div opened by openChild, with a comment naming the message whose children end
	 * there.
	 */
	private void closeChild(Writer out, String name) throws IOException {
		out.write("\r\n</div><!-- " + Parm.quote(name) + " -->\r\n");
	}

	private void openChild(Writer out, String descriptor) throws IOException {
		out.write("<div class=\"sm-children\">");
		out.write("<!-- children of " + Parm.quote(descriptor) + " -->\r\n");
	}

	/**
	 * Uses List.indexOf, so it returns the first sibling equal to currentNode under TreeNode's
	 * equals.
	 */
	private int findIndex(TreeNode parentNode, TreeNode currentNode) {
		return parentNode.getChildren().indexOf(currentNode);
	}

	private void writeEmptyChild(Writer out) throws IOException {
		out.write("\r\n<div class=\"sm-children\"></div>\r\n");
	}

	/**
	 * Writes one "sm-container" div. It gets "active" for the context node and "sm-dummy" when
	 * TableUtils.unusualItem flags the message, plus a hidden input "n" holding the objectId. Then
	 * come the header, an optional subject, the body, and any remaining attachments. Unboxing the
	 * date attribute throws NullPointerException if the message had no relevant date.
	 */
	private void writeContainer(Writer out, TreeNode current, boolean loadImg) throws IOException {
		String from = (String) current.getAttribute(ItemAttributes.from);
		long date = (Long) current.getAttribute(ItemAttributes.date);
		String active = (Boolean) current.getAttribute(ItemAttributes.isContext) ? "active" : "";
		boolean dummyItem = TableUtils.unusualItem(current.getMessage());
		List<RenderAttachment> attachmentList = (List<RenderAttachment>) current.getAttribute(ItemAttributes.attachments);

		out.write("\r\n<div ");
		out.write(" class=\"sm-container ");
		out.write(active + " ");
		out.write(dummyItem ? "sm-dummy" : "");
		out.write("\">\r\n");

		out.write("<input type=\"hidden\" name=\"n\" value=\"");
		out.write("" + current.getMessage().getObjectId());
		out.write("\">");

		out.write("<div class=\"sm-header ");
		out.write(getSocialClass());
		out.write("\">\r\n");
		// Flagged items get no from or date spans and show the literal body "Dummy Item".
		if (!dummyItem) {
			out.write("<span class=\"sm-from\">");
			out.write(localizer.localize("Common.From"));
			out.write("&nbsp;");
			out.write(Parm.quote(from));
			out.write("</span>");

			out.write("<span class=\"sm-date\">");
			out.write(localizer.localize("search_myoptions.Date"));
			out.write(":&nbsp;");
			out.write(localizer.getUserDateFromTimeStamp(date) + " " + localizer.getUserTimeFromTimeStamp(date));
			out.write("</span>");
		}
		out.write("<span class=\"sm-actions\">");
		out.write("<a class=\"sm-properties-link\" href=\"#\" onclick=\"return showProperties(this);\">");
		out.write(localizer.localize("render_bottom.tab.Properties"));
		out.write("</a></span>");

		String recipients = getRecipients((List<RTNAddress>) current.getAttribute(ItemAttributes.recipients));
		if (!StringUtils.isEmpty(recipients)) {
			out.write("<div class=\"sm-recipients\">");
			out.write(localizer.localize("Common.To"));
			out.write("&nbsp;");
			out.write(Parm.quote(recipients));
			out.write("</div>");
		}
		out.write("</div>\r\n");

		if (showSubject(current.getMessage())) {
			out.write("<div class=\"sm-subject\">");
			out.write(Parm.quote((String) current.getAttribute(ItemAttributes.subject)));
			out.write("</div>\r\n");
		}

		out.write("<div class=\"sm-message\">\r\n");
		// getContents must run before removeBodyText below, because it searches the same list for
		// the body-text entries.
		String contents = (dummyItem) ? "Dummy Item" : getContents(attachmentList, loadImg);
		if (contents != null) {
			out.write(contents);
		}
		out.write("\r\n</div>\r\n");

		removeBodyText(attachmentList);
		// For flagged items the attachments div is still written when non-body attachments exist,
		// but it holds no links.
		if (!attachmentList.isEmpty()) {
			out.write("<div class=\"sm-attachments\">\r\n");
			if (!dummyItem) {
				for (RenderAttachment ra : attachmentList) {
					out.write("<div class=\"sm-attachment\">\r\n");
					out.write(localizer.localize("Common.Attachments"));
					out.write("&nbsp;");

					String target = getTarget(ra);
					out.write("<a class=\"sm-attachment-link\" href=\"#\" onclick=\"return downloadAttachment(this)\" target=\"" + Parm.quote(target) + "\">");
					// The link text falls back from attachment name to content type to "unknown",
					// then is cut to 30 characters.
					String attName = ra.getAttachmentName();
					if (StringUtils.isEmpty(attName)) {
						attName = ra.getContentType();
					}
					if (StringUtils.isEmpty(attName)) {
						attName = "unknown";
					}
					out.write(Parm.quote(StringUtils.enforceLimit(attName, 30)));
					out.write("</a></div>\r\n");

				}
			}
			out.write("</div>\r\n");
		}

		out.write("</div>\r\n");
	}

	/**
	 * Formats each address as "Display (mail)", display alone, or mail alone, and skips addresses
	 * with neither. A separator " ; " follows any non-empty entry that is not the last. For
	 * example, Ann with ann@x followed by an address with only bob@y gives "Ann (ann@x) ; bob@y".
	 */
	private String getRecipients(List<RTNAddress> addressList) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < addressList.size(); i++) {
			RTNAddress rtnAddress = addressList.get(i);
			boolean disp = false;
			boolean something = false;
			if (!StringUtils.isEmpty(rtnAddress.getRecipientDisplay())) {
				sb.append(rtnAddress.getRecipientDisplay());
				disp = true;
				something = true;
			}
			if (!StringUtils.isEmpty(rtnAddress.getRecipientMail())) {
				if (disp) {
					sb.append(" (");
				}
				sb.append(rtnAddress.getRecipientMail());
				if (disp) {
					sb.append(")");
				}
				something = true;
			}

			if (something && i < addressList.size() - 1) {
				sb.append(" ; ");
			}
		}

		return sb.toString();

	}

	private String getTarget(RenderAttachment ra) {
		String ctype = ra.getContentType().replaceAll("<|>", "");
		String docID = ra.getDocument().getHash();
		String PN = ra.getAttachmentName();

		if (StringUtils.isEmpty(PN)) {
			PN = ctype;
		}
		if (PN.length() == 0) {
			PN = "unknown." + docID;
		}
		String unmodifiedName;
		try {
			unmodifiedName = Base64.encodeBytes(PN.getBytes("UTF-8"), 24);
		} catch (UnsupportedEncodingException e) {
			unmodifiedName = "shouldnothappen";
		}
		StringBuilder sb = new StringBuilder(200);
		sb.append("fn&&&");
		sb.append(unmodifiedName);
		sb.append("|||");
		sb.append("docId&&&");
		sb.append(docID);
		sb.append("|||");
		sb.append("ct&&&");
		sb.append(ctype);
		return sb.toString();
	}

	/**
	 * Picks the body to show. The first "bodytext/html" entry wins at once; otherwise the first
	 * "bodytext/plain" is kept, so a list of plain then html yields the html one. With neither,
	 * the localized "render_bottom.NoText" string is returned. The chosen document goes through
	 * StreamProcessor with UTF-8 forced. Output the processor does not treat as HTML is passed
	 * through Parm.quote. On an exception the error is reported and null is returned, which
	 * writeContainer then writes nothing for.
	 */
	private String getContents(List<RenderAttachment> attachmentList, boolean loadImg) {
		RenderAttachment ra = null;
		for (RenderAttachment renderAttachment : attachmentList) {
			if ("bodytext/html".equals(renderAttachment.getContentType())) {
				ra = renderAttachment;
				break;
			} else if ("bodytext/plain".equals(renderAttachment.getContentType()) && ra == null) {
				ra = renderAttachment;
			}
		}
		if (ra == null) {
			return localizer.localize("render_bottom.NoText");
		}
		boolean isHTML = ra.getContentType().equals("bodytext/html");
		Document document = ra.getDocument();

		String injectedItem = null;

		StreamProcessorConfig scfg = new StreamProcessorConfig(isHTML, ASConfig.getCfg().getStorageType(), document, injectedItem, true,
				1048576, StreamProcessor.DEFAULT_HANDLER, null);

		StreamProcessor sp = new StreamProcessor(scfg);
		sp.setForcedEncoding("UTF-8");
		String p = null;
		try {
			p = sp.process(loadImg);
			if (false == sp.treatAsHTML()) {
				p = Parm.quote(p);
			}
		} catch (Exception e) {
			ErrorHandle.reportError("getContents of " + document.getId(), e);
		}
		return p;
	}

	/**
	 * Builds an in-memory thread of Message objects named A through K plus an unnamed L, all
	 * linked through getChildMessages. It marks C as the context by giving it id 5, then runs
	 * buildTree and walkTree on it without opening a database session.
	 */
	public static void main(String[] args) throws IOException {
		SocialRender render = new SocialRender("myuid", new RTNID(Long.valueOf(3L)), NullLocalizer.instance);

		RTNMessage top = new Message();
		RTNMessage childB = new Message();
		RTNMessage childC = new Message();
		RTNMessage childD = new Message();
		RTNMessage childE = new Message();
		RTNMessage childF = new Message();
		RTNMessage childG = new Message();
		RTNMessage childH = new Message();
		RTNMessage childI = new Message();
		RTNMessage childJ = new Message();
		RTNMessage childK = new Message();
		RTNMessage childL = new Message();

		top.setName("A is the top");
		childB.setName("B");
		childC.setName("C");
		childD.setName("D");
		childE.setName("E");
		childF.setName("F");
		childG.setName("G");
		childH.setName("H");
		childI.setName("I");
		childJ.setName("J");
		childK.setName("K");

		top.getChildMessages().add(childB);
		top.getChildMessages().add(childC);
		top.getChildMessages().add(childD);
		childB.getChildMessages().add(childE);
		childB.getChildMessages().add(childF);
		childE.getChildMessages().add(childH);
		childH.getChildMessages().add(childI);
		childH.getChildMessages().add(childJ);
		childJ.getChildMessages().add(childL);
		childH.getChildMessages().add(childK);
		childD.getChildMessages().add(childG);

		RTNID context = new RTNID(Long.valueOf(5L));
		childC.setObjectId(context);

		TreeNode rootNode = render.buildTree(top, context);
		render.walkTree(null, rootNode, true);
	}

}
