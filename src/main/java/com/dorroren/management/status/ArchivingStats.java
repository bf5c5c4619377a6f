/*
 * Renders an HTML table for a list of JobMailbox records: either one row per mailbox with its
 * counts and times, or one row per error message fetched for those mailboxes. render writes the
 * header through appendHeader, collects the rows, orders them with an insertion sort driven by
 * getOrderByValue and MagicComparator, then writes the body. The sort column and direction come
 * from the params handed to SortableTable, and each header link carries the opposite direction for
 * the next request.
 */
package com.dorroren.management.status;

import com.dorroren.cfg.dao.hibernate.ErrorMessageDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ErrorMessage;
import com.dorroren.cfg.model.JobMailbox;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ArchivingStats extends SortableTable
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ArchivingStats.class);
	/**
	 * Rows of the statistics table, and the mailboxes whose errors are fetched for the error
	 * table.
	 */
	List<JobMailbox> jmbs;
	String searchType;
	/**
	 * Affects only the statistics table, where mailboxes with zero errors are left out.
	 */
	boolean errorOnly;
	
	/** 
	 * Create this component by inspecting and displaying the given JobMailboxes.
	 * @param searchType "all" or "errors" for the error table, anything else for the statistics table
	 */
	public ArchivingStats(List<JobMailbox> jmbs, String searchType, OrderedTable params, Localizer localizer, boolean errorOnly){
		super(params, localizer);
		this.jmbs = jmbs;
		this.searchType = searchType;
		this.errorOnly = errorOnly;
	}
	
	
	public String render(String href, int maxRows, boolean fromStats) throws IOException {

		StringBuilder sb = new StringBuilder(32768);
		
		// format the job details
		sb.append("<table style=\"width:100%\">");
		sb.append("<tr style=\"height:40px;text-align:center;\" class=\"view_header\">");
		// "errors" fetches errors of type 1 only, "all" fetches every error of each mailbox, and
		// any other value shows the statistics table.
		final boolean searchErrors = "errors".equals(searchType) || "all".equals(searchType);
		final boolean searchWarnings = "all".equals(searchType);
		String dir = params.getDir();
		if( ! Service.hasLength(dir) ){
			dir = "down";
		}
		// Header links use the opposite direction, so clicking a column reverses the current
		// order.
		String nextDir = "up".equalsIgnoreCase(dir) ? "down" : "up";
		String orderBy = params.getOrder();
		
		if( searchErrors )
		{	// Error details table
			if( ! Service.hasLength(orderBy) ){
				orderBy = "date";
			}
			sb.append(appendHeader("No.", "no", nextDir, dir, null));
			sb.append(appendHeader("Date", "date", nextDir, dir, href));
			sb.append(appendHeader("Error Message", "ErrMsg", nextDir, dir, href));
			sb.append(appendHeader("Error Code", "Code", nextDir, dir, href));
		}
		else   // Stat table
		{	
			if( ! Service.hasLength(orderBy) ){
				orderBy = "ended";
			}
			sb.append(appendHeader(localizer.localize("job.report.col.mailbox"), "mailbox", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.processed"), "processed", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.archived"), "archived", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.criterrors"), "criterr", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.warn"), "warn", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.flagsadvanced"), "flags", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.started"), "started", nextDir, dir, href));
			sb.append(appendHeader(localizer.localize("job.report.col.ended"), "ended", nextDir, dir, href));
		}
		
		sb.append("</tr>");
		
			// With "down", which is also the default, each row is inserted before the first sorted
			// row it compares greater than or equal to; with any other direction, before the first
			// it compares less than or equal to.
			boolean upwards = "down".equalsIgnoreCase(dir);
			List sortedList = null;
			// put all the objects to sort, i.e. error or mailbox objects, in a new list, so later we can insert them in order
			sortedList = new ArrayList(); 
			List rows = jmbs;
			if( searchErrors )
			{
				final ErrorMessageDaoImpl errorMessageDao	= DbManagerSpringImpl.getInstance().getErrorMessageDao();
				List<ErrorMessage> errorMessages = new ArrayList<ErrorMessage>();
				rows = errorMessages;
				for(int i=0; i < jmbs.size(); i++){
					JobMailbox mx = jmbs.get(i);
					// for each mailbox, get their error messages and add them to the rows.
					List<ErrorMessage> errors = null;
					if( searchWarnings ){
						errors = errorMessageDao.getErrorsByJobMailboxId(mx.getId());
					}else if( searchErrors ){
						errors = errorMessageDao.getErrorsByJobMailboxIdAndErrorType(mx.getId(), 1);
					}else{
						/* unpossible */
						errors = errorMessageDao.getErrorsByJobMailboxId(mx.getId());
					}
					if(null != errors){
						errorMessages.addAll(errors);
					}
					// if we have greater/equal to maximum rows, then break.
					if(errorMessages.size() >= maxRows){
						log.info("rows limited to: "+maxRows);
						break;
					}
				}
			}
			
			Comparator magicComparator = new MagicComparator();
			// add first element of rows to sorted list. That is our bootstrap.
			if (rows.size() > 0)
			{
				// Insertion sort seeded with the first row. With values 3, 1, 2, a comparator in
				// natural order and direction "down", the list goes 3, then 3 1, then 3 2 1. Ties
				// insert the new row first, so equal rows come out in reverse input order, and the
				// scan is quadratic in the number of rows.
				sortedList.add(rows.get(0));
				for (int i=1;i<rows.size();i++)
				{
					Object el = rows.get(i);
					// The sort key is recomputed for every comparison rather than cached.
					Object val = null;
					if( el instanceof JobMailbox ){
						val = getOrderByValue((JobMailbox)el, orderBy);
					}else{
						val = getOrderByValue((ErrorMessage)el, orderBy);
					}
					boolean added = false;
					for (int k=0;k<sortedList.size();k++)
					{
						Object ela = sortedList.get(k);
						Object vala = null;
						if( el instanceof JobMailbox ){
							vala = getOrderByValue((JobMailbox)ela, orderBy);
						}else{
							vala = getOrderByValue((ErrorMessage)ela, orderBy);
						}
						if ((upwards && magicComparator.compare(val,vala)>=0) ||
						    (false == upwards && magicComparator.compare(val,vala)<=0))
						{
							sortedList.add(k,el);
							added = true;
							break;
						}
					}
					if (!added)
					{
						sortedList.add(el);
					}
				}
			}

			int rowNum = 1;
			if( searchErrors )
			{   // Error details table
				Iterator<ErrorMessage> it = sortedList.iterator();
				while ( it.hasNext() )
				{
					ErrorMessage e = it.next();
					sb.append("<tr class=\""
							+ (rowNum%2 == 1 ? "secondcolumn" : "firstcolumn")
							+ "\">");
					sb.append("<td>" + rowNum + "</td>");
					// Dates print through Date.toString, in the JVM's default time zone.
					sb.append("<td>" + new Date(e.getDate()).toString() + "</td>");
					// Newlines are replaced after Parm.quote, so the break tags added here do not
					// pass through it.
					sb.append("<td>" + Parm.quote(e.getMessage()).replace("\n", "<BR>") + "</td" + ">"
							+ "<td>" + e.getCode() + "</td>");
					sb.append("</tr>");
					rowNum++;
				}
			}
			else
			{   // Statistics table
				Iterator<JobMailbox> it = sortedList.iterator();
				while ( it.hasNext() )
				{
					//skip this row if error only constraint is on, and the user had no errors
					JobMailbox mx = it.next();
					
					// rowNum still advances for a skipped mailbox, so the row stripes follow the
					// position in the sorted list rather than the rows actually shown.
					if( errorOnly &&
						mx.getErrors() == 0 ){
						rowNum++;
						continue;
					}

					AddressBook abentry = mx.getAbentry();

					// Same text that getOrderByValue builds for "mailbox", so that column sorts by
					// what is displayed.
					String display = abentry.getDisplayName() + "(" + abentry.getEmail() + ")";
					
					// Non-zero error and warning counts below link to the error report with
					// errorType 1 for errors and 0 for warnings; fromstats is 1 when fromStats is
					// true.
					sb.append("<tr class="
							+ (rowNum%2 == 1 ? "secondcolumn" : "firstcolumn")	+ ">");
					//mailbox
					sb.append("<td>" + Parm.quote(display) + "</td>");
					//processed
					sb.append("<td>" + mx.getProcessed() + "</td>");
					//archived
					sb.append("<td>" + mx.getArchived() + "</td>");
					//critical errors
					if (mx.getErrors()>0)
						sb.append("<td><a href=\"report_mailboxerrors.jsp?fromstats="+(fromStats?1:0)+"&jmbID="+mx.getId()+"&errorType=1\" " +
								"style=\"text-decoration: "+
								"underline;color:red\" title=\"Error Details\">" + 
								mx.getErrors() + "</a></td>");
					else
						sb.append("<td>" + mx.getErrors() + "</td>");
					
					//warnings
					if (mx.getWarnings()>0)
						sb.append("<td><a href=\"report_mailboxerrors.jsp?fromstats="+(fromStats?1:0)+"&jmbID="+mx.getId()+"&errorType=0\" " +
								"style=\"text-decoration: "+
								"underline;color:red\" title=\"Warnings Details\">" + 							
								mx.getWarnings() + "</a></td>");
					else
						sb.append("<td>" + mx.getWarnings() + "</td>");
					
					//flags
					sb.append("<td>" + mx.getDateflags() + "</td>");
					//started
					sb.append("<td>" + new Date(mx.getStarted()).toString() + "</td>");
					//ended
					sb.append("<td>" + new Date(mx.getEnded()).toString() + "</td>");
					
					sb.append("</tr>");
				
					rowNum++;
				}
			}

		return sb.toString();
	   } 
	
	/**
	 * Sort key for an error row. An unknown column returns the column name itself, so, if
	 * MagicComparator treats equal strings as equal, every row ties, each is inserted at the front
	 * and the list comes out reversed.
	 */
	public Object getOrderByValue(ErrorMessage errorMessage, String orderBy){
		if( "date".equals(orderBy) ){
			return errorMessage.getDate();
		}else if( "ErrMsg".equals(orderBy) ){
			return errorMessage.getMessage();
		}else if( "Code".equals(orderBy) ){
			return errorMessage.getCode();
		}else{
			return orderBy;
		}
	}
	
	/**
	 * Sort key for a statistics row; unknown columns behave as in the error overload.
	 */
	public Object getOrderByValue(JobMailbox jobMailbox, String orderBy){
		if( "mailbox".equals(orderBy) ){
			AddressBook abentry = jobMailbox.getAbentry();
			return abentry.getDisplayName() + "(" + abentry.getEmail() + ")";
		}else if( "processed".equals(orderBy) ){
			return jobMailbox.getProcessed();
		}else if( "archived".equals(orderBy) ){
			return jobMailbox.getArchived();
		}else if( "criterr".equals(orderBy) ){
			return jobMailbox.getErrors();
		}else if( "warn".equals(orderBy) ){
			return jobMailbox.getWarnings();
		}else if( "flags".equals(orderBy) ){
			return jobMailbox.getDateflags();
		}else if( "started".equals(orderBy) ){
			return jobMailbox.getStarted();
		}else if( "ended".equals(orderBy) ){
			return jobMailbox.getEnded();
		}else{
			return orderBy;
		}
	}
	
	
}
