/*
 * Forwards stored items by email. run checks the settings, opens a Hibernate session and
 * transaction, and calls forwardMails. forwardMails splits the item ids into chunks, either one
 * email per item or one email for all, builds each email with addMails and sends it over SMTP.
 * addMails loads each item, rebuilds it as a MIME message with its recipients, bodies and
 * attachments, nests child items as attached messages, and writes an audit for top-level items.
 * Failures and a success count collect in instance fields and are passed to the notification
 * factory when run ends. testMail is a separate static path that sends one plain-text message to
 * check SMTP settings.
 */
package com.dorroren.mail;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Audit;
import com.dorroren.dao.AuditProperty;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.engine.EngineUtils;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.TableUtils;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.DMS;
import com.dorroren.utils.DateTimeExpression;
import com.dorroren.utils.DateTimePeriod;
import com.dorroren.utils.EMailAddress;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.dorroren.utils.UnixTimestamp;
import com.dorroren.web.ContentType;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.sun.mail.smtp.SMTPAddressFailedException;
import com.sun.mail.smtp.SMTPAddressSucceededException;
import com.sun.mail.smtp.SMTPSendFailedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;
import javax.mail.util.ByteArrayDataSource;

import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Each run clears failures and successes before it starts, so an instance can be run again. The
 * hibernate field is opened in run and is used by addMails and forwardMails for the rest of that
 * run.
 */
public class Mailer implements Runnable {
	/*
	 *  The hibernate session
	 */
    private Session hibernate;

    /**
     * Content-ID given to every generated calendar part.
     */
    private final static String ICAL_CONTENTID = "calendar_message"; //$NON-NLS-1$
    /**
     * File name given to every generated calendar part.
     */
    private final static String ICAL_FILENAME = "calendar.ics"; //$NON-NLS-1$
	

    /**
     * Read once when the class loads; it switches on the extra info logging in addMails.
     */
    private static final boolean MAILER_DEBUG = ProgramGlobals.getMisc("debug.mailer"); //$NON-NLS-1$
    private static final MNLogger log = MNLoggerImpl.getMNLogger(Mailer.class);
    /**
     * Number of items processed between commits in addMails (default 5). It is used as a modulus,
     * so it must be positive.
     */
    private static final int SYNC_SIZE = ProgramGlobals.getMiscInt("transactions.mailer", 5); //$NON-NLS-1$
	
	
    /**
     * The recipient list
     */
    private final String recipients;
    
    /**
     * The comment to append to the forwarded item
     */
    private final String comment;

    
    /**
     * Subject to overwrite on the forwarded mail
     */
    private final String subject;
    
    /**
     * WRS nids
     */
    private final List<String> ItemList;

    /**
     * Client address recorded on each audit entry.
     */
    private final String ip;
    /**
     * Date-time expression used to format appointment and task times in the flat-text part.
     */
    private final DateTimeExpression dte;
    /**
     * Passed to EngineUtils.getDocument when plain-text bodies are read.
     */
    private final String localeString;
    /**
     * Set by sanityCheck from the raw recipient string and later read by addMails to build the
     * audit address properties.
     */
    private String[] parsedrecipList;
    
    /**
     * Null means every item may be forwarded. An empty list makes addMails forward nothing.
     */
    private final ArrayList<String> acceptableUIDs;

	/**
	 * Collects failure messages for the completion notification. add drops anything after 100
	 * entries and returns false, so a long failure chain cannot grow the list without bound.
	 */
	private final List<String> failures = new ArrayList<String>() {
		private static final long serialVersionUID = 1245454L;

		/*
		 * Keeps at most 100 failures
		 */
		public boolean add(String o) {
			if (size()<100) {
				return super.add(o);
			}
			return false;
		}	
	};  

	
	/**
	 * Counts emails handed to the SMTP send in forwardMails; it is reported with the failures.
	 */
	private int successes = 0;
	
	/**
	 * Supplies the acting user and internal UID for audits, and receives the completion report.
	 */
	private final NotificationFactory.NotificationConfig notify;

	/**
	 * Subtype codes compared against RTNMessage.getSubtype; only appointment, task and note get
	 * the extra calendar or flat-text handling.
	 */
	public static final int TYPE_PHONE = 5;
	public static final int TYPE_APPT = 2;
	public static final int TYPE_MAIL = 1;
	public static final int TYPE_TASK = 4;
	public static final int TYPE_NOTE = 3;

	
	/**
	 * Clones the array before wrapping it, so later writes to the caller's array do not change the
	 * items this mailer forwards.
	 */
	public Mailer(final String recipients, final String comment,final String subject, final String[] ItemList,
			final String ip, NotificationFactory.NotificationConfig notify,
			final DateTimeExpression dte, final String localeString,
			final List<String> acceptableUIDs) {
		this(recipients, comment, subject, Arrays.asList(ItemList.clone()), ip, notify, dte, localeString, acceptableUIDs);
	}
	
	/**
	 * comment and subject are trimmed here, so neither may be null. acceptableUIDs is copied into
	 * a new list, and the item list is wrapped read-only.
	 */
	public Mailer(final String recipients, final String comment,final String subject, final List<String> ItemList,
			final String ip, NotificationFactory.NotificationConfig notify,
			final DateTimeExpression dte, final String localeString,
			final List<String> acceptableUIDs) {
		this.recipients = recipients;
		this.comment = comment.trim();
		this.subject = subject.trim();
		this.ItemList = Collections.unmodifiableList(ItemList);
		this.ip = ip;
		this.dte = dte;
		this.notify = notify;
		this.localeString = localeString;
		this.acceptableUIDs = (acceptableUIDs == null ? null : new ArrayList<String>(acceptableUIDs)); 
	}
	
	
	/**
	 * Runs one forwarding job from start to end. The finally block always closes the session, if
	 * it was opened, and sends the completion notification, even after the early return on a
	 * failed sanity check.
	 */
	public void run() {
		boolean exception = false;
		HappyHibernate happy;
		try {
			ASConfig cfg = ASConfig.getCfg();
			// Resets the shared counters so results from an earlier run are not reported again.
			failures.clear();
			successes = 0;
			// Nothing is sent when the check fails; the notification still carries the recorded
			// failure.
			if (!sanityCheck()) {
				String failure = "At least one parameter is bad, so I'm not going " +
						"to send this email";
				failures.add(failure);
				log.warn(failure);
				return;
			}
			// Renames the worker thread with the current time so its log lines can be told apart.
			Thread.currentThread().setName("Forward_"+System.currentTimeMillis()); //$NON-NLS-1$
	        hibernate = HibernateUtil.getSessionFactory(cfg).openSession();
	        if (hibernate!=null) {
		        if (getDebug()) {
		        	log.info("Forwarding Thread Begins"); //$NON-NLS-1$
		        }
		        // A transaction must be open before forwardMails, because addMails commits and
		        // restarts it as it goes through the items.
		        hibernate.beginTransaction();
		        forwardMails();
	        }
		} catch(RetainMessageDataAccessException sqle) {
			this.failures.add(ErrorHandle.exceptionToString(sqle));
			ErrorHandle.reportError("ERROR forwarding Mails!",sqle); //$NON-NLS-1$
			// The flag is passed to closeHibernate so the session is closed knowing whether the
			// run failed.
			exception = true;
		} catch (Exception he) {
			this.failures.add(ErrorHandle.exceptionToString(he));
			ErrorHandle.reportError("ERROR forwarding Mails!",he); //$NON-NLS-1$
			exception = true;
		} finally {
	        if (getDebug()) {
	        	log.info("Forwarding Thread Completed"); //$NON-NLS-1$
	        }
	        if (hibernate != null) {
				happy = new HappyHibernate(hibernate);
				happy.closeHibernate(exception);
			}
			try {
				// Reports the failure list and success count, even when nothing was sent.
				NotificationFactory.getInstance().forwardCompleted(notify,this.failures,successes);
			} catch (RetainServerException e) {
				ErrorHandle.reportError("Notify", e); //$NON-NLS-1$
			}
		}
	}
	
    /**
     * True when trace logging is on or the mailer debug setting is set.
     */
    private boolean getDebug() {
    	return(log.isTraceEnabled() || MAILER_DEBUG);
    }
    
    /**
     * Returns false when the sender address or SMTP server is not configured, or when the
     * recipients or item list are empty. It also returns false when every comma-separated
     * recipient entry is blank; for example, a string made only of commas and spaces fails. The
     * entries are not parsed as addresses here.
     */
    private boolean sanityCheck() {
    	ASConfig cfg = ASConfig.getCfg();
		final String from = cfg.getMailFrom();
		final String smtpServer = cfg.getMailServer();
		if (StringUtils.isEmpty(from) || StringUtils.isEmpty(smtpServer) || StringUtils.isEmpty(recipients) ||
				ItemList == null || ItemList.isEmpty()) {
			log.warn("Basic parameter failure (Abort): "+ from +" "+ smtpServer+" "+recipients+" "+ItemList); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return false;
		}
		// Check recipients
		String[] recipList = MetaNames.COMMA_SEP.split(recipients);
		// Kept untrimmed; the audit code trims each entry before it uses it.
		parsedrecipList = recipList;
		// Check at least one recipient
		boolean anyValidRecipients = false;
		for (int r=0;r<recipList.length;++r) {
		    if (recipList[r].trim().length()>0) {
	            anyValidRecipients = true;
	            break;
		    }
		}
		if (!anyValidRecipients) {
    		log.warn("No valid recipients. Abort"); //$NON-NLS-1$
    		return false;
        	}
		return true;
    }
	
/**
 * Set up a MIME containment structure for what the email requires.  The basic structure will be:
 * <b>mp_mix
 *	 mp_rel
 *  mp_alt
 *    mp_text(mbp)
 *    mp_html (child nodes, _)
 *	     mbp
 *	     mbp
 *   mbp(_)
 *   mbp(_)
 * </b>
 * 
 * @param container message receiving the composed emails
 * @param msession mail session
 * @param itemList ids of the items to add; may be extended by this method
 * @param atRoot whether audits should be written for the items
 * @return
 * @throws AddressException
 * @throws MessagingException
 * @throws UnsupportedEncodingException 
 */
private boolean addMails(MimeMessage container,
		javax.mail.Session msession,List<String> itemList,
		boolean atRoot) throws AddressException,MessagingException,UnsupportedEncodingException {
	// A null list leaves the container untouched and reports nothing added.
	if (itemList==null) {
		return false;
	}
	// An empty whitelist allows no item, so nothing is composed.
	if (acceptableUIDs != null && acceptableUIDs.size()==0) {
		return false;
	}
	// Collector for composing the emails
	Multipart collector = new MimeMultipart();
	
	// This array will be added to by this method
	for (int i=0;i<itemList.size();++i) {
		// The loop reads itemList.size() again on each pass, so ids appended further down for
		// grouped items are handled in this same pass. Ids that do not parse become -1 and are
		// skipped.
		long nodeID= StringUtils.stringToLong(itemList.get(i),-1);

		if (nodeID>=0) {

			// Commits every SYNC_SIZE items, including before the first one; with the default of 5
			// it commits before items 0, 5, 10 and so on.
			if (i%SYNC_SIZE==0) {
				// Commit and new start
				hibernate.getTransaction().commit();
				hibernate.beginTransaction();
			}
	        if (MAILER_DEBUG) {
	        	log.info("mailer query ,nid="+itemList.get(i)); //$NON-NLS-1$
	        }		
	        List<RTNMessage> list= MessageStore.getInstance().messages(hibernate).getDistinctMessagesByPrimaryKey(
	        		new RTNID(itemList.get(i)));
			// Only the first row returned for the primary key is used. An empty result list skips
			// the item.
			RTNMessage e = list.isEmpty() ? null : list.get(0);
			if (e!=null) {
				// Items whose owner UUID is not in the whitelist are skipped silently.
				if (acceptableUIDs != null && !acceptableUIDs.contains(e.getUuid())) {
					if (MAILER_DEBUG) {
						log.info("This uuid isn't acceptable, skipping "+e.getUuid()); //$NON-NLS-1$
					}
				} else if  (TableUtils.unusualItem(e)) {
					Set<? extends RTNMessage> childOfDummyGroup = e.getChildMessages();
					if (childOfDummyGroup!=null) {
						Iterator<? extends RTNMessage> it = childOfDummyGroup.iterator();
						while (it.hasNext()) {
							itemList.add(it.next().getObjectId().getId().toString());
						}
					}
				} else {
					// Rebuilds the stored item as its own MIME message inside the outgoing email.
					MimeMessage original = new MimeMessage(msession);
					String from = e.getSender();
					// A missing sender gets a placeholder address so setFrom always has a value.
					if (from==null) {
						from = "unknown@unknown.com"; //$NON-NLS-1$
					}
					if (e.getSenderDisplay()!=null && e.getSenderDisplay().length()!=0) {
						try {
							// The display name is encoded as UTF-8. If that fails, the error is
							// reported and no From is set on this message.
							original.setFrom(new InternetAddress(from,e.getSenderDisplay(),"UTF-8")); //$NON-NLS-1$
						} catch (UnsupportedEncodingException e1) {
							ErrorHandle.reportError("Mailer.addMails",e1);		 //$NON-NLS-1$
						}
					} else {
						original.setFrom(new InternetAddress(from));
					}
					//
					// Get the recipients
					//
					Set<RTNAddress> org_recipients = e.getRecipients();
					Iterator<? extends RTNAddress> it = org_recipients.iterator();
					RTNAddress r;
					List<EMailAddress> EMList = new ArrayList<EMailAddress>();
					while (it.hasNext()) {
						r = it.next();
						// Address types of 100 or more are skipped. Type 1 maps to CC, type 2 to
						// BCC, and any other type, for example 0, to TO.
						if (r.getType()>=100) {
							continue;
						}
						Message.RecipientType rt = null;
						if (r.getType() == 1) {
							rt=Message.RecipientType.CC;
						} else if (r.getType() == 2) {
							rt=Message.RecipientType.BCC;
						} else {
							rt=Message.RecipientType.TO;
						}
						String recip = r.getRecipientMail();
						String rdisplay = r.getRecipientDisplay();
						
						// EMList receives the normalised address as returned. It does not receive
						// the placeholder substituted below; it later feeds the calendar part.
						EMailAddress em = EMailAddress.fixEMailAddress(rdisplay, recip);
						rdisplay = em.getDisplayName();
						recip = em.getAddress();
						if (EMailAddress.emptyString(recip)) {
							recip="unknown@unknown.com"; //$NON-NLS-1$
						}
						EMList.add(em);
						if (MAILER_DEBUG) {
							log.info("Adding "+rdisplay+" "+recip);		 //$NON-NLS-1$ //$NON-NLS-2$
						}
						// Without a display name the bare address is used. Otherwise it is encoded
						// as UTF-8, and an address that fails to parse is reported and dropped.
						if (rdisplay==null || rdisplay.length()==0) {
							original.addRecipient(rt,new InternetAddress(recip));
						} else {								
							try {
								original.addRecipient(rt,new InternetAddress(recip,rdisplay,"UTF-8")); //$NON-NLS-1$
							} catch (ParseException e1) {
								ErrorHandle.reportError("Mailer address="+recip,e1); //$NON-NLS-1$
							}	catch (UnsupportedEncodingException e1) {
								ErrorHandle.reportError("Mailer.addMails",e1);		 //$NON-NLS-1$
							}
						}
					}

					// Fresh containers for each item: mixed for attachments, related for parts
					// referenced by Content-ID, and alternative for the text and HTML bodies.
					Multipart mp_mix = new MimeMultipart();
					Multipart mp_rel = new MimeMultipart("related"); //$NON-NLS-1$
					Multipart mp_alt = new MimeMultipart("alternative"); //$NON-NLS-1$
					
					if (log.isDebugEnabled()) {
						log.debug("email.ItemList[i]: "+itemList.get(i)+" node: "+e.getObjectId()); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					//
					// Attach all of the objects (the result may not be an email
					// but could have a subtype making it one). It is a child
					// of the extra level of cabinetting
					//
					String completeTextMessage=""; //$NON-NLS-1$
					// Stays true only if no plain-text or HTML body is found among the
					// attachments.
					boolean noText = true;
					MimeBodyPart htmlPart = null;
					Iterator<? extends RTNAttachment> atts = e.getAttachments().iterator();
					while (atts.hasNext()) {
						RTNAttachment att = atts.next();
						if (log.isDebugEnabled()) {
							log.debug("adding doc: "+att.getName()); //$NON-NLS-1$
						}
						MimeBodyPart mbp = new MimeBodyPart();
						// Body parts are stored as attachments with the content types
						// bodytext/plain and bodytext/html. Everything else is treated as a file.
						boolean isText = ("bodytext/plain".equals(att.getContentType())); //$NON-NLS-1$
						boolean isHTML = ("bodytext/html".equals(att.getContentType())); //$NON-NLS-1$
						// A storage engine is fetched for each attachment and pointed at that
						// attachment's document.
						StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
						engine.setDocument(att.getDocument());
						//
						// Maybe only attachment is text and we can compose a message
						//
						if (isText) {
							int flag = 2;
							{
								// Plain text is the special case
								try {
									// The whole plain-text body is read into memory and decoded as
									// UTF-8. completeTextMessage keeps the last one read, for use
									// by the calendar or flat-text part.
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									EngineUtils.getDocument(engine,StorageConfigFactory.getConfig(ASConfig.getCfg().getStorageType()),att.getDocument().getHash(),baos,null,0,flag,localeString);
									completeTextMessage = baos.toString("UTF-8"); //$NON-NLS-1$
									if (MAILER_DEBUG) {
										log.info("Plain text:"+completeTextMessage); //$NON-NLS-1$
									}
									mbp.setText(completeTextMessage,"UTF-8"); //$NON-NLS-1$
								} catch (IOException ioe) {
									// The failure is recorded and composing continues with the
									// other attachments.
									failures.add(ErrorHandle.exceptionToString(ioe));
									ErrorHandle.reportError("Mailer.addMails",ioe); //$NON-NLS-1$
								} catch (StorageException se) {
									failures.add(ErrorHandle.exceptionToString(se));
									ErrorHandle.reportError("Mailer.addMails",se); //$NON-NLS-1$
								}
							}
						} else {							
							if (MAILER_DEBUG) {
	        					log.info("Adding "+att.getName()+" "+att.getDocument().getHash()); //$NON-NLS-1$ //$NON-NLS-2$
	        				}					
							// Non-text parts are not read here; their content is supplied through
							// the data source when the message is written.
							EngineDataSource ds=new EngineDataSource(engine,ContentType.getMimeContentType(att.getName()),
									att.getName(),att.getDocument().getHash(),att.getSize());
							ds.setSuppressThrow(true);
							mbp.setDataHandler(new DataHandler(ds));						
							try {
								// HTML bodies get no file name. Other files get their name
								// MIME-encoded as UTF-8 so non-ASCII names survive in the header.
								if (!isHTML) {
									mbp.setFileName(MimeUtility.encodeText(att.getName(),"UTF-8",null)); //$NON-NLS-1$
								}
							} catch (UnsupportedEncodingException uee) {
								ErrorHandle.reportError("Mailer.as", uee); //$NON-NLS-1$
							}
						}
						//
						// All attachments need to be correctly captured now
						//
						if (!isHTML && !isText) {
							if (!StringUtils.isEmpty(att.getContentID())) {
								if (MAILER_DEBUG) {
					        		log.info("Add related part "+att.getContentID()); //$NON-NLS-1$
								}
								mbp.setContentID(att.getContentID());
								mp_rel.addBodyPart(mbp);
							} else {
								if (MAILER_DEBUG) {
					        		log.info("Add standard part"); //$NON-NLS-1$
					        	}
								mp_mix.addBodyPart(mbp);
							}
						} else {
							if (MAILER_DEBUG) {
				        		log.info("Part is "+isHTML+" "+isText); //$NON-NLS-1$ //$NON-NLS-2$
				        	}
							noText = false;
							if (isText) {
								// Plain text is inserted at index 0 so it stays the first,
								// plainest alternative. HTML is held back because its container
								// depends on whether related parts exist.
								mp_alt.addBodyPart(mbp,0);
							} else {
								htmlPart = mbp;
							}
						}
					}
					// Adds a single-space text part so the alternative container is never empty
					// when neither body exists.
					if (noText) {
						if (MAILER_DEBUG) {
							log.info("NO TEXT"); //$NON-NLS-1$
						}
						MimeBodyPart mbp = new MimeBodyPart();
						mbp.setText(" ","UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
						mp_alt.addBodyPart(mbp,0);
					}
					// Appointment, task and note items get their calendar or flat-text part here,
					// before the body containers are placed at the front of mixed.
					handleAppointmentsNotesAndTasks(e, mp_mix, EMList, completeTextMessage);
					// With inline files, the HTML goes to index 0 of related, related is appended
					// to alternative after the text, and alternative is inserted at the front of
					// mixed. The result is mixed[alt[text, related[html, images]], files].
					if (mp_rel.getCount()>0) {
						//Content type related. We must pack mp_rel
						// into mp_alt and then add this to mp_mix
						if (htmlPart != null) {
							mp_rel.addBodyPart(htmlPart,0);
						}
						if (MAILER_DEBUG) {
							log.info("Adding multipartrelated"); //$NON-NLS-1$
						}
						MimeBodyPart mbp = new MimeBodyPart();
						mbp.setContent(mp_rel);
						mp_alt.addBodyPart(mbp);
						addMP(mp_mix,mp_alt);
					} else {
						if (htmlPart != null) {
							mp_alt.addBodyPart(htmlPart);
						}
						if (MAILER_DEBUG) {
							log.info("NOT Adding multipartrelated"); //$NON-NLS-1$
						}
						if (mp_alt.getCount()>1) {
							if (MAILER_DEBUG) {
								log.info(" Adding multipartalt"); //$NON-NLS-1$
							}
							addMP(mp_mix,mp_alt);
						} else {
							if (MAILER_DEBUG) {
								log.info("NOT Adding multipartalt"); //$NON-NLS-1$
							}
							if (mp_alt.getCount()>0) {
								if (MAILER_DEBUG) {
									log.info(" Adding single alt part"); //$NON-NLS-1$
								}
								mp_mix.addBodyPart(mp_alt.getBodyPart(0),0);
							} else {
								if (MAILER_DEBUG) {
									log.info("NOT Adding single alt part"); //$NON-NLS-1$
								}								
							}
						}
					}
					// Stored creation times are in seconds. The 1000L keeps the multiplication in
					// long, so 1,700,000,000 s becomes 1,700,000,000,000 ms without int overflow.
					original.setSentDate(new Date(e.getCreated()*1000L));
					original.setSubject(e.getName(),"UTF-8"); //$NON-NLS-1$
					original.setContent(mp_mix);

					// 
					// Now what about children of this item ?

					if (e.getChildMessages().size()!=0) {
						// Constituents of this item. Create a list of their ids
						List<String> subItems = new ArrayList<String>();
						Iterator<RTNMessage> subIt = e.getChildMessages().iterator();
						while (subIt.hasNext()) {
							subItems.add(subIt.next().getObjectId().toString());
						}
						if (MAILER_DEBUG) {
							log.info(" Calling to deal with children of "+e.getObjectId()); //$NON-NLS-1$
						}
						MimeMessage childrenMessage = new MimeMessage(msession);
						this.addMails(childrenMessage,msession,subItems,false);
						childrenMessage.setSubject("dummy"); //$NON-NLS-1$
						BodyPart childrenPart = new MimeBodyPart();
						childrenPart.setContent(childrenMessage,"message/rfc822"); //$NON-NLS-1$
						// This part can make multiple mime parts second time round
						// If there are many children, at each level below the
						// parent, we can get a situation where the parent 
						// get upgraded by this multipart/mixed.
						try {
							// The children message holds a collector of message/rfc822 parts. Two
							// or more are attached as one multipart/mixed, and exactly one is
							// attached as that single message, which avoids an extra level of
							// nesting. Errors are only logged, and the part keeps the content set
							// above.
							Object object = childrenMessage.getContent();
							if (object instanceof MimeMultipart) {
								MimeMultipart objm = (MimeMultipart)object;
								int count = objm.getCount();
								if (count>1) {
									childrenPart.setContent(object,"multipart/mixed"); //$NON-NLS-1$
								}
								if (count==1) {
									BodyPart p = objm.getBodyPart(0);
									object = p.getContent();
									if (object instanceof MimeMessage) {
										childrenPart.setContent(object,"message/rfc822"); //$NON-NLS-1$
									}
								}
							} else {
								log.warn("Forwarded message may be partially malformed"); //$NON-NLS-1$
							}
						} catch (Exception t) { 
							log.error("",t); //$NON-NLS-1$
						}
						
						mp_mix.addBodyPart(childrenPart);
					}
					
					// Each rebuilt item becomes one message/rfc822 part of the collector, so the
					// recipient receives the items as attached emails.
					MimeBodyPart collector_mbp = new MimeBodyPart();
					collector_mbp.setContent(original,"message/rfc822"); //$NON-NLS-1$
					
					collector.addBodyPart(collector_mbp);
					
					// Audits are written only for items at the top of this call chain, not for
					// nested children.
					if (atRoot) {
						String targetUID = e.getUuid();
						String targetMailbox = ABCache.getMailboxFromUID(targetUID,ManagementUtil.guessFromNodeSubType(e.getSubtype()));
	
						// Determine HASH for audit
						String computedHash = "E3B0C44298FC1C149AFBF4C8996FB92427AE41E4649B934CA495991B7852B855"; //$NON-NLS-1$
						Set<? extends RTNAttachment> atts1 = e.getAttachments();
						Iterator<? extends RTNAttachment> ite = atts1.iterator();
						while (ite.hasNext()) {
							RTNAttachment att = ite.next();
							String mct = att.getMinorContentType();
							if ("bodytext".equals(att.getMajorContentType()) && //$NON-NLS-1$
									("plain".equals(mct) || "html".equals(mct))) { //$NON-NLS-1$ //$NON-NLS-2$
								computedHash = att.getDocument().getHash();
								break;
							}
							
						}	
						
						// Now use information gleaned to make the Audit
						Audit audit = new Audit();
						// Records a forward action by the notifying user, with both user ids
						// lowercased.
						audit.setAction("f"); //$NON-NLS-1$
						audit.setActorUserid(notify.getUser().toLowerCase());
						audit.setActorUuid(notify.getInternalUID());
						audit.setDochash(computedHash);
						audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
						audit.setIp(this.ip);
						audit.setJobName("(none)"); //$NON-NLS-1$
						audit.setName(e.getName());
						Set<AuditProperty> apset = new HashSet<AuditProperty>();
						// Adds one address property for each nonblank recipient entry. order is
						// the entry's index in the split list, so skipped blank entries leave gaps
						// in the numbering.
						if (this.parsedrecipList!=null) {
							for (int order=0;order<parsedrecipList.length;++order) {
								String recipient = parsedrecipList[order].trim();
								if (recipient.length()>0) {
									AuditProperty ap = new AuditProperty("address",recipient,0,order); //$NON-NLS-1$
									ap.setDt(audit.getDt());
									apset.add(ap);
								}
							}
						}
						// The comment was trimmed in the constructor; it is recorded only when
						// something remains.
						if (Service.hasLength(this.comment) && this.comment.trim().length()>0) {
							AuditProperty ap = new AuditProperty("comment",this.comment,1,0); //$NON-NLS-1$
							ap.setDt(audit.getDt());
							apset.add(ap);						
						}
						audit.setNodeid(StringUtils.stringToLong(itemList.get(i),-1));
						audit.setTargetUserid(targetMailbox.toLowerCase());
						audit.setTargetUuid(targetUID);
						// Written through the same session, so it is committed with the next
						// periodic commit or when run closes the session.
						AuditUtils.logAudit(hibernate, audit, apset);
					}
				}
			}
		}
	}
	
	// The collector is set even when every item was skipped, so the container then carries an
	// empty multipart, and the method still returns true.
	container.setContent(collector);
	return true;
}

/**
 * @param e
 * @param mp_mix
 * @param EMList
 * @param completeTextMessage
 * @throws MessagingException
 * @throws UnsupportedEncodingException
 */
private void handleAppointmentsNotesAndTasks(RTNMessage e, Multipart mp_mix,
		List<EMailAddress> EMList, String completeTextMessage) throws MessagingException,
		UnsupportedEncodingException {
	// When FORWARD_APPOINTMENTS_AS is 1, items are sent as iCalendar attachments. Otherwise they
	// are rendered as flat text. Mail and phone subtypes get neither.
	boolean doICal = (ProgramGlobals.FORWARD_APPOINTMENTS_AS==1);
	int subtype = e.getSubtype();
	if (subtype==TYPE_APPT || subtype==TYPE_TASK || subtype==TYPE_NOTE) {
		if (!doICal) {
			representAsFlatText(e, mp_mix, subtype, completeTextMessage);
		} else {
			representAsICAL(e, mp_mix, EMList, subtype, completeTextMessage);
		}
	}
}

/**
 * Builds an iCalendar part from the item's sender, begin/end period, rebuilt recipient list and
 * creation time. An empty body falls back to the item name for the description, and the location
 * comes from the place property. The part gets the fixed file name and Content-ID and is appended
 * to mixed.
 */
private void representAsICAL(RTNMessage e, Multipart mp_mix,
		List<EMailAddress> EMList, int subtype, String completeTextMessage)
		throws MessagingException {
	MimeBodyPart mbp = new MimeBodyPart();
	EMailAddress organizer = EMailAddress.fixEMailAddress(e.getSenderDisplay(), e.getSender());
	DateTimePeriod dtp = new DateTimePeriod(e.getBegin(),e.getEnd());
	int icaltype = mapSubTypeToICALType(subtype);
	SimpleICal si = new SimpleICal(organizer,EMList,dtp,icaltype,5L,e.getCreated());
	si.setSummary(e.getName());
	si.setDescription(completeTextMessage.length()==0 ? e.getName() : completeTextMessage);
	si.setLocation(this.getPlace(e));
	// Send ICS file
	mbp.setFileName(ICAL_FILENAME);
	mbp.setContentID(ICAL_CONTENTID);
	mbp.setHeader("Content-Class","urn:content-classes:calendarmessage"); //$NON-NLS-1$ //$NON-NLS-2$
	mbp.setHeader("Content-ID",ICAL_CONTENTID); //$NON-NLS-1$
	try {
		mbp.setDataHandler(new DataHandler(new ByteArrayDataSource(
					si.getICALText(true).getBytes("UTF-8"), //$NON-NLS-1$
					ICAL_HEADER)));
	} catch (IOException e1) {
		// The error is reported, and the part is still appended below.
		ErrorHandle.reportError("ical.transform", e1); //$NON-NLS-1$
	}
	mp_mix.addBodyPart(mbp);
}
/**
 * Content type for the calendar data: UTF-8 text/calendar sent as a request.
 */
private static final String ICAL_HEADER = "text/calendar;charset=UTF-8;ENCODING=8BIT;method=REQUEST"; //$NON-NLS-1$

/**
 * Task and note subtypes map to their calendar kinds. Every other value, including appointment,
 * maps to an appointment.
 */
private int mapSubTypeToICALType(int subtype) {
	int icaltype;
	switch (subtype) {
	case TYPE_TASK:
		icaltype=SimpleICal.VCAL_TASK;
		break;
	case TYPE_NOTE:
		icaltype=SimpleICal.VCAL_NOTE;
		break;
	default:
		icaltype=SimpleICal.VCAL_APPT;
	}
	return icaltype;
}

/**
 * Notes return without adding a part. Appointments and tasks get a text attachment named after the
 * item, starting with the begin and end times formatted with dte.
 */
private void representAsFlatText(RTNMessage e, Multipart mp_mix, int subtype,
		String completeTextMessage) throws MessagingException,
		UnsupportedEncodingException {
	// Notes get no flat text part
	if (subtype==TYPE_NOTE) {
		return;
	}
	MimeBodyPart mbp = new MimeBodyPart();
	// Flat Text representation
	String beginDate = UnixTimestamp.getUserDateAndTimeFromTimeStamp(dte,e.getBegin(),"never"); //$NON-NLS-1$
	String endDate = UnixTimestamp.getUserDateAndTimeFromTimeStamp(dte,e.getEnd(),"never"); //$NON-NLS-1$
		
	String info=""; //$NON-NLS-1$
	// Appointments show their place and tasks their priority. For example, place "Room 4" gives
	// "begin - end (Room 4)", followed by a separator line and the body text.
	switch (subtype) {
	case TYPE_APPT:
		info = getPlace(e);
		break;
	case TYPE_TASK:
		info = getPriority(e);
		break;
	}
	if (info.length() > 0) {
		info = ("("+ info + ")");//$NON-NLS-1$ //$NON-NLS-2$
	}
	String text = beginDate + " - " + endDate+" "+info; //$NON-NLS-1$ //$NON-NLS-2$
	text += ("\r\n\r\n"+"============="+"\r\n\r\n");
	text += completeTextMessage;
	mbp.setText(text,"UTF-8"); //$NON-NLS-1$
	mbp.setFileName(MimeUtility.encodeText(e.getName()+".txt","UTF-8",null)); //$NON-NLS-1$ //$NON-NLS-2$
	mp_mix.addBodyPart(mbp);
}

private String getPlace(RTNMessage e) {
	return getMiscProp(e,"place");
}

/**
 * Returns the value of the first property whose name matches the key exactly, or an empty string
 * when none matches.
 */
private String getMiscProp(RTNMessage e, String key) {
	String place = "";
    Set<? extends RTNProperty> metaproperties = null;
	metaproperties = e.getProperties();
	
	 Iterator<? extends RTNProperty> propIt = metaproperties.iterator();
	 while (propIt.hasNext())
	 {
		 RTNProperty ep = propIt.next();
		 if ( ep.getName().equals(key) )
		 {
			 place = ep.getValue();
			 break;
		 }
	 }
	 // Let GC know we are done
	 metaproperties=null;
	return place;
}

private String getPriority(RTNMessage e) {
	return getMiscProp(e, "taskPriority");
}

/**
 * Creates an email containing the selected items and
 * forwards it to the recipients
 * 
 */
	private boolean forwardMails() throws HibernateException,RetainMessageDataAccessException {
		
		// Returns the addMails result for the last chunk processed, or false when there are no
		// items or recipients.
		ASConfig cfg = ASConfig.getCfg();
		boolean oneSuccess=false; 
		final String from = cfg.getMailFrom();
		final String smtpServer = cfg.getMailServer();
		final String smtpUser = cfg.getMailUser();
		final String smtpPassword = cfg.getMailPassword();
		if (ItemList==null || ItemList.size()==0) {
			return false;
		}
		if (recipients==null) {
			return false;
		}
		// Check recipients
		String[] recipList = MetaNames.COMMA_SEP.split(recipients);
		
		if (log.isDebugEnabled() || MAILER_DEBUG) {
			log.info("FORWARDMAIL: Pass initial check "+smtpServer+" "+smtpUser); //$NON-NLS-1$	//$NON-NLS-2$
			}
		// Firstly we must create a session to send the mail from. It is required
		// to multipart the mail
		SMTPParams smtpParams = new SMTPParams(smtpServer, recipients, from, smtpUser, smtpPassword);
		// One mail session is shared by all chunks of this run.
		javax.mail.Session msession = MailUtils.getMailSession(smtpParams);

		
		// Use SMTP Debug protocol
		PrintStream debugOut = null;
		// An SMTP protocol trace stream is opened only when DEBUG_SMTP is set; it is closed in the
		// finally block.
		if (ProgramGlobals.DEBUG_SMTP)
			debugOut = MailUtils.getPrintStream();
		msession.setDebugOut(debugOut);
		boolean stillProcessing=true;
		// INDIVIDUAL_FORWARD 1 sends one email per item. Otherwise all items go in one email. For
		// example, three items sent individually give the sublists [0,1), [1,2) and [2,3).
		int chunkSize = ProgramGlobals.INDIVIDUAL_FORWARD==1?1:ItemList.size();
		int chunkPos = 0;
		List<String> itemSubList  = new ArrayList<String>();
		try {
			while (stillProcessing && chunkPos<ItemList.size()) {
				itemSubList.clear();
				// Copied into a modifiable list because addMails may append grouped children ids,
				// and ItemList itself is read-only.
				itemSubList  = new ArrayList<String>(ItemList.subList(chunkPos,chunkPos+chunkSize));
				chunkPos += chunkSize;
				MimeMessage forward = new MimeMessage(msession);
				forward.setFrom(new InternetAddress(from));
				oneSuccess = addMails(forward,msession,itemSubList,true);
				// Each nonblank recipient entry is added as TO. Entries that fail to parse are
				// reported and skipped, and having none at all throws, which ends the loop.
				forward.saveChanges();
					for (int r=0;r<recipList.length;++r) {
						if (!StringUtils.isEmpty(recipList[r])) {
							try {
								forward.addRecipient(Message.RecipientType.TO,
										new InternetAddress(recipList[r]));
							} catch (ParseException e) {
								ErrorHandle.reportError("ParseRecipient " + recipList[r],e); //$NON-NLS-1$
							}
						}
					}
					if (forward.getAllRecipients()==null || forward.getAllRecipients().length==0) {
						throw new MessagingException("No valid recipients");
					}
				forward.setSubject(this.subject,"UTF-8"); //$NON-NLS-1$
				forward.setSentDate(new Date());
				// The comment is appended as the last part of the collector. This relies on
				// addMails having set a MimeMultipart as the content.
				if (!StringUtils.isEmpty(this.comment)) {
					MimeMultipart mp = (MimeMultipart)forward.getContent();
					MimeBodyPart mbp = new MimeBodyPart();
					mbp.setText(this.comment,"UTF-8"); //$NON-NLS-1$
					mp.addBodyPart(mbp);	
				}
				
				log.trace("Open SMTP Session and Send");
				MailUtils.smtpSend(msession, forward, smtpParams);
				// Counted once for each email handed to smtpSend.
				this.successes++;
			}
		} catch(Exception e) {
			if (e instanceof SendFailedException) {				
				this.handleSendFailedExceptions((SendFailedException)e);
			} else {
				ErrorHandle.reportError("ERROR",e); //$NON-NLS-1$
				this.failures.add(ErrorHandle.exceptionToString(e));
			}
		} finally {
			MailUtils.closeDebug(debugOut);
		}

		return oneSuccess;
	}

	
/**
 * Records one entry for the outer failure, with the SMTP command and code when available. It then
 * walks the getNextException chain while each link is a MessagingException, adding one entry for
 * each refused address.
 */
private void handleSendFailedExceptions(SendFailedException e) {
	MessagingException sfe = e;
	if (sfe instanceof SMTPSendFailedException) {
		SMTPSendFailedException ssfe = (SMTPSendFailedException) sfe;
		this.failures.add("SMTP Failure: " +
				" Command: " + ssfe.getCommand() +
				" RetCode: " + ssfe.getReturnCode() + "  Response: " + ssfe.getMessage());
	} else {
		this.failures.add(sfe.toString());
	}
	Exception ne;
	while ((ne = sfe.getNextException()) != null && ne instanceof MessagingException) {
		sfe = (MessagingException)ne;
		if (sfe instanceof SMTPAddressFailedException) {
			SMTPAddressFailedException ssfe =
				(SMTPAddressFailedException)sfe;
			this.failures.add("ADDRESS FAILED: " +
					" Address: " + ssfe.getAddress() +
					" Command: " + ssfe.getCommand() +
					"  RetCode: " + ssfe.getReturnCode() + " Response: " + ssfe.getMessage());
		} else if (sfe instanceof SMTPAddressSucceededException) {
			// Succeeded addresses are not recorded
		}
	}
}
	
	
	/**
	 * Wraps the inner multipart in a part and inserts it at index 0 of the outer one, so the body
	 * comes before the attachments already added.
	 */
	private void addMP(Multipart outer,Multipart inner) throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		mbp.setContent(inner);
		outer.addBodyPart(mbp,0);
	}
		

	/**
	 * Use this email address to send our special test email
	 * 
	 * @param psmtpServer SMTP Server (IP or FQDN)
	 * @param pfrom  From address
	 * @param smtpUser SMTP Username (can be null)
	 * @param smtpPassword SMTP Password (can be null)
	 * @param precipients Recipients who should get the email. Comma delimited
	 * @param subject The subject of this test email
	 * @param message The message content
	 * 
	 * @return true if pass or false if fail
	 * 
	 * @throws MessagingException
	 */
	public static boolean testMail(String psmtpServer,String pfrom, String smtpUser, 
			String smtpPassword, String precipients, String subject, String message) throws MessagingException 
	{
		// Arguments are trimmed, so none of the sender, server or recipient strings may be null.
		final String from = pfrom.trim();
		final String smtpServer = psmtpServer.trim();

		String recipients = precipients.trim();
		
		if (from.length()==0 || 
				smtpServer.length()==0 ||
				recipients.length()==0 ) {
			return false;
		}
		
		// Check recipients
		String[] recipList = MetaNames.COMMA_SEP.split(recipients);
		
		boolean anyValidRecipients = false;
		// Entries are trimmed in place. At least one must have a nonempty domain as returned by
		// DMS.getDomain, or the test is not attempted.
		for (int r=0;r<recipList.length;++r) {
			recipList[r] = recipList[r].trim();
			if (recipList[r].length()>0 && DMS.getDomain(recipList[r]).length()>0) {
	            anyValidRecipients = true;
	            break;
			}
		}
		if (!anyValidRecipients) {
			return false;
		}

		SMTPParams smtpParams = new SMTPParams(smtpServer, precipients, from, smtpUser, smtpPassword);

		javax.mail.Session msession = null;
		try {
			// A runtime failure while building the session is rethrown as a MessagingException
			// that carries its text.
			msession = MailUtils.getMailSession(smtpParams);
		} catch (RuntimeException e) {
			// This has the effect of enriching the exception to contain calling exception as well
			throw new MessagingException(ErrorHandle.exceptionToString(e));
		}
		PrintStream debugOut = null;
		if (ProgramGlobals.DEBUG_SMTP)
			debugOut = MailUtils.getPrintStream();
		
		msession.setDebugOut(debugOut);
		
		
		try {
			MimeMessage forward = new MimeMessage(msession);
			forward.setFrom(new InternetAddress(from));
			forward.saveChanges();
			for (int r=0; r<recipList.length; ++r) {
				if (recipList[r].trim().length()>0) {
					try {
						forward.addRecipient(Message.RecipientType.TO,
								new InternetAddress(recipList[r]));
					} catch (ParseException e) {
						ErrorHandle.reportError("Mailer address=" + recipList[r],e); //$NON-NLS-1$
					}
				}
			}
			// Throws when no entry parsed as an address, instead of sending with no recipients.
			if (forward.getAllRecipients()==null || forward.getAllRecipients().length==0) {
				throw new MessagingException("No valid recipients");
			}
			forward.setSubject(subject);
			forward.setSentDate(new Date());
			// The test body is sent as plain text. Success means smtpSend returned; failures
			// arrive as exceptions.
			forward.setContent(message,"text/plain");                          
			forward.saveChanges();
			MailUtils.smtpSend(msession, forward,smtpParams);
		} finally {
			MailUtils.closeDebug(debugOut);
		}
		return true;
	}
	
	/**
	 * Sends one test message with fixed settings through testMail.
	 */
	public static void main(String[] args) throws MessagingException {
		Mailer.testMail("192.168.2.3", "sender@mail.example", "testuser", "password", "recipient@mail.example", "my subject", "my message");
	} 
}
