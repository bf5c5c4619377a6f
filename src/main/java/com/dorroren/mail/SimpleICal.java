package com.dorroren.mail;

import com.dorroren.utils.DateTimePeriod;
import com.dorroren.utils.EMailAddress;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * The Class SimpleICal.
 */
public class SimpleICal {

    /** The remove bad. */
    static final private Pattern REMOVE_BAD = Pattern.compile("[;:,\"]");
    
    /** The remove eol. */
    static final private Pattern REMOVE_EOL = Pattern.compile("[\\r\\n]+");

    /** The Constant SHOW_APPOINTMENT_TIMEBLOCK_AS. */
    private static final String SHOW_APPOINTMENT_TIMEBLOCK_AS = "TRANSP:OPAQUE";

    /** The Constant CRLF. */
    private static final String CRLF = "\r\n";

    /** The Constant GROUPWISE_ITEM_TYPE. */
    private static final String GROUPWISE_ITEM_TYPE = "X-GWITEM-TYPE:";

    /** The Constant GROUPWISE_SHOW_APPT_AS. */
    private static final String GROUPWISE_SHOW_APPT_AS = "X-GWSHOW-AS:BUSY";

    /** The Constant VTODO_DUE. */
    private static final String VTODO_DUE = "DUE:";

    /** The Constant VEVENT_PRIORITY. */
    private static final String VEVENT_PRIORITY = "PRIORITY:";

    /** The Constant VEVENT_LOCATION. */
    private static final String VEVENT_LOCATION = "LOCATION:";

    /** The Constant ICAL_EXTENSION. */
    public final static String ICAL_EXTENSION = ".ics";

    /** The Constant ICAL_MIMETYPE. */
    public final static String ICAL_MIMETYPE = "text/calendar";    
    
    /** The Constant ICAL_CONTENT_CLASS. */
    public final static String ICAL_CONTENT_CLASS = "urn:content-classes:calendarmessage";

    /** The Constant BEGIN_CALENDAR. */
    private static final String BEGIN_CALENDAR = "BEGIN:VCALENDAR";

    /** The Constant VCAL_PRODID. */
    private static final String VCAL_PRODID = "-//EVENTS Calendar//Retain 1.0//EN";

    /** The Constant VCAL_VERSION. */
    private static final String VCAL_VERSION = "VERSION:2.0";

    /** The Constant VCAL_REQUEST. */
    private static final String VCAL_REQUEST = "METHOD:REQUEST";

    /** The Constant VCAL_CALSCALE. */
    private static final String VCAL_CALSCALE = "CALSCALE:GREGORIAN";

    /** The Constant END_CALENDAR. */
    private static final String END_CALENDAR = "END:VCALENDAR";

    /** The Constant VEVENT_BEGIN. */
    private static final String VEVENT_BEGIN = "BEGIN:VEVENT";

    /** The Constant VEVENT_END. */
    private static final String VEVENT_END = "END:VEVENT";

    /** The Constant VTODO_BEGIN. */
    private static final String VTODO_BEGIN = "BEGIN:VTODO";

    /** The Constant VTODO_END. */
    private static final String VTODO_END = "END:VTODO";

    /** The Constant VEVENT_DTSTAMP. */
    private static final String VEVENT_DTSTAMP = "DTSTAMP:";

    /** The Constant VEVENT_DTSTART. */
    private static final String VEVENT_DTSTART = "DTSTART:";

    /** The Constant VEVENT_DTEND. */
    private static final String VEVENT_DTEND = "DTEND:";

    /** The Constant VEVENT_SHORTSUMMARY. */
    private static final String VEVENT_SHORTSUMMARY = "SUMMARY:";

    /** The Constant VEVENT_LONGDESCRIPTION. */
    private static final String VEVENT_LONGDESCRIPTION = "DESCRIPTION:";

    /** The Constant VCAL_APPT. */
    public static final int VCAL_APPT = 0;

    /** The Constant VCAL_TASK. */
    public static final int VCAL_TASK = 1;

    /** The Constant VCAL_NOTE. */
    public static final int VCAL_NOTE = 2;

    /** The Constant VEVENT_ORGANIZER. */
    private static final String VEVENT_ORGANIZER = "ORGANIZER;ROLE=CHAIR;";

    /** The Constant VEVENT_ATTENDEE. */
    private static final String VEVENT_ATTENDEE = "ATTENDEE;";

    /** The Constant VEVENT_ATTENDEE_PROLOG. */
    private static final String VEVENT_ATTENDEE_PROLOG = "PARTSTAT=NEEDS-ACTION;RSVP=TRUE;ROLE=REQ-PARTICIPANT:";

    /** The dtp. */
    private final DateTimePeriod dtp;

    /** The organizer. */
    private final EMailAddress organizer;

    /** The recipients. */
    private final List<EMailAddress> recipients;

    /** The vcal type. */
    private final int vcalType;

    /** The append group wise specific. */
    private boolean appendGroupWiseSpecific = true;

    /** The summary. */
    private String summary = "";

    /** The description. */
    private String description = "";

    /** The location. */
    private String location = "";

    /** The priority. */
    private long priority = 5;

    /** The created. */
    private final long created;

    /** The guid. */
    private final String guid;

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param dtp
     *            the dtp
     */
    public SimpleICal(final EMailAddress organizer,
            final EMailAddress[] recipients, final DateTimePeriod dtp) {
        // The created time is in seconds since the epoch, as later formatted into DTSTAMP.
        this(organizer, recipients, dtp, VCAL_APPT, 5, new Date().getTime() / 1000);
    }

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param dtp
     *            the dtp
     */
    public SimpleICal(final EMailAddress organizer,
            final List<EMailAddress> recipients, final DateTimePeriod dtp) {
        this(organizer, recipients, dtp, VCAL_APPT, 5, new Date().getTime() / 1000);
    }

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param dtp
     *            the dtp
     * @param priority
     *            the priority
     * @param created
     *            the created
     */
    public SimpleICal(final EMailAddress organizer,
            final EMailAddress[] recipients, final DateTimePeriod dtp,
            final long priority, final long created) {
        this(organizer, recipients, dtp, VCAL_APPT,  priority, created);
    }

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param dtp
     *            the dtp
     * @param created
     *            the created
     */
    public SimpleICal(final EMailAddress organizer,
            final EMailAddress[] recipients, final DateTimePeriod dtp,
            final long created) {
        this(organizer, recipients, dtp, VCAL_APPT, 5, created);
    }

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param beginNote
     *            the begin note
     * @param created
     *            the created
     */
    public SimpleICal(final EMailAddress organizer,
            final EMailAddress[] recipients, final Date beginNote,
            final long created) {
        // A note has no duration, so its period starts and ends at the same moment.
        this(organizer, recipients, new DateTimePeriod(beginNote, beginNote),
                VCAL_NOTE, 5, created);
    }

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param dtp
     *            the dtp
     * @param vcalType
     *            the vcal type
     * @param priority
     *            the priority
     * @param created
     *            the created
     */
    public SimpleICal(final EMailAddress organizer,
            final EMailAddress[] recipients, final DateTimePeriod dtp,
            final int vcalType, final long priority, final long created) {
        // Arrays.asList keeps the caller's array as the backing store, so later changes to it show
        // up here.
        this(organizer, Arrays.asList(recipients), dtp, vcalType, 
                priority, created);
    }

    /**
     * Instantiates a new simple i cal.
     *
     * @param organizer
     *            the organizer
     * @param recipients
     *            the recipients
     * @param dtp
     *            the dtp
     * @param vcalType
     *            the vcal type
     * @param priority
     *            the priority
     * @param created
     *            the created
     */
    public SimpleICal(final EMailAddress organizer,
            final List<EMailAddress> recipients, final DateTimePeriod dtp,
            final int vcalType, final long priority, final long created) {
        super();
        this.organizer = organizer;
        this.recipients = recipients;
        this.dtp = dtp;
        this.vcalType = vcalType;
        this.created = created;
        setPriority(priority);
        // A fresh random UID is made per object, so each object produces a new calendar item.
        this.guid = generateUID();
    }

    /**
     * Gets the summary.
     *
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the location.
     *
     * @return the location
     */
    public String getLocation() {
        return location;
    }

    /**
     * Gets the priority.
     *
     * @return the priority
     */
    public long getPriority() {
        return priority;
    }

    /**
     * Sets the summary.
     *
     * @param summary
     *            the summary to set
     */
    public void setSummary(final String summary) {
        // Null text becomes empty so the length checks in getICALText never see null.
        this.summary = summary == null ? "" : summary;
    }

    /**
     * Redact.
     *
     * @param text
     *            the text
     * @return the string
     */
    private String redact(final String text) {
        // Property delimiters and quotes are dropped and each run of line breaks becomes a literal
        // \n escape, so user text cannot break an iCalendar content line; e.g. "a;b\r\nc" becomes
        // "ab\nc".
        String s = text;
        s = REMOVE_BAD.matcher(s).replaceAll("");
        s = REMOVE_EOL.matcher(s).replaceAll("\\\\n");
        return s;
    }

    /**
     * Sets the description.
     *
     * @param description
     *            the description to set
     */
    public void setDescription(final String description) {
        this.description = description == null ? "" : description;
    }

    /**
     * Sets the location.
     *
     * @param location
     *            the location to set
     */
    public void setLocation(final String location) {
        this.location = location == null ? "" : location;
    }

    /**
     * Sets the priority.
     *
     * @param priority
     *            the priority to set
     */
    public void setPriority(final long priority) {
        this.priority = priority;
    }

    private void VCalPrologue(final StringBuilder sb) {
        sb.append("PRODID:");
        sb.append(VCAL_PRODID);
        sb.append(CRLF);
        sb.append(VCAL_VERSION);
        sb.append(CRLF);
        sb.append(VCAL_REQUEST);
        sb.append(CRLF);
        sb.append(VCAL_CALSCALE);
        sb.append(CRLF);
    }
    
    public String toString() {
        return getICALText(false);
    }

    /**
     * Gets the iCAL text.
     *
     * @param folding
     *            the folding
     * @return the iCAL text
     */
    public String getICALText(final boolean folding) {
        // Lines are folded at 73 characters when folding is requested; toString never folds.
        final int fold = 73;
        
        final StringBuilder sb = new StringBuilder(1024);
        sb.append(BEGIN_CALENDAR);
        sb.append(CRLF);
        VCalPrologue(sb);

        // Notes share the VEVENT component with appointments; only tasks use VTODO.
        if (this.vcalType != VCAL_TASK) {
            sb.append(VEVENT_BEGIN);
        } else {
            sb.append(VTODO_BEGIN);
        }
        sb.append(CRLF);

        if (appendGroupWiseSpecific) {
            appendGroupWiseStuff(sb);
        }

        sb.append(VEVENT_DTSTAMP);
        sb.append(DateTimePeriod.getUTCISOFormat(created));
        sb.append(CRLF);
        sb.append(VEVENT_DTSTART);
        sb.append(dtp.getBeginAsISO8601());
        sb.append(CRLF);

        // Only appointments get DTEND; tasks carry their end as DUE and notes have none.
        if (this.vcalType == VCAL_APPT) {
            sb.append(VEVENT_DTEND);
            sb.append(dtp.getEndAsISO8601());
            sb.append(CRLF);
        }

        appendStatus(sb);

        if (this.organizer != null) {
            String r = getICalAddress(this.organizer);
            sb.append(appendOrganizer(r));
        }

        // Each recipient becomes an attendee asked to reply, in list order.
        if (this.recipients != null && this.recipients.size() > 0) {
            for (int i = 0; i < this.recipients.size(); i++) {
                EMailAddress c = this.recipients.get(i);
                String r = getICalAddress(c);
                sb.append(appendRecipient(r));
            }
        }

        if (summary.length() > 0) {
            sb.append(VEVENT_SHORTSUMMARY + redact(summary));
            sb.append(CRLF);
        }

        if (description.length() > 0) {
            sb.append(VEVENT_LONGDESCRIPTION);
            sb.append(redact(description));
            sb.append(CRLF);
        }

        if (location.length() > 0) {
            sb.append(VEVENT_LOCATION);
            sb.append(redact(location));
            sb.append(CRLF);
        }

        sb.append("UID:");
        sb.append(guid);
        sb.append(CRLF);

        sb.append(VEVENT_PRIORITY);
        sb.append(priority + "");
        sb.append(CRLF);

        if (this.vcalType != VCAL_TASK) {
            sb.append(VEVENT_END);
            sb.append(CRLF);
        } else {
            sb.append(VTODO_DUE);
            sb.append(dtp.getEndAsISO8601());
            sb.append(CRLF);
            sb.append(VTODO_END);
            sb.append(CRLF);
        }

        sb.append(END_CALENDAR);
        sb.append(CRLF);
        // The extra blank line after END:VCALENDAR is part of the output.
        sb.append(CRLF);

        if (folding) {
            StringWriter r = new StringWriter(sb.length());
            foldOutput(sb.toString(), r, fold);
            return r.getBuffer().toString();
        } 

        return sb.toString();

    }

    private void foldOutput(final String fileContents, final Writer out,
            final int foldLength) {
        final RFC822LineFoldingWriter writer = new RFC822LineFoldingWriter(out,
                foldLength);
        try {
            writer.write(fileContents);
        } catch (IOException e) {
            // cannot happen - we were folding a large string into a string
            // writer
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                // cannot happen - we were folding a large string into a string
                // writer
            }
        }
    }

    /**
     * Append group wise stuff.
     *
     * @param sb
     *            the sb
     */
    private void appendGroupWiseStuff(final StringBuilder sb) {
        // The item-type prefix is written before the switch, so an unknown vcalType leaves it with
        // no value and no line break.
        sb.append(GROUPWISE_ITEM_TYPE);

        switch (vcalType) {
        case VCAL_APPT:
            sb.append("APPOINTMENT");
            sb.append(CRLF);
            sb.append(GROUPWISE_SHOW_APPT_AS);
            sb.append(CRLF);
            sb.append(SHOW_APPOINTMENT_TIMEBLOCK_AS);
            sb.append(CRLF);
            break;

        case VCAL_TASK:
            sb.append("TASK");
            sb.append(CRLF);
            break;

        case VCAL_NOTE:
            sb.append("NOTE");
            sb.append(CRLF);
            break;

        default:
            break;
        }

    }

    /**
     * Append status.
     *
     * @param sb
     *            the sb
     */
    private void appendStatus(final StringBuilder sb) {
        // Appointments and unknown types get no STATUS line.
        switch (vcalType) {

        case VCAL_TASK:
            sb.append("STATUS:NEEDS-ACTION");
            sb.append(CRLF);
            break;

        case VCAL_NOTE:
            sb.append("STATUS:CONFIRMED");
            sb.append(CRLF);
            break;
            
        default:
            break;
        }
    }

    /**
     * Gets the i cal address.
     *
     * @param em
     *            the em
     * @return the i cal address
     */
    private String getICalAddress(final EMailAddress em) {

        return em.getICalAddress();

    }

    /**
     * Append organizer.
     *
     * @param r
     *            the r
     * @return the string builder
     */
    private StringBuilder appendOrganizer(final String r) {
        final StringBuilder sb = new StringBuilder(128);

        sb.append(VEVENT_ORGANIZER);
        sb.append(r);
        sb.append(CRLF);
        return sb;
    }

    /**
     * Append recipient.
     *
     * @param r
     *            the r
     * @return the string builder
     */
    private StringBuilder appendRecipient(final String r) {
        final StringBuilder sb = new StringBuilder(128);

        sb.append(VEVENT_ATTENDEE);
        sb.append(VEVENT_ATTENDEE_PROLOG);
        sb.append(r);
        sb.append(CRLF);
        return sb;
    }

    /**
     * Generate uid.
     *
     * @return the string
     */
    private String generateUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Gets the created.
     *
     * @return the created
     */
    public long getCreated() {
        return created;
    }

    /**
     * Gets the dtp.
     *
     * @return the dtp
     */
    public DateTimePeriod getDtp() {
        return dtp;
    }

    /**
     * Gets the organizer.
     *
     * @return the organizer
     */
    public EMailAddress getOrganizer() {
        return organizer;
    }

    /**
     * Gets the recipients.
     *
     * @return the recipients
     */
    public List<EMailAddress> getRecipients() {
        // The returned view is read-only but still reflects the list given to the constructor.
        return Collections.unmodifiableList(this.recipients);
    }

    /**
     * Gets the vcal type.
     *
     * @return the vcal type
     */
    public int getVcalType() {
        return vcalType;
    }

    /**
     * Gets the guid.
     *
     * @return the guid
     */
    public String getGuid() {
        return guid;
    }

}
