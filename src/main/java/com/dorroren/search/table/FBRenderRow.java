/*
 * Builds the HTML table rows that show one message in the context of its thread. Deleted messages,
 * and confidential ones the session user may not see, get a single placeholder row. Otherwise
 * getTweetParents collects the ancestors up to the containing folder, and doRow appends one row
 * for each non-folder parent, one for the message itself unless it is a group item, and, through
 * renderContextChildren, rows for the children of placeholder items. All rows go into one
 * StringBuilder. Only the first row written carries the checkbox, the quick-view icon and the
 * clickRow handler, and that checkbox's value is the ID of the topmost rendered message.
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
import com.dorroren.dao.social.Message;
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

public class FBRenderRow implements RenderRow
{

	protected static final MNLogger log = MNLoggerImpl.getMNLogger(FBRenderRow.class);
	/**
	 * JavaScript handler written into the onClick of each first-row checkbox.
	 */
	private final static String FUNCTION = "enhancedselectRow2(this)";

	/**
	 * Render all of the rows required to show the full view of the passed in tweet.
	 * This includes all of the parents up to the containing folder, the tweet
	 * itself and, if the tweet is a placeholder item, the children beneath it.
	 *
	 * @param tweetAtContextLevel the base tweet
	 * @return a String containing the rendered version of the tweet
	 */
	public String render(RTNMessage tweetAtContextLevel, RenderParams params)
	{
		if (TableUtils.DEBUG)
		    log.info("TRACE: Hitting a new List item");

		// A deleted message ends rendering here with one placeholder row, and no parents or
		// children are drawn.
		if (TableUtils.isDeleted(tweetAtContextLevel)) {
			return TableUtils.writeDeletedRow(tweetAtContextLevel, params).toString();
		}

		// The access check needs a session to resolve the viewer; without a session it is skipped
		// and rendering continues.
		if (params.getLocalizer().getSession() != null && tweetAtContextLevel.isConfidential()) {
			ConfidentialResolver cr = new SessionConfidentialResolver(params.getLocalizer().getSession());
			if (!cr.canSeeConfidentialItem(tweetAtContextLevel)) {
				return TableUtils.writeConfidentialNoAccess(params).toString();
			}
		}

		final boolean debugme = TableUtils.DEBUG;
		if(debugme) log.info("atContextLevelMessage:"+tweetAtContextLevel);

		// first gather all of the parents of the current tweet - if it has any
		List<RTNContainer>parents = getTweetParents(tweetAtContextLevel);
		if(debugme) log.info("parents:"+parents);

		// now actually do the rendering
		RTNContainer parentFolderNode = null;
		// Default label used when the chain has no folder; it is passed to every row's
		// parent-folder cell.
		String parentFolder = "unknown";

		// get the root parent first
		if(!parents.isEmpty()) {
			if(debugme) log.info("Nonempty tweet parents");
			for(RTNContainer c : parents) {
				if(c.getType()==1) {
					parentFolderNode=c;
					parentFolder = (params.getLocalizer().getLocalizedFolderName((RTNFolder) parentFolderNode, MessagingSystemTypes.netboxblue));
				}else
					break;
			}
		}
		if(debugme) log.info("parentFolder="+parentFolderNode);
		// The capacity is 8192 plus 256 for each parent, counting at most 20 parents. For example,
		// 3 parents give 8192 + 768 = 8960 characters. This is only a starting size, because the
		// builder grows as needed.
		StringBuilder sb = new StringBuilder(8192+(256*Math.min(parents.size(), 20))); // guess at maximum combined length
		// Stays true until the first row is emitted; only that row gets the checkbox, the
		// quick-view icon and the clickRow handler.
		boolean topLevel = true;
		// ID written into the thread's single checkbox: the topmost non-folder parent, or the
		// message itself when there is none.
		RTNID checkBoxRow = null;
		// now render the parents
		for(RTNContainer c : parents) {
			// Folders were handled above and are not drawn as rows.
			if(c.getType()==1) continue;
			if(debugme) log.info("parentRender:"+c);
			RTNMessage rMessage = (RTNMessage)c;
			// The first parent claims the checkbox ID even when it is a placeholder item and is
			// skipped. The next parent then becomes the first visible row but keeps that ID.
			if(topLevel){
				if (checkBoxRow==null)
					checkBoxRow = rMessage.getObjectId();

				if (TableUtils.unusualItem(rMessage))
					continue;
			}
			sb.append(doRow(rMessage, params, parentFolder,CONTEXT_PARENT,topLevel,checkBoxRow));
			topLevel = false;
		}
		if(debugme) log.info("renderMe:"+tweetAtContextLevel);
		// set the base tweet as the context
		if (checkBoxRow==null)
			checkBoxRow = tweetAtContextLevel.getObjectId();
		// When the message is a group item it gets no row of its own. topLevel then stays
		// unchanged, so the next rendered row can still take the first-row role.
		if (tweetAtContextLevel.getSubtype() != MetaNames.GROUP_ITEM) {
			sb.append(doRow(tweetAtContextLevel, params, parentFolder, CONTEXT_SELF,topLevel,checkBoxRow));
			topLevel = false;
		}

		// render the children directly after the context level row
		renderContextChildren(tweetAtContextLevel,sb,params,parentFolder,topLevel,checkBoxRow);


		return sb.toString();
	}

	/**
	 * Returns a "more messages" row whose onclick calls moreRows with the parent and child IDs. It
	 * returns an empty string when RenderRowFactory says no such row is needed for the child.
	 */
	private String insertMoreRow(RTNMessage parentMessage, RTNMessage childMessage, RenderParams params) {
		if (!RenderRowFactory.insertMoreRow(childMessage)) return "";
		int colCount = 0;

		final StringBuilder sb = new StringBuilder(512);
		sb.append("<tr>");
		sb.append("<td colspan=\"" + colCount);
		sb.append("\" align=\"center\"");
		sb.append(" onclick=\"moreRows(" + parentMessage.getObjectId() + "," + childMessage.getObjectId() + ")" + "\"");
		sb.append(" id=\"more" + childMessage.getObjectId() + "\">");
		sb.append(params.getLocalizer().localize("render.more.messages"));
		sb.append("</td>");
		sb.append("</tr>");

		return sb.toString();
	}

    /**
     * Context levels passed to doRow and writeSeparatorRow. In doRow only CONTEXT_SELF changes the
     * output, by adding the contextRow class in normal-search mode.
     */
    private static final int CONTEXT_PARENT = 0, CONTEXT_SELF = 1, CONTEXT_CHILD = 2;

	/**
	 * Builds a new builder holding one message's main row and, for real messages, a second row
	 * repeating the subject. The cells are checkbox, icon, sender and subject, then recipients
	 * when requested or in normal-search mode, optional begin and end dates, the date, and mailbox
	 * and folder in normal-search mode. colCount counts the cells after checkbox and icon, for the
	 * body row's colspan.
	 */
	protected StringBuilder doRow(RTNMessage email, RenderParams params, String parentFolderName, int contextLevel, boolean firstRow, RTNID checkboxRow)
	{
		if (TableUtils.isDeleted(email))
		    return TableUtils.writeDeletedRow(email, params);

		int colCount = 0;
		String reciplist = "";
		int rsize = 0;
		String htmllist = "";
		final short boxtype = email.getBoxType();
        final int subtype = TableUtils.getTrueSubType(email);

        // The sender falls back from the display name to the raw sender, then to an empty string,
        // so the cell code always gets a non-null value.
        String sender = email.getSenderDisplay();
		if (StringUtils.isEmpty(sender)) sender = email.getSender();
		if (sender == null)
		    sender = "";

		String subject = email.getName();
	    if (StringUtils.isEmpty(subject))
			subject = params.getLocalizer().localize("browseajax.EmptyCol");

	    // Placeholder items show no subject, even when they have a name.
	    if (TableUtils.unusualItem(email)) subject = "";

	    // Normal search shows the created date; other browse modes show the relevant date.
	    final long createdDate = (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH) ? email.getCreated() : email.getRelevantDate();

		long beginDate = 0;
		long endDate = 0;

		String currentMailbox = null, currentMailboxUID = null;
		// Mailbox UID and name are looked up only in normal-search mode. Elsewhere they stay null,
		// and the null UID is what getDoItem receives.
		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)
		{
			currentMailboxUID = email.getUuid();
			currentMailbox = ABCache.getMailboxFromUID(currentMailboxUID, AddressBookSystemTypes.netboxblue);
		}
		if (params.isIncludeBeginDate()) { beginDate = email.getBegin(); }
		if (params.isIncludeEndDate()) { endDate = email.getEnd(); }

		final RTNID emailId = email.getObjectId();

		String doItem = getDoItem(emailId, currentMailboxUID, params);

		Set<RTNAddress> recipients = null;

		// Recipients are copied to a list, sorted with RecipientSorter, and at most MAX_RECIPIENTS
		// are joined, with " +" for the visible text and "<br>" for the hover HTML. For example, 7
		// recipients with a limit of 5 join the first 5, while rsize stays 7.
		if (params.isIncludeRecipients() || (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH))
		{
			if(TableUtils.DEBUG)log.info("getrecipients");
			recipients = TableUtils.getTrueRecipients(email.getRecipients());
			List<RTNAddress> s = new ArrayList<RTNAddress>();
			if(recipients!=null) s.addAll(recipients);
			Collections.sort(s,RecipientSorter.SORTER);
			rsize = s==null?0:s.size();

			// With no recipients, a personal-box message shows the localized Personal label; any
			// other message leaves the list empty.
			if (rsize > 0)
			{
				RTNAddress rc[] = new RTNAddress[s.size()];
				s.toArray(rc);
				int length = (s.size() <= TableUtils.MAX_RECIPIENTS) ? s.size() : TableUtils.MAX_RECIPIENTS;
				reciplist = TableUtils.join(rc, length, " +", false);
				htmllist = TableUtils.join(rc, length, "<br>", true);
			}
			else if (boxtype == MetaNames.BOXTYPE_PERSONAL)
		    	reciplist = params.getLocalizer().localize("browseajax.Personal");
		}

		//-------------------------------------------------------------------------------------------
		// now generate the actual html...
		//-------------------------------------------------------------------------------------------
		StringBuilder sb = new StringBuilder(8192);

		String evenOddClass = params.isEven() ? "evenRow" : "oddRow";
	    // The contextRow class marks only the message itself, and only in normal-search mode.
	    if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH) evenOddClass += (contextLevel==CONTEXT_SELF ? " contextRow" : "");
		// Only the first row gets the containerRow class and the clickRow handler.
		if (firstRow) {
			sb.append("<tr onclick=\"clickRow(this)\" class=\"containerRow " + evenOddClass + "\">");
		} else
			sb.append("<tr class=\"" + evenOddClass + "\">");

		// This writes out the checkbox/icon/tag for this message
		final RTNID cbox = checkboxRow==null ? email.getObjectId() : checkboxRow;

		// A null checkboxRow falls back to this message's own ID.
		writeCheckboxCell(firstRow, cbox, sb);

		writeIconCell(email, firstRow, subtype, emailId, sb, params.getLocalizer());

		// The sender is not shown for items that are not real messages.
		colCount++;
		if (TableUtils.unusualItem(email)) {
			sb.append("<td>" + params.getLocalizer().localize("render.dummyitem") + "</td>");
		}
		else {
			writeSenderCell(sender, sb,doItem);
		}

		// Subject
		colCount++;
		// isSubjectHTML decides whether the subject is written as is or quoted.
		writeSubjectCell(subject, sb, doItem, ((Message) email).isSubjectHTML());

		// Recipients/Mailbox
	    if (params.isIncludeRecipients() || (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH))
		{
	    	colCount++;
	    	writeRecipientCell(reciplist, rsize, htmllist, sb);
		}

		// Begin Date
		if (params.isIncludeBeginDate())
		{
	    	// Begin and end cells stay empty for placeholder items, so the columns keep their
	    	// count.
	    	colCount++;

	    	// The date is not shown for items that are not real messages.
			if (TableUtils.unusualItem(email))
				sb.append("<td></td>");
			else
				writeEndDateCell(params, beginDate, sb);
		}

		// End Date
		if (params.isIncludeEndDate())
		{
	    	colCount++;
	    	// The date is not shown for items that are not real messages.
			if (TableUtils.unusualItem(email))
				sb.append("<td></td>");
			else
				writeEndDateCell(params, endDate, sb);
		}

		// Date (either created or relevantdate)
		colCount++;
		writeEndDateCell(params, createdDate, sb);

		String parentFolder = parentFolderName;
		// Only the first row names the mailbox and folder; the rows after it get a single space
		// instead of repeating them.
		if (!firstRow)
		{
			currentMailbox = " ";
			parentFolder = " ";
		}

		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)
		{
			// Current Mailbox
	    	colCount++;
			writeMailboxCell(currentMailbox, sb);

			// Parent Folder
	    	colCount++;
			writeParentFolderCell(parentFolder, sb);
		}

		sb.append("</tr>");

		// Placeholder items get no body row.
		if (!TableUtils.unusualItem(email))
			writeBodyRow(colCount, subject, sb, params, ((Message) email).isSubjectHTML());

		return sb;
	}

	/**
	 * Builds a dashed separator row spanning colCount + 2 cells, the two extra ones for checkbox
	 * and icon. For parent context it appends to sb and returns sb itself. Otherwise it returns a
	 * new builder with the separator placed before sb's content and leaves sb unchanged, so
	 * callers must use the return value.
	 */
	protected StringBuilder writeSeparatorRow(int contextLevel, int colCount, StringBuilder sb) {
		StringBuilder result = sb;
		StringBuilder internalSB = new StringBuilder();
		//add separator
		internalSB.append("<tr>");
	    internalSB.append("<td align=\"center\" colspan=\"" + (colCount + 2) + "\">");
	    internalSB.append("----------------------------------");
	    internalSB.append("</td>");
	    internalSB.append("</tr>");

	    if (contextLevel==CONTEXT_PARENT) {
	    	//parent - place separator after row
	    	result.append(internalSB);
	    } else {
	    	//child - place separator BEFORE row
	    	result = new StringBuilder();
	    	result.append(internalSB);
	    	result.append(sb);
	    }

		return result;
	}

	/**
	 * Adds a second row under a message in the same even/odd class: two blank cells under checkbox
	 * and icon, then the full subject across colCount columns. HTML subjects are written as is,
	 * and all others are quoted with Parm.quote.
	 */
	private void writeBodyRow(int colCount, String subject, StringBuilder sb, RenderParams params, boolean isHtml) {
		//add another row repeating the full subject of this item
		String evenOddClass = params.isEven() ? "evenRow" : "oddRow";
		sb.append("<tr class=\"" + evenOddClass + "\">");
		sb.append("<td colspan=\"2\">&nbsp;</td>");
		sb.append("<td colspan=\"" + colCount + "\">");
		sb.append(isHtml ? subject : Parm.quote(subject));
		sb.append("</td>");
		sb.append("</tr>");
	}

	private void writeParentFolderCell(String parentFolder, StringBuilder sb) {
		sb.append(TableUtils.writeCell(Parm.quote(parentFolder)));
	}

	private void writeMailboxCell(String currentMailbox, StringBuilder sb) {
		// The mailbox name is limited to 30 characters by enforceLimit before quoting.
		sb.append(TableUtils.writeCell(Parm.quote(StringUtils.enforceLimit(currentMailbox, 30))));
	}

	/**
	 * Both date writers produce the same cell through TableUtils.writeDate; the name does not
	 * change the output.
	 */
	private void writeEndDateCell(RenderParams params, long endDate, StringBuilder sb) {
		this.writeBeginDateCell(params, endDate, sb);
	}

	private void writeBeginDateCell(RenderParams params, long beginDate, StringBuilder sb) {
		sb.append(TableUtils.writeDate(params.getLocalizer(), beginDate));
	}

	/**
	 * With more than one recipient, the visible list is limited to 30 characters and the full HTML
	 * list goes to writeGraphic. Zero or one recipient is written as a plain quoted cell limited
	 * to 30 characters.
	 */
	private void writeRecipientCell(String reciplist, int rsize, String htmllist, StringBuilder sb) {
		if (rsize > 1)
		{
			String recip = TableUtils.writeGraphic(htmllist, StringUtils.enforceLimit(reciplist, 30));
			sb.append(TableUtils.writeCell(recip));
		}
		else
		{
			this.writeMailboxCell(reciplist, sb);
		}
	}

	/**
	 * The title attribute always holds the full quoted subject, and the link text is limited to
	 * FIELD_SIZE and quoted unless it is HTML. The "return false" after doItem stops the "#" href
	 * from navigating.
	 */
	private void writeSubjectCell(String subject, StringBuilder sb, String doItem,boolean isHtml) {
		sb.append("<td>");
		sb.append("<a href=\"#\" title=\"");
		sb.append(Parm.quote(subject));
		sb.append("\" onclick=\"");
		sb.append(doItem);
		sb.append(" return false\">");
		sb.append(isHtml ? StringUtils.enforceLimit(subject,TableUtils.FIELD_SIZE) : Parm.quote(StringUtils.enforceLimit(subject, TableUtils.FIELD_SIZE)));
		sb.append("</a>");
		sb.append("</td>");
	}

	/**
	 * Like the subject cell, except that the sender is always quoted.
	 */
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
	 * The first row gets a quick-view link that stores the ID in the element "eid" and calls
	 * EList('quickview'). It also gets the item image chosen by subtype and read state, a lock if
	 * litigation-held, a paperclip if there are attachments, and the confidential marker and tag.
	 * Later rows get only the tag.
	 */
	private void writeIconCell(RTNMessage email, boolean firstRow, int subtype, final RTNID emailId, StringBuilder sb, final Localizer localizer) {
		final boolean read = email.isRead();
		if (firstRow)
		{
			sb.append("<td nowrap width=\"30\" valign=\"top\">");
			if (firstRow)
			{
				sb.append("<a title=\"");
				sb.append(localizer.localize("quick.view"));
				sb.append("\" target=\"qvtarget\" onclick=\"document.getElementById('eid').value='" + emailId + "';EList('quickview');return false\" href=\"quickview_popup.jsp?id=" + emailId + "\">");
				sb.append(TableUtils.writeImage(localizer.getItemImageName(subtype, read)));
				sb.append("</a>");

				if (IndexUtils.isLitigationHeld(email))
				{
					sb.append(TableUtils.writeImage("small-lock.gif"));
				}
				if (email.getAttachmentCount() > 0)
					sb.append(TableUtils.writeImage("pprclip.png"));
				sb.append(TableUtils.writeConfidential(email,localizer));
				sb.append(TableUtils.writeTag(email, localizer));
			}
			sb.append("</td>");
		} else {
			sb.append("<td nowrap width=\"30\" valign=\"top\">");
			sb.append(TableUtils.writeTag(email,localizer));
			sb.append("</td>");
		}
	}

	/**
	 * Only the first row gets an ItemList checkbox whose value is the thread's checkbox ID. Other
	 * rows get an empty cell of the same width, so the columns line up.
	 */
	private void writeCheckboxCell(boolean firstRow, final RTNID emailId, StringBuilder sb) {
		if (firstRow)
		{
			sb.append("<td width=\"16\" align=\"left\">");
			sb.append("<input type=\"checkbox\" name=\"ItemList\" value=\"");
			if(TableUtils.DEBUG)log.info("write as checkbox "+emailId);
			sb.append(emailId);
			sb.append("\" onClick=\"");
			sb.append(FUNCTION);
			sb.append("\">");
			sb.append("</td>");
		}
		else
		{
			sb.append("<td width=\"16\" align=\"left\">");
			sb.append("&nbsp;");
			sb.append("</td>");
		}
	}


	/**
	 * Walks getParentContainer upward, collecting each ancestor, and stops after the first type 1
	 * container or at the top. The list is then reversed to run from the top down. For example,
	 * folder F > A > B > message gives [F, A, B], and a message with no parent gives an empty
	 * list.
	 */
	private List<RTNContainer> getTweetParents(RTNMessage message)
	{
		List<RTNContainer> parents = new ArrayList<RTNContainer>();
		RTNContainer m = message;
		RTNContainer c;
		while((c=m.getParentContainer())!=null) // only reads the parent chain, the tweet tree is not changed
		{
	    	parents.add(c);

			if(c.getType()==1){
				break; // stop at the containing folder
			}
			m=c;
		}
		Collections.reverse(parents);
		return parents;
	}

	/**
	 * Builds the onclick script for the sender and subject links by handing off to
	 * StandardRenderRow.
	 */
	private String getDoItem(final RTNID emailId, final String currentMailboxUID, RenderParams params)
	{
        return StandardRenderRow.getDoItem(emailId, currentMailboxUID, params);
    }


	/**
	 * While the current message is a placeholder item, renders its children oldest first by
	 * created date, breaking ties by ID. The first child past MAXIMUM_CHILDREN is replaced by a
	 * "more" row that always names the original context message as parent, and the rest are
	 * dropped. For example, placeholder P with one placeholder child Q renders Q, then Q's
	 * children.
	 */
	protected void renderContextChildren(RTNMessage contextLevelMessage, StringBuilder sb, RenderParams params,
                                         String parentFolder, boolean isTopLevel, RTNID checkBoxRow) {
		boolean topLevel = isTopLevel;
		RTNMessage currentTopMessage = contextLevelMessage;
		// while the node is a placeholder item, render its children; descend only if it has exactly one child
		find_children: while(TableUtils.unusualItem(currentTopMessage)) {
			if(TableUtils.DEBUG)log.info("context level is unusual item");
			Set<RTNMessage> children = currentTopMessage.getChildMessages();
			if(TableUtils.DEBUG)log.info("Children beneath context: "+children);
			if(children==null || children.isEmpty()) break find_children;
			List<RTNMessage> childrenList = new ArrayList<RTNMessage>(children);
			Collections.sort(childrenList,DateSorter.CREATED);
			RTNMessage newTopMessage = childrenList.get(0);
			int count = 0;
			for(RTNMessage c:childrenList) {
				count++;
				if (count > TableUtils.MAXIMUM_CHILDREN) {
					sb.append(this.insertMoreRow(contextLevelMessage,c,params));
					break;
				}
				sb.append(doRow(c,params,parentFolder,CONTEXT_CHILD,topLevel,checkBoxRow));
				topLevel = false;
			}
			// Descends only when there is exactly one child; newTopMessage is then that child.
			if(children.size()!=1) break find_children;
			currentTopMessage=newTopMessage;
		}
	}

	/**
	 * Prints "&nbsp;" before and after unquoting and requoting, and the quoted form of the single
	 * space that doRow uses for blank mailbox and folder cells.
	 */
	public static void main(String args[]){
		String text = "&nbsp;";
		System.out.println(text);
		System.out.println(Parm.unQuote(text));
		System.out.println(Parm.quote(Parm.unQuote(text)));
		text = " ";
		System.out.println(Parm.quote(text));
	}
}
