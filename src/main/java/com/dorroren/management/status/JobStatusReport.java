/*
 * Renders the job status table as an HTML string and can also mail it. render first writes a
 * header row of sortable column links. It then orders the jobs by the chosen column with an
 * insertion sort and writes one row per job, taking each cell value from JobStatusReportUtil. Jobs
 * loaded from the database are cached per report in jobMap through getJob, and row classes
 * alternate through the inherited nextBackground. mailReport builds a non-interactive English
 * report ordered by end time and sends it as HTML mail.
 */
package com.dorroren.management.status;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.management.Job;
import com.dorroren.management.ManagementUtil;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JobStatusReport extends SortableTable {

	/**
	 * Formats Done percentages and message rates with at most two decimals, so 12.3456 prints as
	 * 12.35.
	 */
	private final DecimalFormat df = new DecimalFormat();
	/**
	 * Cache of loaded jobs keyed as type + "." + job id, filled by getJob and kept for the life of
	 * this report instance.
	 */
	private final Map<String, Job> jobMap = new HashMap<String, Job>();
	public JobStatusReport(JobStatusReportParams params, Localizer localizer) {
		super(params, localizer);
		df.setMaximumFractionDigits(2);
	}

	public String render(String href) throws IOException {
		String dir = params.getDir();
		// Each header link asks for the opposite of the current direction, so clicking the sorted
		// column flips it; any value other than "up" (case ignored) leads to "up".
		String nextDir = "up".equalsIgnoreCase(dir) ? "down" : "up";
		String anyActiveJob = "#";
		StringBuilder sb = new StringBuilder(32768);
		sb.append("<table id=\"job.");
		sb.append( anyActiveJob + "\">");
		sb.append( "<tr style=\"height:40px;text-align:center;\" class=\"");
		sb.append( nextBackground() );
		sb.append( "\">");
		sb.append( appendHeader( localizer.localize( "jobreport.Name" ), "Name", nextDir, dir, href ) );
		sb.append( appendHeader( localizer.localize( "jobreport.Done" ), "Done",  nextDir, dir, href ) );
		sb.append( appendHeader( localizer.localize( "jobreport.Boxes" ), "Boxes",  nextDir, dir, href ) );
		sb.append(	appendHeader( localizer.localize( "jobreport.Msgs" ), "Msgs",  nextDir, dir, href ));
		sb.append( 	appendHeader( localizer.localize( "jobreport.Msgssec" ), "Msgssec", nextDir, dir, href ));
		sb.append( 	appendHeader( localizer.localize( "jobreport.Errors" ), "Errors",  nextDir, dir, href ));
		sb.append( 	appendHeader( localizer.localize( "jobreport.Start" ), "Start",  nextDir, dir, href ));
		sb.append( 	appendHeader( localizer.localize( "jobreport.End" ), "End",  nextDir, dir, href ));
		sb.append( 	appendHeader( localizer.localize( "jobreport.RunTime" ), "RunTime",  nextDir, dir, href ));
		sb.append( 	appendHeader( localizer.localize( "jobreport.Worker" ), "Worker",  nextDir, dir, href ));
		sb.append( "</tr>" );

		ASConfig cfg = ASConfig.getCfg();
		String orderBy = params.getOrder();
		// upwards is true only for "down", and the insertion below then builds a descending list;
		// any other direction builds an ascending one.
		boolean upwards = "down".equalsIgnoreCase(dir);
		JobStatusReportUtil jsru = new JobStatusReportUtil();
		List<com.dorroren.cfg.model.Job> allJobs = ((JobStatusReportParams)params).getAllJobs();
		List<com.dorroren.cfg.model.Job> sortedList = new ArrayList<com.dorroren.cfg.model.Job>();
		Comparator<Object> magicComparator = new MagicComparator();

		// Each job from the second on is compared with the sorted list from the front and inserted
		// before the first entry it ties with or should precede, so ties put the later job first.
		// When nothing compares, because an unknown order key gives "" for every job or
		// MagicComparator returns 0 for an unsupported type, every job lands at index 0, and [A,
		// B, C] comes out as [C, B, A].
		if(allJobs.size() > 0){
			/** seed the sorted list with the first job **/
			sortedList.add( allJobs.get(0) );
			/************SORTING CODE**************/
			for(int i = 1; i < allJobs.size(); i++){
				Job myJob;
				boolean jobIsRunning;
				int myIndex;
				Job myJob2;
				Object value;
				boolean jobIsRunning2;
				int myIndex2;
				Object associate;
				boolean added = false;

				// loop through the existing elements and compare current element to each currently in list
				com.dorroren.cfg.model.Job element = allJobs.get(i);
				myJob = getJob( element );
				jobIsRunning = myJob.getJobRunning() == 1 ? true : false;
				myIndex = jobIsRunning ? Job.INDEX_CURRENTJOB : Job.INDEX_LASTJOB;
				value = jsru.getOrderByValue( myJob, myIndex, orderBy );

				for(int k = 0; k < sortedList.size(); k++){
					// Each comparison builds and loads a fresh Job from the database instead of
					// going through getJob, so the jobMap cache is not used in this inner loop.
					myJob2 = (new Job( sortedList.get(k).getType(), cfg ));
					myJob2.setJobID( sortedList.get(k).getJobId() );
					myJob2.loadFromDB( localizer );
					jobIsRunning2 = myJob2.getJobRunning() == 1 ? true : false;
					myIndex2 = jobIsRunning2 ? Job.INDEX_CURRENTJOB : Job.INDEX_LASTJOB;
					associate = jsru.getOrderByValue( myJob2, myIndex2, orderBy );
					if( upwards && magicComparator.compare(value, associate) >=0 ){ // if iteration is upwards and the element being sorted is equal or greater, add to Sorted List
						sortedList.add(k, element);
						added = true;
						break;
					}else if( false == upwards && magicComparator.compare(value, associate) <= 0 ){ // if iteration is not upwards and the element sorted is less or equal, add it
						sortedList.add(k, element);
						added = true;
						break;
					}
				}

				// if element was not added to the List, its because it did not reach threshold. Just add it to the end.
				if(!added){
					sortedList.add( element );
				}
			}

			// now we have the list order right. Just apply to table
			for( int i = 0; i < sortedList.size(); i++ ){
				Job myJob = getJob( sortedList.get(i) );
				// Type 1 jobs get no row, though they still took part in the sorting above.
				if (myJob.getJobType() == 1)
					continue;

				boolean jobIsRunning = myJob.getJobRunning() == 1 ? true : false;
				int myIndex = jobIsRunning ? Job.INDEX_CURRENTJOB : Job.INDEX_LASTJOB;

				sb.append("<tr style=\"height:40px;text-align:center;\" class=\"");
				sb.append(nextBackground());
				sb.append("\">");

				sb.append("<td>");
				// The name links to the job detail page only when the params carry the
				// manager-worker ACL flag and the view is interactive; a running job gets a
				// blinking link.
				if (	((JobStatusReportParams) params).hasManagerWorkerACL() &&
						params.isInteractive() )
				{
					sb.append("<a style=\"");
					if ( jobIsRunning ) sb.append("text-decoration: blink;");
					sb.append("\" href=\"job_status_iframe.jsp?jobID=");
					sb.append( Parm.quote( myJob.getJobID() ) );
					sb.append( "&back=1&jobType=");
					sb.append(sortedList.get(i).getType() + "");
					sb.append( "\">" );
					sb.append( jsru.getName(myJob) );
					sb.append( "</a>" );
				}
				else
				{
					sb.append( jsru.getName(myJob) );
				}
				sb.append( "</td>" );

				sb.append( "<td>" );
				String d="--";
                // Types 4 and 6 show "--" instead of a number, and the % sign is still appended,
                // giving "--%".
                if(okToOutputDone(myJob.getJobType())){
					d = df.format(jsru.getDone(myJob, myIndex));
				}
				sb.append(d);
				sb.append('%');
				sb.append( "</td>" );

				sb.append( "<td>" );
				sb.append( jsru.getBoxes(myJob, myIndex) );
				sb.append( "</td>" );

				sb.append( "<td>" );
				sb.append( jsru.getMessages(myJob, myIndex) );
				if(myJob.getJobType() == 1){
					sb.append("(");
					sb.append(myJob.getTotalMessage(Job.INDEX_TOTAL)+")");
				}
				sb.append( "</td>" );

				sb.append( "<td>" );
				sb.append( "" + df.format(jsru.getMsgssec(myJob, myIndex)));
				sb.append( "</td>" );

				sb.append( "<td class=\"");
				// A positive error count adds the serror class, which mailReport styles red; a
				// null count prints as "null".
				Long e = jsru.getErrors(myJob, myIndex);
				if(e != null && e > 0){
					sb.append("serror");
				}
				sb.append( "\">" );
				sb.append( e + "" );
				sb.append( "</td>" );

				String never = localizer.localize( "status.server.time.never" );
				sb.append( "<td>" );
				sb.append( getUserDateAndTimeFromTimeStamp(jsru.getStarted(myJob, myIndex), never) );
				sb.append( "</td>" );

				sb.append( "<td>" );
				sb.append( getUserDateAndTimeFromTimeStamp(jsru.getEnded(myJob, myIndex), never) );
				sb.append( "</td>" );

				sb.append( "<td>" );
				sb.append( TimestampUtil.timeString(jsru.getElapsedSeconds(myJob, myIndex).longValue()) );
				sb.append( "</td>" );

				sb.append( "<td>" );
				sb.append( jsru.getWorker(myJob)+ "" );
				sb.append( "</td>" );

				sb.append( "</tr>" );
			}
		}

        sb.append( "</table>" );
		return sb.toString();
	}

	/**
	 * Returns false only for job types 4 and 6, which suppresses their Done figure.
	 */
	private boolean okToOutputDone(int jobType){
		if(jobType == 4){
			return false;
		}else if( jobType == 6 ){
			return false;
		}
		return true;
	}

	/**
	 * Returns the cached Job for this entry's type and id, loading it from the database on first
	 * use. It is synchronized on the report, so callers on one instance load each key once.
	 */
	private synchronized Job getJob(com.dorroren.cfg.model.Job element){
			Job myJob = null;
				myJob = jobMap.get(element.getType() + "."+ element.getJobId());
				if( myJob == null ){
					myJob = new Job(element.getType(), ASConfig.getCfg());
					myJob.setJobID(element.getJobId() );
					myJob.loadFromDB(localizer);
					jobMap.put(element.getType() + "."+ element.getJobId(), myJob);
				}
		return myJob;
	}

	/**
	 * get the time stamp from the job entity and convert to user date
	 * @param timestamp the Long timestamp, if it is not available then return the default key
	 * @param never the string not_available, this string is from the localizer and this is the convenient place to call it
	 * @return the localized date and time, or never when no timestamp is set
	 */
	private String getUserDateAndTimeFromTimeStamp(Long timestamp, String never){
		String output = never;
		if (timestamp == null || timestamp <= 0){
			return output;
		}

		StringBuilder time = new StringBuilder();
		time.append(localizer.getUserDateFromTimeStamp(timestamp));
		time.append(" ");
		time.append(localizer.getUserTimeFromTimeStamp(timestamp));
		output = time.toString();
		return output;
	}

	/**
	 * Reports on all jobs of any type, ordered by End with dir "down", which render turns into
	 * latest end time first. Non-interactive params and a null href make names and headers plain
	 * text. Exceptions that are thrown and exceptions returned by MailUtils.sendMail both end in
	 * ErrorHandle.reportError.
	 */
	public static void mailReport(){
		ASConfig cfg = ASConfig.getCfg();
		SMTPParams sparams = new SMTPParams(cfg.getMailServer(), cfg.getMailTo(), cfg.getMailFrom(), cfg.getMailUser(), cfg.getMailPassword());
		Exception e = null;
		try{
			String subject = BrandingFactory.getInstance().getVendorAndProductName() + ": Job Status Report";
			List<com.dorroren.cfg.model.Job> allJobs = ManagementUtil.getAllJobsRegardlessOfType();
			// rowBack "statusfirst" makes the header row statussecond and the first job row
			// statusfirst, matching the two row styles defined below.
			JobStatusReportParams jsparams = new JobStatusReportParams("End", "down", false, allJobs, "statusfirst", false);
			String message = (new JobStatusReport(jsparams, new ForcedLocaleLocalizer("en"))).render(null);
			String style = " .statusSection { padding-top: .5em; font-weight: bold; border-bottom: 1px solid #ccc; font-size: 110%; } "+
							".serror {color :red } "+
							"tr.statusfirst { background-color: #e1e1e1 } "+
							"tr.statussecond { background-color: #bbbbbb }" ;
			message = "<html><head><style>"+style+"</style><body>"+message+"</body></html>";
			// sendMail signals failure by returning an exception rather than throwing one, so both
			// paths end up in e.
			e = MailUtils.sendMail(sparams, subject, message, null, true, false);
		} catch (Exception e1) {
			e = e1;
		}
		if(e != null){
			ErrorHandle.reportError("Sending job warning", e);
		}
	}

}
