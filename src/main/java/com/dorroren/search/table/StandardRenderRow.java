/*
 * Renders one item as an HTML table row. Deleted items, and confidential items the session may not
 * see, become a full-width placeholder row from TableUtils. Otherwise the cells are written in a
 * fixed order: checkbox, icons, sender, subject, optional recipients, optional begin and end
 * dates, the item date, and in normal search mode the mailbox and folder. The sender and subject
 * links both call getDoItem, so they run the same client-side DoItem call.
 */
package com.dorroren.search.table;

import com.dorroren.caching.ABCache;
import com.dorroren.confidential.ConfidentialResolver;
import com.dorroren.confidential.SessionConfidentialResolver;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.management.ManagementUtil;
import com.dorroren.model.indexing.IndexUtils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Set;
import java.util.TreeSet;

public class StandardRenderRow implements RenderRow
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(StandardRenderRow.class);
	private final static String FUNCTION = "enhancedselectRow2(this,event)";

	public String render(RTNMessage email, RenderParams params)
	{
		if( TableUtils.DEBUG )
			System.out.println("MJB: Hitting a new List item");

		// These stay empty when recipients are not gathered, or when none remain after filtering
		// (a personal box gets a label instead).
		String reciplist = "";
		int rsize = 0;
		String htmllist = "";

		// The placeholder checks run before any field is read, so nothing else about a deleted or
		// hidden item is rendered; without a session no confidentiality check is made.
		if (TableUtils.isDeleted(email))
			return TableUtils.writeDeletedRow(email, params).toString();
		if( params.getLocalizer().getSession() != null )
		{
			ConfidentialResolver cr = new SessionConfidentialResolver( params.getLocalizer().getSession() );
			if( cr.isConfidential( email ) && !cr.canSeeConfidentialItem( email ) )
			{
				return TableUtils.writeConfidentialNoAccess(params).toString();
			}
		}

		if( TableUtils.DEBUG )
			System.out.println("getnode");

		short boxtype = email.getBoxType();

		int subtype = email.getSubtype();
		String sender = email.getSenderDisplay();
		// Falls back from the display name to the raw sender, then to an empty string, so later
		// quoting and truncation get a value.
		if( sender == null || sender.length() == 0 )
			sender = email.getSender();
		if( sender == null )
			sender = "";

		String subject = email.getName();
		if( subject.length() == 0 )
			subject = params.getLocalizer().localize("browseajax.EmptyCol");

		// Normal search shows the creation time; other modes show the item's relevant date.
		long createdDate = (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH ? email.getCreated() : email.getRelevantDate());
		long beginDate = 0, endDate = 0;
		String currentMailboxUID = email.getUuid();
		String parentFolder = null;
		String currentMailbox = null;
		// The mailbox and parent folder are looked up only in normal search, the only mode that
		// writes those two columns.
		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)
		{
			currentMailbox =  ABCache.getMailboxFromUID(currentMailboxUID, ManagementUtil.guessFromNodeSubType(subtype));
			parentFolder = currentMailbox;
			RTNContainer parentNode = email.getParentContainer();
			parentFolder = TableUtils.getParentFolder(parentNode, params.getLocalizer(),
					email.getSubtype());
		}

		if( params.isIncludeBeginDate() )
			beginDate = email.getBegin();
		if( params.isIncludeEndDate() )
			endDate = email.getEnd();

		boolean read = email.isRead();

		RTNID emailId = email.getObjectId();
		Set<RTNAddress> recipients = null;
		if( params.isIncludeRecipients() || params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)
		{
			if( TableUtils.DEBUG )
				System.out.println("getrecipients");

			// The filtered recipients are copied into a TreeSet so they come out sorted and
			// without duplicates; if they cannot be compared, the ClassCastException is logged and
			// the set may stay empty or partly filled.
			recipients = TableUtils.getTrueRecipients(email.getRecipients());
			Set<RTNAddress> s = new TreeSet<RTNAddress>();
			try{
				if(recipients!=null)
					s.addAll(recipients);
			}catch(ClassCastException e){
				log.error("browseAjax: Exception "+e);
			}
			rsize = (s == null ? 0 : s.size());

			if ( rsize > 0 )
			{
				RTNAddress rc[] = new RTNAddress[s.size()];
				s.toArray(rc);
				// Caps the list at MAX_RECIPIENTS. For example, with 14 recipients and a cap of
				// 10, the plain text is "first +" and the HTML list holds the first 10 names
				// separated by line breaks.
				int length = (s.size() <= TableUtils.MAX_RECIPIENTS ? s.size() : TableUtils.MAX_RECIPIENTS);
				reciplist = TableUtils.join(rc, length," +", false);
				htmllist = TableUtils.join(rc, length,"<br>", true);
			}
			else
			{
				if( boxtype == MetaNames.BOXTYPE_PERSONAL )
					reciplist = params.getLocalizer().localize("browseajax.Personal");
			}
		}

		StringBuilder sb = new StringBuilder(8192);

		sb.append("<tr onclick=\"clickRow(this)\"><td width=\"16\" align=\"left\">");

		sb.append("<input type=\"checkbox\" name=\"ItemList\" value=\"");
		sb.append(emailId);

		sb.append("\" onClick=\"");

		sb.append( FUNCTION );

		sb.append("\">");

		sb.append("<td nowrap width=\"30\" valign=\"top\">");

		sb.append("<a title=\"");

		sb.append(params.getLocalizer().localize("quick.view"));

		// The onclick stores the item id in the eid element and calls EList('quickview');
		// returning false keeps the browser from following the href.
		sb.append("\" target=\"qvtarget\" onclick=\"document.getElementById('eid').value='"+emailId+"';EList('quickview');return false\" href=\"quickview_popup.jsp?id="+emailId+"\">");

		sb.append( TableUtils.writeImage(params.getLocalizer().getItemImageName(subtype, read)));

		sb.append("</a>");

		if (IndexUtils.isLitigationHeld(email))
			sb.append(TableUtils.writeImage("small-lock.gif"));

		if (email.getAttachmentCount() > 0 )
			sb.append(TableUtils.writeImage("pprclip.png"));

		sb.append(TableUtils.writeConfidential(email, params.getLocalizer()));

		sb.append(TableUtils.writeTag(email, params.getLocalizer()));

		sb.append("</td>");

		sb.append("<td>");

		sb.append("<a title=\"");

		sb.append(Parm.quote(sender));

		sb.append("\" onclick=\"");

		sb.append(getDoItem(emailId, currentMailboxUID, params));

		sb.append(" return false\" href=\"#\">");

		sb.append(Parm.quote(StringUtils.enforceLimit(sender, TableUtils.FIELD_SIZE)));

		sb.append("</a></td>");

		sb.append("<td>");

		sb.append("<a href=\"#\" title=\"");

		sb.append(Parm.quote(subject));

		sb.append("\" onclick=\"" );

		sb.append(getDoItem(emailId, currentMailboxUID, params));

		sb.append(" return false\">");

		sb.append(Parm.quote(StringUtils.enforceLimit(subject, TableUtils.FIELD_SIZE)));

		sb.append("</a>");
		sb.append("</td>");

		if( params.isIncludeRecipients() || params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)
		{
			// With more than one recipient, the full HTML list goes into a graphic cell behind the
			// plain text cut to 30 characters; a single name or the personal label is written as a
			// plain quoted cell.
			if( rsize > 1 )
				sb.append( TableUtils.writeCell(TableUtils.writeGraphic(htmllist,StringUtils.enforceLimit(reciplist, 30))));
			else
				sb.append(TableUtils.writeCell( Parm.quote(StringUtils.enforceLimit(reciplist, 30))));
		}

		if( params.isIncludeBeginDate() )
			sb.append(TableUtils.writeDate(params.getLocalizer(), beginDate));

		if( params.isIncludeEndDate() )
			sb.append( TableUtils.writeDate(params.getLocalizer(), endDate) );

		sb.append(TableUtils.writeDate(params.getLocalizer(), createdDate));

		if (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH)
		{
			sb.append(TableUtils.writeCell(Parm.quote(StringUtils.enforceLimit(currentMailbox, 30))));
			sb.append(TableUtils.writeCell(Parm.quote(parentFolder)));
		}

		sb.append("</tr>");

		return sb.toString();
	}

	/**
	 * Builds the DoItem call from the item id, the mailbox UID and the id's server id; callers
	 * append " return false" so the "#" link does not navigate.
	 */
	public static String getDoItem(RTNID emailId, String currentMailboxUid, RenderParams params){
		return "DoItem('"+emailId+"','"+currentMailboxUid+"','"+emailId.getServerId()+"');";
	}
}
