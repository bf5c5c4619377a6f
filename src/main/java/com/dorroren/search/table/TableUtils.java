/*
 * Static helpers shared by the row renderers. They hold the browse-mode values, column counts and
 * limits, and build HTML for cells, dates, images, tag and confidential markers and placeholder
 * rows, along with recipient filtering and joining. MAX_RECIPIENTS, MAXIMUM_CHILDREN and DEBUG are
 * read from ProgramGlobals once, when the class loads. Placeholder rows span COLUMNS_NORMALSEARCH
 * or COLUMNS_BROWSE cells depending on the browse mode, so these counts must match the columns the
 * renderers write.
 */
package com.dorroren.search.table;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Message;
import com.dorroren.deletion.LiveUserDeletion;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TableUtils
{

	public static final int MAX_RECIPIENTS = ProgramGlobals.getMiscInt("maximum.recipients.browse", 10);
	public static final int FIELD_SIZE = 40;

	/**
	 * Only FROM_NORMALSEARCH is tested for; any other mode is rendered as a plain browse.
	 */
	public static final int FROM_QUCKSEARCH = 1;
	public static final int FROM_NORMALSEARCH = 2;

	public static final int EMAILTYPE_COLUMN = 0;
	public static final int STANDARD_COLUMN = 1;
	public static final int DATE_COLUMN = 2;

	public static final boolean DEBUG = ProgramGlobals
			.getMisc("social.media.render.debug");

	public static final int MAXIMUM_CHILDREN = ProgramGlobals
			.getMiscInt("maximum.children.browse", 5);
	/**
	 * Normal search rows without begin and end dates have eight cells: checkbox, icons, sender,
	 * subject, recipients, date, mailbox and folder.
	 */
	public static final int COLUMNS_NORMALSEARCH = 8;
	public static final int COLUMNS_BROWSE = 6;

	public static StringBuilder writeDeletedRow(RTNMessage message,
			RenderParams params)
	{
		StringBuilder sb = new StringBuilder(64);
		// When live deletion is disabled, an empty builder is returned, so the deleted item
		// produces no row at all.
		if(!LiveUserDeletion.ENABLE)
			return sb;
		int colspan = (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH ? COLUMNS_NORMALSEARCH
				: COLUMNS_BROWSE);
		sb.append("<tr style=\"background-color:#ddd\"><td align=\"center\" colspan=\""
				+ colspan + "\">");
		sb.append(params.getLocalizer().localize("row.deleted"));
		sb.append("</tr>");
		return sb;
	}

	/**
	 * Only social Message items carry a deleted flag; every other item counts as present.
	 */
	public static boolean isDeleted(RTNMessage message)
	{
		if (message instanceof Message)
			return ((Message) message).isDeleted();
		return false;
	}

	public static StringBuilder writeImage(String file)
	{
		return writeImage(file, null);
	}

	public static StringBuilder writeImage(String file, String label)
	{
		// The file name is prefixed with the configured image directory; title and alt are added
		// only for a non-empty label, so writeImage("pprclip.png") yields a bare img tag.
		StringBuilder sb = new StringBuilder(128);
		sb.append("<img src=\"");
		sb.append(ASConfig.getCfg().imagePath());
		sb.append("/");
		sb.append(file);
		sb.append("\"");
		if (!StringUtils.isEmpty(label))
		{
			sb.append(" title=\"" + label + "\" ");
			sb.append(" alt=\"" + label + "\" ");
		}
		sb.append(">");
		return sb;
	}

	public static String writeCell(String content)
	{
		return "<td>" + content + "</td>";
	}

	public static String writeDate(Localizer localizer, long ts)
	{
		// A zero timestamp stands for no date and renders "--"; otherwise the date and time are
		// joined by a non-breaking space.
		if (ts == 0)
			return "<td>--</td>";
		return "<td>" + localizer.getUserDateFromTimeStamp(ts) + "&nbsp;"
				+ localizer.getUserTimeFromTimeStamp(ts) + "</td>";
	}

	public static String writeGraphic(String htmllist, String plaintext)
	{
		// An empty list yields no markup; otherwise the quoted plain text is the link text and the
		// raw HTML list is nested in a span inside it.
		if (htmllist.length() == 0)
			return "";
		StringBuilder sb = new StringBuilder(htmllist.length() * 2);
		sb.append("<A onclick=\"return false\" class=\"mouseOverPop\" style=\"font-weight:none; text-decoration: none\" href=\"#\">");
		sb.append(Parm.quote(plaintext));
		sb.append("<SPAN>");
		sb.append(htmllist);
		sb.append("</span></a>");
		return sb.toString();
	}

	/**
	 * The length must not exceed the list size. For example, [a, b, c] with length 3 gives
	 * "a<br>b<br>c" in HTML mode with "<br>", and "a +" in plain mode with " +". Only HTML mode
	 * quotes the elements.
	 */
	public static String join(List<?> list, int length, String delim,
			boolean isHTML)
	{
		StringBuilder recipList = new StringBuilder(512);
		for (int index = 0; index < length; index++)
		{
			String element = list.get(index).toString();
			if (isHTML)
				element = Parm.quote(element);
			if (recipList.length() == 0)
			{
				recipList.append(element);
			}
			else
			{
				// plain text only shows the first entry followed by the delimiter
				if (!isHTML)
				{
					recipList.append(delim);
					break;
				}
				recipList.append(delim);
				recipList.append(element);
			}
		}
		return recipList.toString();
	}

	public static void writeHeader(Writer out, Localizer localizer,
			String column, int colType) throws IOException
	{
		// In this case column refers to the id of the column
		switch (colType)
		{
			case EMAILTYPE_COLUMN :
				out.write("<th align=\"left\" width=\"16\">");
				break;
			case DATE_COLUMN :
				out.write("<th align=\"left\" style=\"white-space: nowrap\">");
				break;
			default :
				out.write("<th align=\"left\" nowrap>");
				break;
		}
		out.write(localizer.localize(column));
		out.write("</th>");
	}

	public static Set<RTNAddress> getTrueRecipients(Set<? extends RTNAddress> set)
	{
		// Null input gives null; otherwise a new set keeps only the addresses whose type is below
		// 100, and the input is not modified.
		if (set == null)
			return null;
		Set<RTNAddress> replacement = new HashSet<RTNAddress>();
		Iterator<? extends RTNAddress> it = set.iterator();

		while (it.hasNext())
		{

			RTNAddress r = it.next();
			if(r.getType() < 100)
			replacement.add(r);

		}
		return replacement;
	}

	/**
	 * Array form of the List join, with the same rules; with length 1 both modes return just the
	 * single element.
	 */
	public static String join(RTNAddress[] rc, int length, String delim,
			boolean isHTML)
	{
		StringBuilder recipList = new StringBuilder(512);
		for (int index = 0; index < length; index++)
		{
			String recipelement = rc[index].toString();
			if (isHTML)
				recipelement = Parm.quote(recipelement);
			if (recipList.length() == 0)
			{
				recipList.append(recipelement);
			}
			else
			{
				// plain text only shows the first entry followed by the delimiter
				if (!isHTML)
				{
					recipList.append(delim);
					break;
				}
				recipList.append(delim);
				recipList.append(recipelement);
			}
		}
		return recipList.toString();
	}

	public static int getTrueSubType(RTNMessage email)
	{
		int subtype = email.getSubtype();
		// Group and dummy items take their subtype from the expire value instead; for example,
		// expire 3 gives 3, while Integer.MAX_VALUE or more gives 0.
		if (unusualItem(email))
			subtype = (email.getExpire() < Integer.MAX_VALUE ? (int) email
					.getExpire() : 0);
		return subtype;
	}

	public static boolean unusualItem(RTNMessage email)
	{
		return (email.getSubtype() == MetaNames.GROUP_ITEM)
				|| (email.getSubtype() == MetaNames.DUMMY_ITEM);
	}

	public static StringBuilder writeTag(RTNMessage email, Localizer localizer)
	{
		StringBuilder sb = new StringBuilder();
		// Untagged items get no markup; tagged items get a certificate icon whose mouseover shows
		// a tooltip loaded from the tag page for this item id.
		if (!email.hasTag())
			return sb;
		sb.append("<a ");

		String base = ASConfig.getCfg().getRUPath() + "/tagForMessage.jsp?iid=";

		sb.append("onmouseover=\"balloonBox.showTooltip(event,'url:");
		sb.append(base);
		sb.append(email.getObjectId());
		sb.append("')\"");
		sb.append(" href=\"#\">");
		sb.append(writeImage("certificate.png"));
		sb.append("</a>");
		return sb;
	}

	public static StringBuilder writeConfidential(RTNMessage email,
			Localizer localizer)
	{
		StringBuilder sb = new StringBuilder();
		// Only confidential items get the icon, with the localized confidential text as its title
		// and alt.
		if (!email.isConfidential())
			return sb;
		sb.append(writeImage("safe9.png", localizer.localize("rule.confidential")));
		return sb;
	}

	public static StringBuilder writeConfidentialNoAccess(
			RenderParams params)
	{
		StringBuilder sb = new StringBuilder(64);
		// Unlike writeDeletedRow, this placeholder is always written, whatever the deletion
		// setting.
		int colspan = (params.getBrowseMode() == TableUtils.FROM_NORMALSEARCH ? COLUMNS_NORMALSEARCH
				: COLUMNS_BROWSE);
		sb.append("<tr style=\"background-color:#ddd\"><td align=\"center\" colspan=\""
				+ colspan + "\">");
		sb.append(params.getLocalizer().localize("row.confidential"));
		sb.append("</tr>");
		return sb;
	}

	/**
	 * Retrives a parent folder from an RTN container
	 *
	 * @param parentNode the RTN container
	 * @param localizer the localizer
	 * @param subtype the subtype of the message this parent belongs to
	 * @return the name of the parent folder
	 */
	public static String getParentFolder(RTNContainer parentNode, Localizer localizer, int subtype)
	{
		// A null parent yields null, a nameless parent "unknown", a folder its localized name for
		// the system guessed from the subtype, and any other container its raw name.
		String parentFolder = null;

		if (parentNode != null)
		{
			if( parentNode.getName() == null)
				return "unknown";

			if (parentNode instanceof RTNFolder)
			{
				return localizer.getLocalizedFolderName((RTNFolder) parentNode,
						ManagementUtil.guessFromNodeSubType(subtype).toMessageSystem());
			}
			else
			{
				return parentNode.getName();
			}
		}
		return parentFolder;
	}
}
