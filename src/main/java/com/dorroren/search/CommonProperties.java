/*
 * Renders the header of an archived message held by an IRender, either as HTML tables or as plain
 * text, with labels taken from a Localizer. The HTML form lists attachments with Open and Save
 * links, which depend on the session's attachment right, and adds linked rows for the parent
 * message and for forwarded items. The text form only names these. initializeRender loads a render
 * for a node and UID and rejects it when any message it finds fails the session's UID check.
 * determineURL builds the download URL for the message body, and the session passed at
 * construction is the only shared state.
 */
package com.dorroren.search;

import com.dorroren.dao.RTNMessage;
import com.dorroren.engine.IRender;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpSession;

public class CommonProperties
{
	/**
	 * Read by canView for the ACL rights and by initializeRender for the UID check, so both
	 * results depend on who owns this session.
	 */
	private final HttpSession session;

	public CommonProperties(final HttpSession session)
	{
		this.session = session;
	}

	/**
	 * Fill Writer with HTML header of audit email
	 * 
	 * @param out
	 * @param UID
	 */
	public void getHeadersInHTML(Localizer localizer, Writer out, IRender render, String UID, boolean includeLinks) throws IOException
	{

		// Used here only by writeItem, which needs the image path for the envelope icon.
		ASConfig cfg = ASConfig.getCfg();

		// Read once per call; each attachment row then combines it with that row's body-text and
		// archived state.
		final boolean canViewAttachments = canView();
		boolean viewThis = true;
		String PN = "", ctype = "", auditTitle, unmodifiedName;
		int tIndex;
		boolean isBodyText = false;

		// Date and time both come from the same creation timestamp and are shown together on the
		// From row.
		String date = localizer.getUserDateFromTimeStamp(render.getCreated());
		String time = localizer.getUserTimeFromTimeStamp(render.getCreated());

		// First table: the From row, then To, CC and BCC rows only when those lists are non-empty,
		// then Subject; every message value passes through Parm.quote before it goes into the
		// HTML.
		out.write("<table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$

		out.write("<td align=right class=\"item_msghdr_field\">\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write(localizer.localize("Common.From")); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("</td>\r\n");
		out.write("	<td align=left class=\"item_msghdr_value\">");
		out.write(Parm.quote(render.getSender()));
		out.write("</td>\r\n");
		out.write("	<td align=right nowrap class=\"item_msghdr_value\">");
		out.write(date);
		out.write("&nbsp;");
		out.write(time);
		out.write("</td>\r\n");
		out.write("</tr>\r\n");

		if (render.getToList().size() > 0)
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("		<td align=right class=\"item_msghdr_field_top\">"); // //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$
			out.write(localizer.localize("Common.To")); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write("		<td align=left colspan=2 class=\"item_msghdr_value\">"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write(Parm.quote(render.getListFromVector(render.getToList(), 0)));
			out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write("	</tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		}
		if (render.getCcList().size() > 0)
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("		<td align=right class=\"item_msghdr_field_top\">"); // //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write(localizer.localize("Common.CC")); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write("		<td align=left colspan=2 class=\"item_msghdr_value\">"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write(Parm.quote(render.getListFromVector(render.getCcList(), 0)));
			out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write("	</tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		}
		if (render.getBccList().size() > 0)
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("		<td align=right class=\"item_msghdr_field_top\">"); // //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$
			out.write(localizer.localize("Common.BCC")); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write("		<td align=left colspan=2 class=\"item_msghdr_value\">"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write(Parm.quote(render.getListFromVector(render.getBccList(), 0)));
			out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			out.write("		\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	</tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		}
		out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("		<td align=right class=\"item_msghdr_field\">"); // //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$
		out.write(localizer.localize("Common.Subject")); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out.write("		<td align=left colspan=\"2\" class=\"item_msghdr_value\">"); // $NON-NLS-1$
		out.write(Parm.quote(render.getSubject()));
		out.write("</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out.write("	</tr>\r\n"); // $NON-NLS-3$ //$NON-NLS-1$

		out.write("</table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		// now list all the components that could be downloaded

		if (render.getAttName().size() > 0)
		{

			// The label cell spans one row for itself plus one per attachment, so 3 attachments
			// give rowspan="4".
			out.write("\r\n");
			out.write("<table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<td align=right valign=\"top\" class=\"item_msghdr_field\"  ");
			out.write(" rowspan=\"" + (render.getAttName().size() + 1) + "\">\r\n");
			out.write("	");
			out.write(localizer.localize("Common.Attachments")); // $NON-NLS-2$//$NON-NLS-1$
			out.write("\r\n");
			out.write("	</td></tr>\r\n");

			for (int ll = 0; ll < render.getAttName().size(); ll++)
			{
				// Name fallback: the attachment name, else its content type, else "unknown." plus
				// its ID. The name, type, ID and size lists are read at the same index, so they
				// must stay the same length and order.
				PN = render.getAttName().get(ll).toString();

				if (PN.length() == 0)
					PN = render.getAttContentType().get(ll).toString();

				if (PN.length() == 0)
					PN = "unknown." + render.getAttID().get(ll).toString();

				// Encoded before PN is cut to 30 characters or replaced by a body label, so the
				// link carries the full name while the cell shows the short one.
				unmodifiedName = Base64.encodeBytes(PN.getBytes("UTF-8"), 24);

				// The audit title joins subject and name, e.g. "Invoice: a.pdf", and is encoded
				// the same way as the name.
				auditTitle = Base64.encodeBytes((render.getSubject() + ": " + PN).getBytes("UTF-8"), 24);

				PN = StringUtils.enforceLimit(PN, 30);

				ctype = render.getAttContentType().get(ll).toString();
				// Angle brackets and double quotes are stripped because ctype goes raw into the
				// target attribute of the link.
				ctype = ctype.replaceAll("<|>|\"", "");

				// Any type containing "bodytext/" counts as a body part, and its display name
				// becomes the rest of the type in upper case; e.g. "bodytext/rtf" shows "RTF".
				// Plain, html and properties get localized labels instead.
				tIndex = ctype.indexOf("bodytext/"); // $NON-NLS-1$ hard coded bodytext
				isBodyText = (tIndex == -1) ? false : true;
				if (isBodyText)
				{
					PN = ctype.substring("bodytext/".length()).toUpperCase(); // //$NON-NLS-1$ //$NON-NLS-1$
					if (ctype.equals("bodytext/plain"))
						PN = localizer.localize("Common.BodyText"); // $NON-NLS-1$
					if (ctype.equals("bodytext/html"))
						PN = localizer.localize("Common.BodyHTML"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if (ctype.equals("bodytext/properties"))
						PN = localizer.localize("Common.BodyProperties"); // //$NON-NLS-1$ //$NON-NLS-2$
				}

				// A negative stored size marks the part as not archived, and its absolute value is
				// shown; e.g. "-2048" prints "2048 bytes" and gives no links.
				long myAttSize = StringUtils.stringToLong(render.getAttSize().get(ll).toString(), 0);
				boolean notArchived = (myAttSize < 0);
				if (notArchived)
					myAttSize = Math.abs(myAttSize);

				// Links need the attachment right or a body part, and a part that is not archived
				// never gets links, even for body text.
				viewThis = (canViewAttachments || isBodyText) && (!notArchived);

				out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
				out.write("		<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
				out.write("			<td align=left class=\"item_msghdr_value\" valign=\"top\" nowrap>"); // //$NON-NLS-1$ //$NON-NLS-2$
				out.write(Parm.quote(PN));
				out.write("&nbsp;("); // $NON-NLS-2$ //$NON-NLS-1$
				out.write(myAttSize + " bytes"); // $NON-NLS-2$ //$NON-NLS-1$
				out.write(")</td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				out.write("			<td align=left width=\"85%\" valign=\"top\">\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
				out.write("			");
				// Link parameters are packed into the target attribute as key&&&value pairs joined
				// by "|||" for the ClickMe handler; download=0 opens the part and download=1 saves
				// it. Open is left out when DISABLE_OPEN_ATTACHMENT is set, but Save is always
				// written.
				if ((includeLinks) && (viewThis))
				{
					out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
					out.write("				");
					if (!ProgramGlobals.DISABLE_OPEN_ATTACHMENT)
					{
						out.write("<a target=\"fn&&&");
						out.write(unmodifiedName);
						out.write("|||docId&&&");
						out.write(render.getAttID().get(ll).toString());
						out.write("|||ct&&&");
						out.write(ctype);
						out.write("|||auditTitle&&&");
						out.write(auditTitle);
						out.write("|||fromrender&&&1|||get&&&1|||download&&&0\" href=\"#\" onclick=\"return ClickMe(this)\">["); // //$NON-NLS-1$
						out.write(localizer.localize("Common.Open")); // $NON-NLS-2$ //$NON-NLS-1$//$NON-NLS-2$
						out.write("]</a>");
					}
					out.write("&nbsp;\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
					out.write("				<a target=\"fn&&&");
					out.write(unmodifiedName);
					out.write("|||docId&&&");
					out.write(render.getAttID().get(ll).toString());
					out.write("|||ct&&&");
					out.write(ctype);
					out.write("|||auditTitle&&&");
					out.write(auditTitle);
					out.write("|||fromrender&&&1|||get&&&1|||download&&&1\" href=\"#\" onclick=\"return ClickMe(this)\">["); // //$NON-NLS-1$
					out.write(localizer.localize("Common.Save")); // $NON-NLS-2$ //$NON-NLS-1$//$NON-NLS-2$
					out.write("]</a></td>\r\n"); // $NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				else if (notArchived)
				{
					out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
					out.write("					(");
					out.write(localizer.localize("download.NoDoc")); // $NON-NLS-1$ //$NON-NLS-2$
					out.write(")\r\n");
				}
				out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
				out.write("		</tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			}
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("</table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		}
		// A parent message adds one linked row under a label cell with rowspan 2, which covers the
		// label row plus that single item.
		final RTNMessage parent = render.getParentMessage();
		if (parent != null)
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("<table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<td align=right valign=\"top\" class=\"item_msghdr_field\"  rowspan=\"2\">"); // //$NON-NLS-2$ //$NON-NLS-1$ //$NON-NLS-3$
			out.write(localizer.localize("Common.Parent")); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("</td></tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			writeItem(localizer, out, UID, includeLinks, cfg, parent.getObjectId() + "", parent.getName());
			out.write("\r\n"); // $NON-NLS-1$ //$NON-NLS-1$
			out.write("</table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("<br><br>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		}
		// One row per forwarded item, with the label spanning the item count plus one, as in the
		// attachments table.
		final List<IRender.ForwardedItem> forwarded = render.getForwardedItems();
		if (!forwarded.isEmpty())
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("<table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("	<td align=right valign=\"top\" class=\"item_msghdr_field\"  rowspan=\"" + (forwarded.size() + 1) + "\">"); // //$NON-NLS-2$
			out.write(localizer.localize("Common.Forwarded")); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("</td></tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			for (IRender.ForwardedItem item : forwarded)
				writeItem(localizer, out, UID, includeLinks, cfg, item.getID() + "", item.getSubject()); // $NON-NLS-1$
			out.write("\r\n"); // $NON-NLS-1$ //$NON-NLS-1$
			out.write("</table>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$

		}

		out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("<br><br>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * True only when the session token's ACLRights value contains "user.attachment".
	 */
	private boolean canView()
	{
		final boolean canViewAttachments = SessionToken.doesTokenContainValue(session, "ACLRights", "user.attachment", false);
		return canViewAttachments;
	}

	/**
	 * Writes one table row for a related message. With links it is an anchor that calls DoItem on
	 * the opener window with the item ID and the quoted UID, labelled with the subject cut to 25
	 * characters. Without links it shows only the icon and the envelope label.
	 */
	private void writeItem(final Localizer localizer, final Writer out, String UID, boolean includeLinks, ASConfig cfg, String itemID, String itemSubject)
			throws IOException
	{
		out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("		<tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("			<td align=left class=\"item_msghdr_value\" valign=\"top\" nowrap>\r\n"); // //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		out.write("			");
		if (includeLinks)
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("				<a class=\"overit\" style=\"color:white\" href=\"#\" onclick=\"parent.window.opener.DoItem('");
			out.write(itemID + "','");
			out.write(Parm.quote(UID));
			out.write("');return false;\">\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("					<img style=\"vertical-align:middle\" src=\"");
			out.write(cfg.imagePath());
			out.write("/mail_unread.gif\"><span style=\"color:red\">");
			// An empty subject falls back to the localized envelope label, which is not quoted
			// because it comes from the localizer.
			String o = StringUtils.isEmpty(itemSubject) ? localizer.localize("Common.Envelope") : Parm.quote(StringUtils.enforceLimit(itemSubject, 25));
			out.write(o);
			out.write("</span>\r\n"); // $NON-NLS-1$ //$NON-NLS-1$
			out.write("				</a></td>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("			");
		}
		else
		{
			out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
			out.write("					<img src=\"");
			out.write(cfg.imagePath());
			out.write("/mail_unread.gif\">");
			out.write(localizer.localize("Common.Envelope")); // $NON-NLS-1$
			out.write("\r\n"); // $NON-NLS-1$ //$NON-NLS-1$
			out.write("			");
		}
		out.write("\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
		out.write("		</tr>\r\n"); // $NON-NLS-2$ //$NON-NLS-1$
	}

	/**
	 * Fill Writer with Text header of audit email
	 * 
	 * @param out
	 */
	public void getHeadersInText(Localizer localizer, Writer out, IRender render) throws IOException
	{

		// Same fields as the HTML form but written unquoted as plain text, with no links and no
		// table layout; unlike the HTML form, the date comes first on its own line.
		String PN = "", ctype = "";
		int tIndex;
		boolean isBodyText = false;

		String date = localizer.getUserDateFromTimeStamp(render.getCreated());
		String time = localizer.getUserTimeFromTimeStamp(render.getCreated());

		out.write(localizer.localize("Column.Date")); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(": "); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(date);
		out.write(" ");
		out.write(time);
		out.write("\r\n");

		out.write(localizer.localize("Common.From")); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(" "); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(render.getSender());
		out.write("\r\n");

		if (render.getToList().size() > 0)
		{
			out.write(localizer.localize("Common.To")); // $NON-NLS-1$ //$NON-NLS-1$
			out.write(" "); // $NON-NLS-1$ //$NON-NLS-1$
			out.write(render.getListFromVector(render.getToList(), 0));
			out.write("\r\n");
		}
		if (render.getCcList().size() > 0)
		{
			out.write(localizer.localize("Common.CC")); // $NON-NLS-1$ //$NON-NLS-1$
			out.write(" "); // $NON-NLS-1$ //$NON-NLS-1$
			out.write(render.getListFromVector(render.getCcList(), 0));
			out.write("\r\n");
		}
		if (render.getBccList().size() > 0)
		{
			out.write(localizer.localize("Common.BCC")); // $NON-NLS-1$ //$NON-NLS-1$
			out.write(" "); // $NON-NLS-1$ //$NON-NLS-1$
			out.write(render.getListFromVector(render.getBccList(), 0));
			out.write("\r\n");
		}
		out.write(localizer.localize("Common.Subject")); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(" "); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(render.getSubject());
		out.write("\r\n");

		if (render.getAttName().size() > 0)
		{

			out.write(localizer.localize("Common.Attachments")); // $NON-NLS-1$ //$NON-NLS-1$
			out.write("\r\n");

			for (int ll = 0; ll < render.getAttName().size(); ll++)
			{
				// Same name fallback as the HTML form, but the name is neither truncated nor
				// encoded here.
				PN = render.getAttName().get(ll).toString();

				if (PN.length() == 0)
					PN = render.getAttContentType().get(ll).toString();

				if (PN.length() == 0)
					PN = "unknown." + render.getAttID().get(ll).toString();

				ctype = render.getAttContentType().get(ll).toString();

				tIndex = ctype.indexOf("bodytext/"); // //$NON-NLS-1$ //$NON-NLS-1$
				isBodyText = (tIndex == -1) ? false : true;
				if (isBodyText)
				{
					PN = ctype.substring("bodytext/".length()).toUpperCase(); // //$NON-NLS-1$ //$NON-NLS-1$
					if (ctype.equals("bodytext/plain"))
						PN = localizer.localize("Common.BodyText"); // //$NON-NLS-1$ //$NON-NLS-1$//$NON-NLS-2$
					if (ctype.equals("bodytext/html"))
						PN = localizer.localize("Common.BodyHTML"); // //$NON-NLS-1$ //$NON-NLS-1$//$NON-NLS-2$
					if (ctype.equals("bodytext/properties"))
						PN = localizer.localize("Common.BodyProperties"); // //$NON-NLS-1$
				}

				// The negative-size marker only changes the shown size to its absolute value; the
				// text form writes no archived note.
				long myAttSize = StringUtils.stringToLong(render.getAttSize().get(ll).toString(), 0);
				boolean notArchived = (myAttSize < 0);
				if (notArchived)
					myAttSize = Math.abs(myAttSize);

				out.write("	"); // //$NON-NLS-1$ //$NON-NLS-1$
				out.write(PN);
				out.write(" ("); // //$NON-NLS-1$ //$NON-NLS-1$
				out.write(myAttSize + " bytes"); // //$NON-NLS-1$ //$NON-NLS-1$
				out.write(")"); // //$NON-NLS-1$ //$NON-NLS-1$
				out.write("\r\n"); // //$NON-NLS-1$ //$NON-NLS-1$
			}
			out.write("\r\n"); // //$NON-NLS-1$ //$NON-NLS-1$
		}

		// Always written, as yes or no, because the text form does not list the forwarded items.
		out.write(localizer.localize("Common.Forwarded")); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(" "); // $NON-NLS-1$ //$NON-NLS-1$
		out.write(render.getForwardedItems().size() > 0 ? localizer.localize("status.enabled.yes") : localizer.localize("status.enabled.no")); // $NON-NLS-1$
		out.write("\r\n"); // $NON-NLS-1$ //$NON-NLS-1$
		out.write("\r\n"); // $NON-NLS-1$ //$NON-NLS-1$

	}

	/**
	 * Will take the UID and nodeID and retrieve the associated rendering information
	 * 
	 * @param UID
	 * @param nodeID
	 * @return
	 */
	public IRender initializeRender(Object nodeID, String UID)
	{
		// The render comes from the storage factory for this node and UID, and all later steps run
		// on it.
		final IRender render = StorageEngineAbstractionFactory.getRender(nodeID, UID);

		/*
		 * Flag to ensure the UID passed in through the URL matches the UID in the session token -- otherwise possible hijack
		 */
		boolean hacker = false;
		// Stays false when the top query returns no messages, and that case returns null.
		boolean foundItem = false;
		try
		{
			// Every top-level message's UUID is checked against the session. One failing check
			// sets hacker, but the loop still populates the remaining envelopes, and any failure
			// makes the method return null.
			List<? extends RTNMessage> list = render.performStoreQuery(IRender.QueryType.Top);

			for (RTNMessage email : list)
			{
				String nUID = email.getUuid();
				if (!SessionToken.isSafeUID(session, nUID))
				{
					hacker = true;
				}
				foundItem = true;
				render.populateRoutingEnvelope(email, true);
			}
			if (!foundItem || hacker)
				return null;
			else
			{
				// Forwarded items are loaded only after every envelope has passed the UID check.
				render.populateForwardedNodeList();
				return render;
			}
		}
		catch (final RuntimeException e)
		{
			// A runtime failure is reported under "render_top", the render is closed with force,
			// and null is returned.
			ErrorHandle.reportError("render_top", e);
			render.close(true);
			return null;
		}
		finally
		{
			// Runs on every exit: after the forced close in the catch, and also when the render is
			// returned to the caller.
			render.close(false);
		}

	}

	/**
	 * Pairs a status code with a URL; the URL is null whenever the code is NO_TEXT.
	 */
	public static class RenderResult
	{
		public static final int OK = 0;
		public static final int NO_TEXT = 1;

		private final int code;
		private final String url;

		public RenderResult(int code, String url)
		{
			this.code = code;
			this.url = url;
		}

		public int getCode()
		{
			return code;
		}

		public String getUrl()
		{
			return url;
		}
	}

	/**
	 * When TEST_RENDER_PAGE has length, that page under the RU path is returned at once. Otherwise
	 * the HTML body is used when its hash is non-empty, else the text body, and NO_TEXT is
	 * returned when both hashes are empty. The URL carries docId, node, UID and content type with
	 * angle brackets stripped, plus the name and subject encoded as in the header links. UTF-8
	 * support is required of every Java platform, so the encoding catch should not be reached.
	 */
	public RenderResult determineURL(IRender r, boolean loadImg)
	{
		final ASConfig cfg = ASConfig.getCfg();
		if (Service.hasLength(ProgramGlobals.TEST_RENDER_PAGE))
		{
			return new RenderResult(RenderResult.OK, cfg.getRUPath() + "/" + ProgramGlobals.TEST_RENDER_PAGE);
		}

		String ourID = "";

		String fn = "";
		String ct = "";

		if (r.getHtmlHash().length() > 0)
		{
			ourID = r.getHtmlHash();
			fn = r.getHtmlName();
			ct = r.getHTMLCT();
		}
		else
		{
			ourID = r.getTextHash();
			fn = r.getTextName();
			ct = r.getTextCT();
		}

		if (ourID.length() == 0)
		{
			return new RenderResult(RenderResult.NO_TEXT, null);
		}

		final String auditTitle = r.getSubject();
		final String myurl;
		try
		{
			myurl = cfg.getRUPath() + "/download.jsp?get=1" + "&download=0" + "&docId=" + ourID + "&n=" + r.getNodeID() + "&u=" + r.getUID().replaceAll("<|>", "")
					+ "&ct=" + ct.replaceAll("<|>", "") + "&fn=" + Base64.encodeBytes(fn.getBytes("UTF-8"), 24) + "&loadImg=" + loadImg + "&auditTitle="
					+ Base64.encodeBytes(auditTitle.getBytes("UTF-8"), 24);
		}
		catch (final UnsupportedEncodingException e)
		{
			return new RenderResult(RenderResult.NO_TEXT, null);
		}
		return new RenderResult(RenderResult.OK, myurl);
	}
}
