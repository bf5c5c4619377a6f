/*
 * Renders one message as HTML table rows together with its context: the chain of parent messages
 * above it, the message itself, and, for unusual items, a capped list of child messages. render
 * first handles deleted items and confidential access, then takes the folder name from
 * getTweetParents and emits one doRow result per message. doRow builds a row of cells (checkbox,
 * icon, sender, subject, optional recipients and dates, mailbox and folder) and, for ordinary
 * items, a second row that shows the subject across the counted columns. Only the first row
 * emitted gets the checkbox, quick-view link and click handler; later rows get blank placeholders.
 */
package com.dorroren.search.table;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.confidential.ConfidentialResolver;
import com.dorroren.confidential.SessionConfidentialResolver;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.model.indexing.IndexUtils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class TwitterRenderRow implements RenderRow {
	protected static final MNLogger log = MNLoggerImpl.getMNLogger(TwitterRenderRow.class);

	/**
	 * Click handler attached to the selection checkbox in the first row.
	 */
	private static final String FUNCTION = "enhancedselectRow2(this,event)";

	/**
	 * Context levels passed to doRow; only CONTEXT_SELF changes the output, adding the contextRow
	 * class in normal search.
	 */
	private static final int CONTEXT_PARENT = 0;
	private static final int CONTEXT_SELF = 1;
	private static final int CONTEXT_CHILD = 2;

	@Override
	public String render(RTNMessage message, RenderParams params) {
		if (TableUtils.DEBUG) {
			System.out.println("QRT: Hitting a new List item");
		}
		// A deleted message renders as a single placeholder row and skips all parent and child
		// context.
		if (TableUtils.isDeleted(message)) {
			return TableUtils.writeDeletedRow(message, params).toString();
		}

		// The access check runs only when a session is present; without one, a confidential
		// message renders normally.
		if (params.getLocalizer().getSession() != null && message.isConfidential()) {
			ConfidentialResolver resolver;
			resolver = new SessionConfidentialResolver(params.getLocalizer().getSession());
			if (!resolver.canSeeConfidentialItem(message)) {
				return TableUtils.writeConfidentialNoAccess(params).toString();
			}
		}

		RTNMessage tweetAtContextLevel = message;
		List<RTNContainer> tweetParents = getTweetParents(message);

		RTNContainer parentFolderNode = null;
		String parentFolder = "unknown";
		// Because getTweetParents stops at the first folder and reverses the chain, a folder can
		// only be at index 0. For example, a chain of M → T2 → T1 → F gives [F, T1, T2]: F names
		// the folder, then rows follow for T1, T2, M and any children. With no folder, the loop
		// breaks at once and the name stays "unknown".
		if (!tweetParents.isEmpty()) {
			for (RTNContainer rtnContainer : tweetParents) {
				if (rtnContainer.getType() == 1) {
					parentFolderNode = rtnContainer;
					parentFolder = params.getLocalizer().getLocalizedFolderName((RTNFolder) parentFolderNode, MessagingSystemTypes.netboxblue);
				} else {
					break;
				}
			}
		}
		// Capacity hint only: 8192 plus 256 per parent, counting at most 20 parents, so 3 parents
		// give 8960.
		StringBuilder sb = new StringBuilder(8192 + 256 * Math.min(tweetParents.size(), 20));
		boolean topLevel = true;

		//Run through all relevant containers
		for (RTNContainer rtnContainer : tweetParents) {
			// Folders supply only the name; every other container is cast to RTNMessage and
			// rendered as a parent row, and the first of these becomes the top-level row.
			if (rtnContainer.getType() == 1) {
				continue;
			}
			sb.append(doRow((RTNMessage) rtnContainer, params, parentFolder, CONTEXT_PARENT, topLevel));
			topLevel = false;
		}

		//insert the message context at hand
		sb.append(doRow(tweetAtContextLevel, params, parentFolder, CONTEXT_SELF, topLevel));
		topLevel = false;

		//render any child messages appropriate
		if (TableUtils.unusualItem(tweetAtContextLevel)) {
			Set<RTNMessage> children = tweetAtContextLevel.getChildMessages();
			if (children != null && !children.isEmpty()) {
				List<RTNMessage> childrenList = new ArrayList<RTNMessage>(children);
				// Children are shown in order of creation date.
				Collections.sort(childrenList, DateSorter.CREATED);
				int count = 0;
				for (RTNMessage rtnMessage : childrenList) {
					count++;
					// Once count passes MAXIMUM_CHILDREN, the first child that does not fit gets a
					// "more" row and the loop stops. If the limit were 10, ten child rows are
					// written and the 11th child yields the more row.
					if (count > TableUtils.MAXIMUM_CHILDREN) {
						sb.append(insertMoreRow(tweetAtContextLevel, rtnMessage, params));
						break;
					}
					sb.append(doRow(rtnMessage, params, parentFolder, CONTEXT_CHILD, false));
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Returns an empty string when RenderRowFactory declines; otherwise returns a one-cell row
	 * whose click calls moreRows with the parent id and the id of the first omitted child.
	 */
	private String insertMoreRow(RTNMessage parentMessage, RTNMessage childMessage, RenderParams params) {
		if (!RenderRowFactory.insertMoreRow(childMessage)) {
			return "";
		}
		int colCount = 0;

		StringBuilder sb = new StringBuilder(512);
		sb.append("<tr>");

		sb.append("<td colspan=\"" + colCount);
		sb.append("\" align=\"center\"");
		sb.append(" onclick=\"moreRows(" + parentMessage.getObjectId() + "," + childMessage.getObjectId() + ")\"");
		sb.append(" id=\"more" + childMessage.getObjectId() + "\">");
		sb.append(params.getLocalizer().localize("render.more.messages"));
		sb.append("</td>");

		sb.append("</tr>");
		return sb.toString();
	}

	/**
	 * Builds the main row for one message and, unless the item is unusual, a body row beneath it;
	 * colCount tracks the cells after the checkbox and icon so the body row can span them.
	 */
	protected StringBuilder doRow(RTNMessage email, RenderParams params, String parentFolderName, int contextLevel, boolean firstRow) {

		if (TableUtils.isDeleted(email)) {
			return TableUtils.writeDeletedRow(email, params);
		}

		int colCount = 0;

		String reciplist = "";
		int rsize = 0;
		String htmllist = "";

		short boxtype = email.getBoxType();
		int subtype = TableUtils.getTrueSubType(email);

		// The display name is preferred over the raw sender, and null becomes "" before the value
		// is quoted and truncated.
		String sender = email.getSenderDisplay();
		if (StringUtils.isEmpty(sender)) {
			sender = email.getSender();
		}
		if (sender == null) {
			sender = "";
		}

		String subject = email.getName();
		if (StringUtils.isEmpty(subject)) {
			subject = params.getLocalizer().localize("browseajax.EmptyCol");
		}

		// Unusual items blank the subject entirely, which replaces the empty-subject placeholder.
		if (TableUtils.unusualItem(email)) {
			subject = "";
		}

		// Normal search shows the creation date; other browse modes show the relevant date.
		long createdDate = (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH) ? email.getCreated() : email
				.getRelevantDate();
		long beginDate = 0, endDate = 0;

		String currentMailbox = null;
		String currentMailboxUID = null;
		// The mailbox UID is looked up only in normal search; otherwise a null UID reaches
		// getDoItem.
		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH) {
			currentMailboxUID = email.getUuid();
			currentMailbox = ABCache.getMailboxFromUID(currentMailboxUID,
					AddressBookSystemTypes.netboxblue);
		}
		if (params.isIncludeBeginDate()) {
			beginDate = email.getBegin();
		}
		if (params.isIncludeEndDate()) {
			endDate = email.getEnd();
		}

		RTNID emailId = email.getObjectId();
		String doItem = getDoItem(emailId, currentMailboxUID, params);

		Set<RTNAddress> recipients = null;

		// This condition matches the one that writes the recipient cell, so the values are
		// computed exactly when they are shown.
		if (params.isIncludeRecipients() || (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)) {
			if (TableUtils.DEBUG) {
				System.out.println("getrecipients");
			}

			recipients = TableUtils.getTrueRecipients(email.getRecipients());

			List<RTNAddress> recipientList = new ArrayList<RTNAddress>();
			if (recipients != null) {
				recipientList.addAll(recipients);
			}
			Collections.sort(recipientList, RecipientSorter.SORTER);
			rsize = (recipientList == null) ? 0 : recipientList.size();
			if (rsize > 0) {
				RTNAddress recipientArray[] = new RTNAddress[recipientList.size()];
				recipientList.toArray(recipientArray);
				// At most MAX_RECIPIENTS names are joined, once as " +"-separated text and once as
				// a "<br>"-separated HTML list.
				int length = (recipientList.size() <= TableUtils.MAX_RECIPIENTS) ? recipientList.size() : TableUtils.MAX_RECIPIENTS;
				reciplist = TableUtils.join(recipientArray, length, " +", false);
				htmllist = TableUtils.join(recipientArray, length, "<br>", true);
			} else if (boxtype == MetaNames.BOXTYPE_PERSONAL) {
				reciplist = params.getLocalizer().localize("browseajax.Personal");
			}
		}

		StringBuilder sb = new StringBuilder(8192);
		String evenOddClass = (params.isEven()) ? "evenRow" : "oddRow";
		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH) {
			evenOddClass += ((contextLevel == CONTEXT_SELF) ? " contextRow" : "");
		}

		// Only the first row is clickable and carries the containerRow class.
		if (firstRow) {
			sb.append("<tr onclick=\"clickRow(this)\" class=\"containerRow " + evenOddClass + "\">");
		} else {
			sb.append("<tr class=\"" + evenOddClass + "\">");
		}

		writeCheckboxCell(firstRow, emailId, sb);

		writeIconCell(email, firstRow, subtype, emailId, sb, params.getLocalizer());

		// Example for normal search with no begin or end dates: sender, subject, recipients,
		// created, mailbox and folder give colCount 6.
		colCount++;
		if (TableUtils.unusualItem(email)) {
			sb.append("<td>" + params.getLocalizer().localize("render.dummyitem") + "</td>");
		} else {
			writeSenderCell(sender, sb, doItem);
		}

		colCount++;
		writeSubjectCell(subject, sb, doItem);

		if (params.isIncludeRecipients() || (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)) {
			colCount++;
			writeRecipientCell(reciplist, rsize, htmllist, sb);
		}

		if (params.isIncludeBeginDate()) {
			colCount++;
			if (TableUtils.unusualItem(email)) {
				sb.append("<td></td>");
			} else {
				// Both date helpers produce the same formatted date cell.
				writeEndDateCell(params, beginDate, sb);
			}
		}
		if (params.isIncludeEndDate()) {
			colCount++;
			if (TableUtils.unusualItem(email)) {
				sb.append("<td></td>");
			} else {
				writeEndDateCell(params, endDate, sb);
			}
		}
		// The created or relevant date column is always present; unusual items get an empty cell.
		colCount++;
		if (TableUtils.unusualItem(email)) {
			sb.append("<td></td>");
		} else {
			writeEndDateCell(params, createdDate, sb);
		}

		String parentFolder = parentFolderName;
		// Mailbox and folder appear only on the first row; later rows get a single space.
		if (!firstRow) {
			currentMailbox = " ";
			parentFolder = " ";
		}

		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH) {
			colCount++;
			writeMailboxCell(currentMailbox, sb);

			colCount++;
			writeParentFolderCell(parentFolder, sb);
		}

		sb.append("</tr>");

		if (!TableUtils.unusualItem(email)) {
			writeBodyRow(colCount, subject, sb, params);
		}

		return sb;
	}

	/**
	 * The first two columns sit under the checkbox and icon cells, and the subject then spans
	 * colCount columns without truncation.
	 */
	private void writeBodyRow(int colCount, String subject, StringBuilder sb, RenderParams params) {
		String evenOddClass = (params.isEven()) ? "evenRow" : "oddRow";

		sb.append("<tr class=\"" + evenOddClass + "\">");
		sb.append("<td colspan=\"2\">&nbsp;</td>");

		sb.append("<td colspan=\"" + colCount + "\">");
		sb.append(Parm.quote(subject));
		sb.append("</td>");

		sb.append("</tr>");
	}

	private void writeParentFolderCell(String parentFolder, StringBuilder sb) {
		sb.append(TableUtils.writeCell(Parm.quote(parentFolder)));
	}

	private void writeMailboxCell(String currentMailbox, StringBuilder sb) {
		// Mailbox text is cut to 30 characters before quoting.
		sb.append(TableUtils.writeCell(Parm.quote(StringUtils.enforceLimit(currentMailbox, 30))));
	}

	private void writeEndDateCell(RenderParams params, long endDate, StringBuilder sb) {
		writeBeginDateCell(params, endDate, sb);
	}

	private void writeBeginDateCell(RenderParams params, long beginDate, StringBuilder sb) {
		sb.append(TableUtils.writeDate(params.getLocalizer(), beginDate));
	}

	private void writeRecipientCell(String reciplist, int rsize, String htmllist, StringBuilder sb) {
		// With more than one recipient, the cell shows the truncated text joined to the HTML list
		// through writeGraphic; otherwise it is a plain cell truncated to 30 characters.
		if (rsize > 1) {
			sb.append(TableUtils.writeCell(TableUtils.writeGraphic(htmllist, StringUtils.enforceLimit(reciplist, 30))));
		} else {
			writeMailboxCell(reciplist, sb);
		}
	}

	/**
	 * The title attribute holds the full subject while the visible text is cut to FIELD_SIZE; the
	 * onclick runs doItem and then returns false, so the "#" href is not followed.
	 */
	private void writeSubjectCell(String subject, StringBuilder sb, String doItem) {
		sb.append("<td>");
		sb.append("<a href=\"#\" title=\"");
		sb.append(Parm.quote(subject));
		sb.append("\" onclick=\"");
		sb.append(doItem);
		sb.append(" return false\">");
		sb.append(Parm.quote(StringUtils.enforceLimit(subject, TableUtils.FIELD_SIZE)));
		sb.append("</a>");
		sb.append("</td>");
	}

	private void writeSenderCell(String sender, StringBuilder sb, String doItem) {
		sb.append("<td>");
		sb.append("<a style=\"padding: 0px;\" title=\"");
		sb.append(Parm.quote(sender));
		sb.append("\" onclick=\"");
		sb.append(doItem);
		sb.append(" return false\" href=\"#\">");

		sb.append(Parm.quote(StringUtils.enforceLimit(sender, TableUtils.FIELD_SIZE)));
		sb.append("</a></td>");
	}

	/**
	 * The first row gets a quick-view link that stores the id in the eid field, an icon chosen by
	 * subtype and read state, and optional lock, attachment, confidential and tag markers; other
	 * rows show only the tag.
	 */
	private void writeIconCell(RTNMessage email, boolean firstRow, int subtype, RTNID emailId, StringBuilder sb,
			Localizer localizer) {
		boolean read = email.isRead();
		if (firstRow) {
			sb.append("<td nowrap width=\"30\" valign=\"top\">");
			sb.append("<a title=\"");
			sb.append(localizer.localize("quick.view"));
			sb.append("\" target=\"qvtarget\" ");
			sb.append("onclick=\"document.getElementById('eid').value='" + emailId
					+ "';EList('quickview');return false\" href=\"quickview_popup.jsp?id=" + emailId + "\">");
			sb.append(TableUtils.writeImage(localizer.getItemImageName(subtype, read)));
			sb.append("</a>");

			if (IndexUtils.isLitigationHeld(email)) {
				sb.append(TableUtils.writeImage("small-lock.gif"));
			}

			if (email.getAttachmentCount() > 0) {
				sb.append(TableUtils.writeImage("pprclip.png"));
			}
			sb.append(TableUtils.writeConfidential(email, localizer));
			sb.append(TableUtils.writeTag(email, localizer));

			sb.append("</td>");
		} else {
			sb.append("<td nowrap width=\"30\" valign=\"top\">");
			sb.append(TableUtils.writeTag(email, localizer));
			sb.append("</td>");
		}
	}

	/**
	 * Rows other than the first get a blank cell of the same width, which keeps the columns
	 * aligned.
	 */
	private void writeCheckboxCell(boolean firstRow, RTNID emailId, StringBuilder sb) {
		if (firstRow) {
			sb.append("<td width=\"16\" align=\"left\">");
			sb.append("<input type=\"checkbox\" name=\"ItemList\" value=\"");
			sb.append(emailId);
			sb.append("\" onClick=\"");
			sb.append(FUNCTION);
			sb.append("\">");
			sb.append("</td>");
		} else {
			sb.append("<td width=\"16\" align=\"left\">");
			sb.append("&nbsp;");
			sb.append("</td>");
		}
	}

	// Collects the parent chain up to and including the first folder, ordered from the top down
	private List<RTNContainer> getTweetParents(RTNMessage message) {
		List<RTNContainer> parents = new ArrayList<RTNContainer>();
		RTNContainer current = message;
		while (true) {
			RTNContainer parent = current.getParentContainer();
			if (parent != null) {
				parents.add(parent);
				// Stopping at the first folder leaves any containers above it out of the chain.
				if (parent.getType() == 1) {
					break;
				} else {
					current = parent;
				}
			} else {
				// The root was reached without a folder, so the list holds only messages.
				break;
			}
		}
		Collections.reverse(parents);
		return parents;
	}

	/**
	 * Uses the same item action as StandardRenderRow, so both row styles open items the same way.
	 */
	private String getDoItem(RTNID emailId, String currentMailboxUID, RenderParams params) {
		return StandardRenderRow.getDoItem(emailId, currentMailboxUID, params);
	}

}
