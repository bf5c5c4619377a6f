/*
 * Renders one page of archived messages as an HTML table for an AJAX browse or quick-search view.
 * The constructor fixes which optional columns appear, the mode, the page size and whether a
 * previous page exists. outputTable writes the header row, then the body. The body is either a
 * single row spanning every column that names the searched date range, or one row per message from
 * a renderer chosen for that message. Rows are shaded alternately. Hidden inputs DP, DN and SC
 * follow, telling the page script whether previous and next navigation apply.
 */
package com.dorroren.search;

import com.dorroren.dao.RTNMessage;
import com.dorroren.search.table.Localizer;
import com.dorroren.search.table.RenderParams;
import com.dorroren.search.table.RenderRow;
import com.dorroren.search.table.RenderRowFactory;
import com.dorroren.search.table.TableUtils;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

public final class BrowseAjax {
  /**
   * browseMode values; only FROM_BROWSE makes outputTable count rendered rows toward the next-page
   * decision.
   */
  public static final int FROM_BROWSE = 0;
  public static final int FROM_QUCKSEARCH = 1;

  /**
   * Read from TableUtils when the class loads; when true, a trace line is printed for each row.
   */
  public static final boolean DEBUG = TableUtils.DEBUG;

  private final boolean includeRecipients;
  private final boolean includeBeginDate;
  private final boolean includeEndDate;

  /**
   * When true, outputTable never reads the message list, so the list may then be null.
   */
  private final boolean noItemsFound;
  private final long dateBegin;
  private final long dateEnd;

  private final int browseMode;
  /**
   * Threshold for the next-page flag: the count must reach this value for DN to be 1.
   */
  private final int pageRows;
  
  private final boolean displayPrev;
  
  public BrowseAjax(final boolean includeRecipients, final boolean includeBeginDate,
      final boolean includeEndDate, final boolean noItemsFound, final long dateBegin,
      final long dateEnd, final int browseMode, final int pageRows, final boolean displayPrev) {
    super();
    this.pageRows = pageRows;
    this.browseMode = browseMode;
    this.includeRecipients = includeRecipients;
    this.includeBeginDate = includeBeginDate;
    this.includeEndDate = includeEndDate;
    this.noItemsFound = noItemsFound;
    this.dateBegin = dateBegin;
    this.dateEnd = dateEnd;
    this.displayPrev = displayPrev;
    
  }

  public void outputTable(final Localizer localizer, final Writer out, final List<RTNMessage> list,
      long ptotalCount) throws RuntimeException, IOException {

    long totalCount = ptotalCount;
    // Base columns are the checkbox, type, from, subject and date. Each optional column adds one,
    // so the no-items row's colspan covers the full width; for example, with all three options on
    // it is 8.
    int colCount = 5;


    final String function = "enhancedSetChecked(this)";

    StringBuilder sb = new StringBuilder(1024);
    sb.append(
        "<table summary=\"messagelist\" class=\"small list scrollTable\" cellpadding=0 cellspacing=0 border=\"0\" style=\"width: 99.9%\">");
    sb.append("<thead class=\"fixedHeader\">");
    sb.append("<tr ><th align=\"left\" width=\"16\">");
    sb.append("<input type=\"checkbox\" name=\"SelectAll\" onclick=\"");
    sb.append(function);
    sb.append("\">");
    sb.append("</th>");

    out.write(sb.toString());

    TableUtils.writeHeader(out, localizer, "Column.EMailType", 0);

    TableUtils.writeHeader(out, localizer, "Column.From", 1);

    TableUtils.writeHeader(out, localizer, "Column.Subject", 1);

    if (includeRecipients) {
      TableUtils.writeHeader(out, localizer, "Column.Recipients", 1);
      colCount++;
    }
    if (includeBeginDate) {
      TableUtils.writeHeader(out, localizer, "Column.BeginDate", 1);
      colCount++;
    }
    if (includeEndDate) {
      TableUtils.writeHeader(out, localizer, "Column.EndDueDate", 1);
      colCount++;
    }

    TableUtils.writeHeader(out, localizer, "Column.Date", 2);

    out.write("</tr></thead>");
    
    out.write("<tbody id=\"ChunkNum\" class=\"scrollContent\">");

    if (noItemsFound) {
      out.write("<tr><td colspan=\"");
      out.write((colCount) + "");
      out.write("\">");
      // Begin and end of the range, each as a localized date and time, passed as the two
      // parameters of the no-items message.
      String[] p = {localizer.getUserDateFromTimeStamp(dateBegin) + " "
          + localizer.getUserTimeFromTimeStamp(dateBegin),
          localizer.getUserDateFromTimeStamp(dateEnd) + " "
          + localizer.getUserTimeFromTimeStamp(dateEnd)};
      out.write(localizer.localize("browseajax.NoItems", p));
      out.write("</td></tr>");
    } else {

      // Starts with the even flag true; the loop flips it before each row, so the first row is
      // rendered with even false, the second with true, and so on.
      RenderParams params = new RenderParams(includeRecipients, includeBeginDate, includeEndDate,
          browseMode, localizer, true);

      Iterator<RTNMessage> it = list.iterator();
      while (it.hasNext()) {
        if (DEBUG) {
          System.out.println("TRACE: Hitting a new List item");

        }

        // In quick-search mode the count is never incremented, so the next-page flag depends only
        // on ptotalCount.
        if (browseMode == BrowseAjax.FROM_BROWSE) {
          totalCount++;
        }

        RTNMessage message = it.next();

        RenderRow render = RenderRowFactory.getRenderer(message);

        // alternate the colour of the row
        params = new RenderParams(params.isIncludeRecipients(), params.isIncludeBeginDate(),
            params.isIncludeEndDate(), params.getBrowseMode(), params.getLocalizer(),
            !params.isEven());
        out.write(render.render(message, params));
      }
    }

    // Example: pageRows 50, ptotalCount 0, browse mode with 50 messages gives a count of 50, which
    // is at least 50, so DN is 1. With 49 messages DN is 0. DN is always 0 when no items were
    // found.
    final boolean displayNext = (totalCount >= pageRows) && !noItemsFound;

    sb = new StringBuilder(512);

    sb.append("</tbody></table>");
    sb.append("<input type=\"hidden\" id=\"DP\" value=\"");
    sb.append(displayPrev ? "1" : "0");
    sb.append("\">");
    sb.append("<input type=\"hidden\" id=\"DN\" value=\"");
    sb.append(displayNext ? "1" : "0");
    sb.append("\">");
    // SC is written as 1 in every case.
    sb.append("<input type=\"hidden\" id=\"SC\" value=\"1\">");
    
    out.write(sb.toString());
    
  }

}
