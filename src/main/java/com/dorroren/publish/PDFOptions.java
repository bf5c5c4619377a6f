/*
 * Holds the settings and live state of one PDF export job. The PDFOutput and PDFLocale value
 * objects describe what to produce and how to format dates, and PDFStatus is a read-only progress
 * snapshot. PDFOptions ties these to the email IDs, the user and the audit context. Worker threads
 * replace the status as a whole through the synchronized setter and bump a shared atomic
 * attachment error counter, while other threads read both. Every type renders itself through
 * XStreamHelper.toXML in toString.
 */
package com.dorroren.publish;

import com.dorroren.dao.Audit;
import com.dorroren.utils.DateTimeExpression;
import com.dorroren.utils.XStreamHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Passed to PDF package to actually generate the PDF. Some fields are
 * transient (i.e. not stored in the PDF status in the DB because they are very
 * big and generally not used). The password is a particularly transient field
 * and should not be viewed.
 */
public class PDFOptions
{
	public static final String TYPE_HEADER_CC = "cc";
	public static final String TYPE_HEADER_BCC = "bc";
	public static final String TYPE_HEADER_CREATIONDATE = "cd";
	public static final String TYPE_HEADER_STOREDATE = "sd";
	public static final String TYPE_HEADER_FOLDER = "fo";
	public static final String TYPE_HEADER_BOXTYPE = "bo";
	public static final String TYPE_HEADER_STATUSFLAGS = "st";

	/**
	 * Possible values for PDFOutput.exportDangerousAttachments, which stores a plain int that is
	 * not checked against these constants here.
	 */
	public static final int	DANGEROUSATT_NONE			= 0;
	public static final int	DANGEROUSATT_ALL_ASIS		= 1;
	public static final int	DANGEROUSATT_ALL_APPENDEXT	= 2;

	/**
	 * Immutable pairing of a locale string with the expression used to format timestamps, plus a
	 * begin date.
	 */
	public static class PDFLocale
    {
		private final long				beginDate;
		private final String			localeString;
		private final DateTimeExpression	dateTimeExpression;

		public PDFLocale(long beginDate, String localeString, DateTimeExpression dateTimeExpression){
			this.beginDate = beginDate;
			this.localeString = localeString;
			this.dateTimeExpression = dateTimeExpression;
        }

        public long getBeginDate() {
            return this.beginDate;
        }

        public String getLocaleString() {
            return this.localeString;
        }
        
        public DateTimeExpression getDateTimeExpression() {
			return this.dateTimeExpression;
		}
        
        /**
         * Delegates to the stored expression, so dateTimeExpression must be non-null before this
         * is called.
         */
        public String getDateAndTime(long ts){
        	return dateTimeExpression.getDateAndTime(ts);
        }

		public String toString()
		{
			return XStreamHelper.toXML(this);
		}

    }

	public enum PDFPageSize
	{
		a4Portrait, letterPortrait
	}

    public enum CompletionStatus
    {
    	submitted,	/// Just been created
		running, 	/// running
		completed,	/// completed (we might have errored)
		aborted,	/// shutdown whilst running
    };
    
	/**
	 * Immutable progress snapshot: to report progress, build a new instance and hand it to
	 * PDFOptions.setStatus rather than changing an existing one.
	 */
	public static class PDFStatus
    {
		private final int					totalEMails;
		private final int					currentEMails;

		private final CompletionStatus		completionStatus;
		private final List<String>			errors;
		private final List<String>			pdfFileNames;

        public PDFStatus(int totalEMails, int currentEMails, CompletionStatus completed, List<String> errors, List<String> thePDFFileNames) {
            super();
            this.totalEMails = totalEMails;
            this.currentEMails = currentEMails;
			this.completionStatus = completed;
			// Both lists are copied, so later changes to the caller's lists do not show through;
			// null becomes an empty list.
			this.errors = errors == null ? (new ArrayList<String>()) : (new ArrayList<String>(errors));
            this.pdfFileNames = thePDFFileNames == null ? (new ArrayList<String>()) : (new ArrayList<String>(thePDFFileNames));
        }

        public int getTotalEMails() {
            return this.totalEMails;
        }

        public int getCurrentEMails() {
            return this.currentEMails;
        }
        
        public CompletionStatus getCompletionStatus() {
			return this.completionStatus;
		}

		/**
		 * Get the errors as an unmodifiable list (never null..).
		 */
		public List<String> getErrors() {
			// Returns a read-only view over the internal copy, so callers cannot change a
			// published snapshot.
			return this.errors == null ? (new ArrayList<String>()) : (Collections.unmodifiableList(this.errors));
		}
		
		/**
		 * Get the PDF file names as an unmodifiable list (never null..).
		 */
	        public List<String> getPdfFileNames() {
	            return this.pdfFileNames == null ? (new ArrayList<String>()) : (Collections.unmodifiableList(this.pdfFileNames));
	        }

	public String toString()
	{
	    	return XStreamHelper.toXML(this);
	}

    }

	/**
	 * Immutable output settings for one job: titles, file name and path, page size, notification
	 * address, header and attachment filters, and size limits.
	 */
	public static class PDFOutput
    {
		private final String			title;
		private final String			subtitle;
		private final String			comment;
		private final String			friendlyFileName;
		private final String			exportPath;
		/**
		 * Java transient excludes this field from standard serialization.
		 */
		private final transient String	password;
		private final PDFPageSize		pageSize;
		private final String            emailNotificationTo;
		private final List<String>		headerFlags;
		private final List<String>		includeAttachments;
		private final List<String>		excludeAttachments;

		private final long              maxPDFSize;
		private final long              maxAttachmentSize;
		private final int		exportDangerousAttachments;

        public PDFOutput(String title, String subtitle, String comment, String friendlyFileName, 
        		String exportPath, String password, PDFPageSize pageSize, String emailNotificationTo,
        		List<String> includeHeaderFlagsList, List<String> includeAttachments, List<String> excludeAttachments,
        		long maxPDFSize, long maxAttachmentSize, int exportDangerousAttachments) {
            super();
            this.title = title;
            this.subtitle = subtitle;
            this.comment = comment;
            this.friendlyFileName = friendlyFileName;
            this.exportPath = exportPath;
            this.password = password;
            this.pageSize = pageSize;
            this.emailNotificationTo = emailNotificationTo;
            // Null lists become empty lists, but non-null lists are stored without copying, so
            // later changes to the caller's list show through the read-only views returned by the
            // getters.
            this.headerFlags = includeHeaderFlagsList == null ? (new ArrayList<String>()) : includeHeaderFlagsList;
            this.includeAttachments = includeAttachments == null ? (new ArrayList<String>()) : includeAttachments;
            this.excludeAttachments = excludeAttachments == null ? (new ArrayList<String>()) : excludeAttachments;
            this.maxPDFSize = maxPDFSize;
            this.maxAttachmentSize = maxAttachmentSize;
            this.exportDangerousAttachments = exportDangerousAttachments;
        }

        public String getComment() {
            return this.comment;
        }

        public String getFriendlyFileName() {
            return this.friendlyFileName;
        }

        public String getExportPath() {
            return this.exportPath;
        }

        public String getPassword() {
            return this.password;
        }

        public PDFPageSize getPageSize() {
            return this.pageSize;
        }
        
        public String getEmailNotificationTo() {
            return this.emailNotificationTo;
        }

        public String getTitle() {
            return this.title;
        }

        public String getSubtitle() {
            return this.subtitle;
        }
        
        public List<String> getHeaderFlags(){
        	return this.headerFlags == null ? (new ArrayList<String>()) : Collections.unmodifiableList(this.headerFlags);
        }
        
        public List<String> getIncludeAttachments(){
        	return this.includeAttachments == null ? (new ArrayList<String>()) : Collections.unmodifiableList(this.includeAttachments);
        }
        
        public List<String> getExcludeAttachments(){
        	return this.excludeAttachments == null ? (new ArrayList<String>()) : Collections.unmodifiableList(this.excludeAttachments);
        }

        public long getMaxPDFSize() {
            return this.maxPDFSize;
        }

        public long getMaxAttachmentSize() {
            return this.maxAttachmentSize;
        }

	public String toString()
	{
	    	return XStreamHelper.toXML(this);
	}

	public int getExportDangerousAttachments()
	{
		return exportDangerousAttachments;
	}

    }

	/**
	 * Java transient excludes both ID lists from standard serialization.
	 */
	private final transient List<Long>					emailIDs;
	private final transient List<String>				acceptableUIDs;

	private final String						user;
	private PDFStatus			status;

	private final PDFOutput					pdfOutput;

	private final PDFLocale					pdfLocale;

    private final Audit audit;
    private String userTempPathString;
    /**
     * Counter shared by the threads working on this job; AtomicLong lets them increment it without
     * taking this object's lock.
     */
    private final AtomicLong attachmentErrorCount = new AtomicLong(0);
    
    private final String untouchedUser;
    private final String internalUUID;


	/**
	 * emailIDs must be non-null, because it is both copied and sized here. acceptableUIDs may be
	 * null, and that null is kept rather than turned into an empty list.
	 */
	public PDFOptions(List<Long> emailIDs, List<String> acceptableUIDs, 
			String user, PDFOutput pdfOutput, PDFLocale pdfLocale, 
			Audit audit, String userUntouched, String internalUUID)
	{
		this.pdfOutput = pdfOutput;
		this.pdfLocale = pdfLocale;
		this.untouchedUser = userUntouched;
		this.internalUUID = internalUUID;

		this.emailIDs = new ArrayList<>(emailIDs);
		// Keeping null here lets callers tell "no list given" apart from an empty list.
		this.acceptableUIDs = acceptableUIDs == null ? null : (new ArrayList<String>(acceptableUIDs));
		this.user = user;
		// The initial status counts every email ID as pending, e.g. three IDs give total 3,
		// current 0 and state submitted, with no errors or file names.
		this.status = new PDFStatus(emailIDs.size(),0, CompletionStatus.submitted,
				(new ArrayList<String>()), (new ArrayList<String>()));
		
		this.audit = audit;
	}

	/**
	 * Synchronized together with setStatus, so a thread calling this sees the latest snapshot that
	 * another thread has published.
	 */
	public synchronized PDFStatus getStatus()
	{
		return status;
	}

	public synchronized void setStatus(PDFStatus status)
	{
		this.status = status;
	}

	/**
	 * Read-only view over the private copy made in the constructor.
	 */
	public List<Long> getEmailIDs()
	{
		return Collections.unmodifiableList(emailIDs);
	}

	public List<String> getAcceptableUIDs()
	{
	    // Returns null when no list was given, so callers must check for null before iterating.
	    return acceptableUIDs == null ? null : Collections.unmodifiableList(acceptableUIDs);
	}

	public String getUser()
	{
		return user;
	}

	public PDFOutput getPdfOutput()
	{
		return pdfOutput;
	}

	public PDFLocale getPdfLocale()
	{
		return pdfLocale;
	}

	@Override
	public String toString()
	{
	    	return XStreamHelper.toXML(this);
	}


	/**
	 * Create a new audit record carrying the actor details of this job's
	 * audit record and the job's friendly file name.
	 */
	public Audit generateNewAuditRecord()
	{
        // Copies only the actor user ID, actor UUID and IP from this job's audit, then sets the
        // job name from the output's friendly file name. The audit passed to the constructor must
        // be non-null for this to work.
        final Audit record = new Audit();
        
        record.setActorUserid(this.audit.getActorUserid());
        record.setActorUuid(this.audit.getActorUuid());
        record.setIp(this.audit.getIp());
        
        record.setJobName(this.getPdfOutput().getFriendlyFileName());
        return record;
    }

    /**
     * Synchronized because a worker thread may set this path while another thread reads it.
     */
    public synchronized String getUserTempPathString() {
        return userTempPathString;
    }

    public synchronized void setUserTempPathString(String userTempPathString) {
        this.userTempPathString = userTempPathString;
    }
    

    public long getAttachmentErrorCount() {
        return attachmentErrorCount.longValue();
    }

    /**
     * Atomic increment that returns the new total, e.g. the third failure returns 3.
     */
    public long incrementAndGetAttachmentErrorCount() {
        return attachmentErrorCount.incrementAndGet();
    }
    

    public String getUntouchedUser() {
		return this.untouchedUser;
	}

	public String getInternalUUID() {
		return this.internalUUID;
	}

}
