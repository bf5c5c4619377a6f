/*
 * Turns an archived message record (daoEMail) into an XML read-item response for a mail-like item,
 * and each subclass picks the concrete item type. Each subclass's getItem first calls
 * parseProperties, which copies the record's properties into this class's fields. Only after that
 * does it call commonMailSerialization, which reads those fields while it fills in attachments,
 * distribution, dates, options, subject, status and a message body that is always present. Body
 * and attachment sizes are added to cumulativeSize as they are parsed, so the item size is set
 * after parseAttachments. getSerializedForm wraps the item with getWrappedItem and writes it
 * through the shared static XStream instance.
 */
package com.dorroren.gwarchive.serialization;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNDocument;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.gwarchive.AcceptLevel;
import com.dorroren.gwarchive.AttachmentID;
import com.dorroren.gwarchive.AttachmentInfo;
import com.dorroren.gwarchive.AttachmentItemInfo;
import com.dorroren.gwarchive.CategoryRefList;
import com.dorroren.gwarchive.Distribution;
import com.dorroren.gwarchive.DistributionType;
import com.dorroren.gwarchive.From;
import com.dorroren.gwarchive.Item;
import com.dorroren.gwarchive.ItemClass;
import com.dorroren.gwarchive.ItemOptions;
import com.dorroren.gwarchive.ItemOptionsPriority;
import com.dorroren.gwarchive.ItemSecurity;
import com.dorroren.gwarchive.ItemSource;
import com.dorroren.gwarchive.ItemStatus;
import com.dorroren.gwarchive.Mail;
import com.dorroren.gwarchive.MessageBody;
import com.dorroren.gwarchive.MessagePart;
import com.dorroren.gwarchive.PhoneFlags;
import com.dorroren.gwarchive.PhoneMessage;
import com.dorroren.gwarchive.ReadItemResponse;
import com.dorroren.gwarchive.Recipient;
import com.dorroren.gwarchive.RecipientList;
import com.dorroren.gwarchive.RecipientType;
import com.dorroren.gwarchive.Status;
import com.dorroren.model.indexing.IndexUtils;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.StubUtils;
import com.pelvidex.archive.MetaNames;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public abstract class ItemSerializer {
	
	
	/**
	 * One calendar per serializer, changed by every getXMLCalendar call, so calls on one instance
	 * must not overlap across threads.
	 */
	protected GregorianCalendar gregorianCal = new GregorianCalendar();
	
	/**
	 * Source record read by every parse and serialization method without null checks, so it must
	 * hold the record before getItem runs.
	 */
	protected RTNMessage daoEMail = null;
	
	/**
	 * Raw priority property value, later mapped by ItemOptionsPriority.fromValue; stays "standard"
	 * when the record has no non-blank priority property.
	 */
	protected String mailPriority = "standard";
	
	/**
	 * Set from the personalSubject property; when it is non-null it replaces the subject and the
	 * record name moves to the original subject.
	 */
	protected String personalSubject = null;
	
	/**
	 * Replaced by parseProperties with flags parsed from the status property; every flag is false
	 * when that property is absent.
	 */
	protected ItemStatus itemStatus = new ItemStatus();
	
	/**
	 * Lines of the form "name: value" collected from type-4 properties and appended to the item's
	 * x-fields.
	 */
	protected List<String> xfieldList = new ArrayList<String>();
	
	protected String place = "";
	
	protected AcceptLevel acceptLevel = AcceptLevel.BUSY;
	
	protected boolean allDayEvent = false;
	
	protected long allDayStartDay = -1;
	
	protected long allDayEndDay = -1;
	
	protected String icalID = "";
	
	/**
	 * Seconds since the epoch, taken from the assignedDate property; it is 0 if the property is
	 * absent or unparsable.
	 */
	protected long assignedDate = 0;
	
	protected Boolean taskCompleted = Boolean.FALSE;
	
	protected String taskPriority = "";
	
	protected String caller = "";
	
	protected String company = "";
	
	protected String phone = "";
	
	protected PhoneFlags phoneFlags = new PhoneFlags();
	
	/**
	 * Category names in property order; the first becomes the primary category, and
	 * parseProperties replaces the whole list with a fixed-size Arrays.asList result.
	 */
	protected List<String> categories = new ArrayList<String>();

	/**
	 * Sum of the non-negative sizes of the body part and of every attachment kept by
	 * parseAttachments.
	 */
	private long cumulativeSize = 0;
	
	/**
	 * Set from the internet property; it seeds the item's internet flag, which a non-empty
	 * mime.822 attachment can still turn on.
	 */
	private boolean isInternetMessage = false;
	
	/**
	 * Value of the senderUUID property; when set, it takes precedence over a UUID taken from a
	 * type-200 address.
	 */
	private String fromUUID = null;
	
	public abstract String getSerializedForm();
	
	public abstract Item getItem();

	/**
	 * Shared by all serializers and configured once in the static block below.
	 */
	public static final XStream xs;

	static {
		boolean USING_JAVA_14 = true;
		
		xs = 
			new XStream(new JDomDriver());
		// NO_REFERENCES writes repeated objects in full rather than as references, so the object
		// graph must contain no cycles.
		xs.setMode(XStream.NO_REFERENCES);
		if (USING_JAVA_14) {
			// These enum constants are registered as XStream converters, one constant for each
			// enum type.
			xs.registerConverter(AcceptLevel.FREE);
			xs.registerConverter(DistributionType.BC);
			xs.registerConverter(ItemClass.PUBLIC);
			xs.registerConverter(ItemOptionsPriority.STANDARD);
			xs.registerConverter(ItemSecurity.NORMAL);
			xs.registerConverter(ItemSource.RECEIVED);
			xs.registerConverter(RecipientType.USER);
		}
	}
	
	
	/**
	 * Requires parseProperties to have run first, because categories, priority, personal subject,
	 * status flags, x-fields, the internet flag and the sender UUID all come from fields it fills.
	 * Attachments are parsed before the size is set so that cumulativeSize already includes the
	 * body and every counted attachment.
	 */
	public void commonMailSerialization(Mail m) {

		
		parseAttachments(m);
		
		parseDistribution(m);
		

		// With the categories work and home, both are listed and work becomes primary.
		if (categories.size() > 0) {
			CategoryRefList crl = new CategoryRefList();
			crl.getCategory().addAll(categories);
			crl.setPrimary(categories.get(0));
			m.setCategories(crl);
		}
		
		// Record timestamps are seconds since the epoch; the modified time is taken from the
		// stored time.
		m.setCreated(getXMLCalendar(daoEMail.getCreated()));

		m.setDelivered(getXMLCalendar(daoEMail.getDelivered()));

		m.setModified(getXMLCalendar(daoEMail.getStored()));
		
		ItemOptions io = new ItemOptions();
		
		io.setConcealSubject(Boolean.FALSE);
		io.setHidden(Boolean.FALSE);

		io.setPriority(ItemOptionsPriority.fromValue(mailPriority));
		
		m.setOptions(io);
		
		m.setSecurity(ItemSecurity.NORMAL);
		
		// Clamp the accumulated size to the int range.
		int s = (cumulativeSize > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)cumulativeSize; 
		
		// A total of 3,000,000,000 is stored as 2,147,483,647.
		m.setSize(s);
		
		// The record's box type value selects the item source.
		m.setSource(ItemSource.fromValue(daoEMail.getBoxType()));
		
		m.setSubject(daoEMail.getName());
		if (personalSubject != null) {
			m.setSubject(personalSubject);
			m.setOriginalSubject(daoEMail.getName());
		}

		m.setMsgId(daoEMail.getNaturalId());
		// Stub ID built from the record's object ID, using the same scheme that
		// parseForwardedItems uses to reference child messages.
		m.setArchiveId(generateStubID(daoEMail));

		m.setStatus(itemStatus);
		
		m.getXField().addAll(xfieldList);
		
		if (m.getMessage() == null) { // Every message gets a MessageBody, even an empty one.
			MessagePart mp = new MessagePart();
			
			mp.setContentType("text/plain");
		
			mp.setValue(new byte[0]);
			
			mp.setLength(0);
		
			
			MessageBody mb = new MessageBody();
			
			mb.getPart().add(mp);
			
			
			m.setMessage(mb);
		}

	}
	
	/**
	 * Walks the record's attachments in the order IndexUtils.getGroupedAttachments returns them,
	 * then appends forwarded child messages. When the record has no attachment set it returns
	 * without setting attachments, hasAttachment or the internet flag. A plain-text body part
	 * becomes the message body instead of an attachment. Hidden entries (HTML bodies and non-empty
	 * mime.822 files) are listed but do not make hasAttachment true.
	 */
	protected void parseAttachments(Mail m) {
		Set<RTNAttachment> atts = daoEMail.getAttachments();
		if (atts == null) return;
		List<RTNAttachment> grouped = IndexUtils.getGroupedAttachments(atts);
		
		AttachmentInfo attachments = new AttachmentInfo();
		
		boolean hasAttachments = false;
		
		// Local copy, so a mime.822 attachment can turn the internet flag on for this item without
		// changing the field.
		boolean isInternet = isInternetMessage;
		

		
		for (int i = 0; i < grouped.size(); i++) {
			RTNAttachment attachment = grouped.get(i);
			boolean isHidden = false;
			
			String filename = attachment.getName();
			
			// Attachments with a null name are left out of both the list and the size total.
			if (filename != null) { // Get content type roughly equivalent to content type in main archive.
				String fullCT = attachment.getMajorContentType()+"/"+attachment.getMinorContentType();
				

				if (!fullCT.equals("bodytext/properties")) {	// Special content type, discard

					if (fullCT.equals("bodytext/plain")) {
						// generateMessageBody replaces the message on each call, so with several
						// bodytext/plain parts the last one becomes the body, though all of them
						// add to cumulativeSize.
						generateMessageBody(m, fullCT, attachment);
					} 
					else {
					
						// 
						// Special filenames.
						
						if (fullCT.equals("bodytext/html")) { 	// HTML body parts are kept as hidden attachments.
							fullCT = "text/html";
							isHidden = true;
						}

						// Case is ignored, so MIME.822 matches too.
						if (filename.equalsIgnoreCase("mime.822")) {
							
							// An empty or negative-size mime.822 entry is dropped before it can
							// add a list entry or mark the item as internet.
							if (attachment.getSize() <= 0) continue;
							
							isHidden = true;
							isInternet = true;
						}
						AttachmentItemInfo aii = new AttachmentItemInfo();
						
						String cid = attachment.getContentID();
						if (cid != null) {
							cid = cid.trim();
							if (cid.length() > 0) aii.setContentId(cid);
						}
						aii.setContentType(fullCT);
						aii.setHidden(isHidden);
						
						
						AttachmentID aid = new AttachmentID();
						
						// Negative sizes count as 0, and a zero-size attachment gets no ID value.
						long s = attachment.getSize()>0?attachment.getSize() : 0;
						
						cumulativeSize += s;
						
						RTNDocument document = attachment.getDocument();
						
						aii.setHash(document.getHash());
						
						if (s > 0) {
							
							aid.setValue(generateAttachmentID(document, attachment));
						}
						aii.setId(aid);
						
						// Bit 0 of the archived flags marks a personal attachment; for example,
						// archived 3 gives true and archived 2 gives false.
						aii.setIsPersonal((attachment.getArchived() & 1) != 0);	// 1=INFO_PERSONAL=0x0000_0001
						
						
						aii.setName(filename);
						aii.setSize(s);
						

						attachments.getAttachment().add(aii);
						
						// Only visible attachments set the flag, so a message whose only entries
						// are HTML parts or mime.822 files reports no attachments.
						if (!isHidden) hasAttachments = true;
					}
				} // Special Content Type
			}
				
			
		} // Attachments Loop
		
		// Get attached items as a separate loop (after the attachments).  This ensures that they appear in the proper order on the AttachmentInfo list.
		hasAttachments |= parseForwardedItems(attachments);
		
		m.setAttachments(attachments);
		
		m.setHasAttachment(hasAttachments);
		
		m.setInternet(isInternet);
	}
	
	/**
	 * ID built from the document hash, the trimmed tag ID and the attachment size; both body parts
	 * and attachments use it, and only when the size is above 0.
	 */
	private String generateAttachmentID(RTNDocument document, RTNAttachment attachment) {
		return StubUtils.generateAttachmentID(new StubUtils.AttachmentRecord(document.getHash(), document.getTagID().trim(), attachment.getSize(), true));
	}

	/**
	 * Lists each child message as a reference entry after the file attachments, sorted by the
	 * string form of its object ID. It returns true whenever there is at least one child, which
	 * makes hasAttachment true. Each entry gets the fixed size 10, a stub ID marked as an item
	 * reference, and a content type derived from the child's subtype.
	 */
	private boolean parseForwardedItems(AttachmentInfo attachments) {
		Set<RTNMessage> childrenset = daoEMail.getChildMessages();
		if (childrenset.size() == 0) return false;
		
		List<RTNMessage> children = new ArrayList<RTNMessage>(childrenset);
		
		Collections.sort(children, nodeSorter);
		
		for (int i=0; i < children.size(); i++) {
			RTNMessage child = children.get(i);
			AttachmentItemInfo aii = new AttachmentItemInfo();
			AttachmentID aid = new AttachmentID();
			
			aii.setName(child.getName());
			aii.setSize(10L);
			aid.setItemReference(Boolean.TRUE);
			aid.setValue(generateStubID(child));
			aii.setId(aid); 
			aii.setContentType(GroupWiseItemFactory.getNamedTypeFromSubType(child.getSubtype()));
			aii.setHidden(Boolean.FALSE);
			
			attachments.getAttachment().add(aii);
		}
		
		return true;
	}

	/**
	 * Base64-encodes a query-style string holding the container's object ID; it is used for the
	 * item's archive ID and for child references.
	 */
	private String generateStubID(RTNContainer container) {
		return Base64.encodeObject("emailID="+container.getObjectId().toString()+"&sv=1&vendor=retain", 8);
	}

	/** Get the body of the message and attach it properly */
	protected void generateMessageBody(Mail m, String contentType, RTNAttachment attachment) {
		
		MessageBody mb = new MessageBody();
		
		MessagePart mp = new MessagePart();

		// Negative sizes become 0, and the size is added to cumulativeSize like any attachment's.
		long s = attachment.getSize()>0?attachment.getSize() : 0;

		// Update total length of all body parts and attachements
		cumulativeSize += s;


		String ct = "";

		// Correct content types if we have plain text.
		if (contentType.equals("bodytext/plain")) {
			// A size of 10,000 gives text/plain and 40,000 gives text/rtf; the cut-off is 32768.
			ct = s < 32768 ? "text/plain" : "text/rtf";
		} else {
			ct = contentType;
		}

		mp.setContentType(ct);

		String cid = attachment.getContentID();
		if (cid != null) {
			cid = cid.trim();
			if (cid.length() > 0) {
				mp.setContentId(cid);
			}
		}

		RTNDocument document = attachment.getDocument();
		mp.setHash(document.getHash());
		// A zero size leaves the part without an ID.
		if (s > 0) {
			mp.setId(generateAttachmentID(document, attachment));
		}

		int i = s > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)s;
		mp.setLength(i);

		mb.getPart().add(mp);

		m.setMessage(mb);
	}
	
	/**
	 * Builds the sender and the recipient list from the record. Addresses of type 100 or more
	 * carry UUIDs instead of recipients: type 200 gives the sender UUID, and any other such type
	 * maps a recipient mail to a UUID held in its display field. Types 0, 1 and 2 fill the To, Cc
	 * and Bc display strings, joined with "; ", and every other type below 100, including negative
	 * ones, counts as type 0. When the record has no recipient set, the method returns before any
	 * distribution is set.
	 */
	protected void parseDistribution(Mail m) {
		
		Distribution distribution = new Distribution();
		
		String fromUUIDA = null;
		
		From from = new From();
		
		String fromEMail = daoEMail.getSender();
		String fromDisplay = daoEMail.getSenderDisplay();
		
		from.setDisplayName(fromDisplay);
		from.setEmail(fromEMail);
		
		List<Recipient> recipBuffer = new ArrayList<Recipient>();
		
		RecipientList recipients = new RecipientList();
		
		// One display list per address target type
		StringBuilder[] sb = new StringBuilder[MetaNames.addressTargetTypeConstants.size()];
		
		for (int i = 0 ; i < sb.length ; i++) {
			sb[i] = new StringBuilder(32);
		}
		
		Map<String, String> uuidMap = new HashMap<String, String>();
		
		Set<? extends RTNAddress>  recipSet = daoEMail.getRecipients();
		
		if (recipSet == null) return;
		
		// Items of box type 3 get no individual recipients.
		if (daoEMail.getBoxType() != 3) {
		
			for (Iterator<? extends RTNAddress> iter = recipSet.iterator(); iter.hasNext() ; ) {
				

				RTNAddress recp = iter.next();
				
				Recipient r = new Recipient();
				
				// *** process distribution type here and parse into list/display
				int rtype = recp.getType();
				
				// Unknown types below 100 are treated as the first type
				if ( rtype < 0 || rtype > 2 ) {
					if (rtype < 100) rtype = 0;
				}
					
				String rMail = recp.getRecipientMail();
				if (rMail != null) rMail = rMail.trim();
				
				// A UUID given directly on an address is stored under its trimmed mail; a later
				// UUID-type address with the same mail overwrites it, so set iteration order
				// decides which one is kept.
				if (recp.getUuid() != null) uuidMap.put(rMail, recp.getUuid());
			
				// For example, type 150 with mail M and display U maps M to U and creates no
				// recipient.
				if (rtype >= 100){
					if (rtype == 200) {	//From UUID
						fromUUIDA = recp.getRecipientDisplay();
					}
					else {
						if (rMail != null) {
							uuidMap.put(rMail, recp.getRecipientDisplay());
						}
					}
					continue;  // Do not create Recipient
				}
				
				// Blank mails leave the recipient's email null, so the UUID lookup below uses a
				// null key, which HashMap allows.
				if (rMail != null && rMail.length() > 0) r.setEmail(rMail);

				r.setDistType(DistributionType.fromValue(rtype));
				

				String rDisplay = recp.getRecipientDisplay();
				
				if (rDisplay != null && rDisplay.trim().length() > 0) {
					r.setDisplayName(rDisplay.trim());
					
					// With the display names Ann and Bob both of type 1, Cc becomes "Ann; Bob".
					if ( sb[rtype].length() > 0 )
						sb[rtype].append("; ");
					sb[rtype].append(rDisplay.trim());
				}
				
				recipBuffer.add(r);
				
			} // While more recipients 
			
		}
		
		// UUIDs are applied after the loop so that UUID-only addresses met after a recipient still
		// reach it.
		for (int i=0; i < recipBuffer.size(); i++) {
			Recipient r = recipBuffer.get(i);
			
			String senderUUID = uuidMap.get(r.getEmail());
			if (senderUUID != null) r.setUuid(senderUUID);
			
			recipients.getRecipient().add(r);
		}
		
		
		if (fromUUIDA != null) from.setUuid(fromUUIDA);
		
		// The senderUUID property takes precedence over a type-200 address.
		if (fromUUID != null) from.setUuid(fromUUID);
		
		distribution.setFrom(from);
		distribution.setTo(sb[0].toString());
		distribution.setCc(sb[1].toString());
		distribution.setBc(sb[2].toString());
		distribution.setRecipients(recipients);
		
		m.setDistribution(distribution);
	}
	
	/**
	 * Parses several properties for the message.  The new Mail message must be passed in. 
	 * @param m Mail message to be filled in with properties.
	 */
	protected void parseProperties(Mail m) {
		
		Set<? extends RTNProperty> metaproperties = null;

		metaproperties = daoEMail.getProperties();
		
		if (metaproperties == null) return;

		String unparsedStatus = "";
		String unparsedPhone = "";
		
		boolean isPhone = (m instanceof PhoneMessage);
		
		// Loop through the properties and set their correct values
		for (Iterator<? extends RTNProperty> propertyIterator = metaproperties.iterator() ; propertyIterator.hasNext() ; ) {
			RTNProperty ep = propertyIterator.next();

			// Type 2 properties are ignored, type 4 become x-fields, type 8 hold calendar values,
			// and all other types are matched by name.
			switch (ep.getType()) {
			
				case 2: continue;
				case 4: {
					xfieldList.add(ep.getName() + ": " + ep.getValue());
					continue;
				}
				case 8: {
					
					// Any isAllDay property marks the event as all-day, whatever its value.
					if (ep.getName().equals("isAllDay")) {
						allDayEvent = true;
						continue;
					}
					
					// An unparsable endDay or startDay value becomes 0.
					if (ep.getName().equals("endDay")) {
						allDayEndDay = StringUtils.stringToLong(ep.getValue(), 0);
						continue;
					}


					if (ep.getName().equals("startDay")) {
						allDayStartDay = StringUtils.stringToLong(ep.getValue(), 0);
						continue;
					}
					
					if (ep.getName().equals("ical")) {
						// A blank ical value keeps the previous ID.
						if (ep.getValue().trim().length() > 0) icalID = ep.getValue();
						continue;
					}
					
					if (ep.getName().equals("acceptLevel")) {
						acceptLevel = AcceptLevel.fromValue(ep.getValue());
					}
					
					continue;
				}
				
				default: {
					// Skip blank names and values.
					if (ep.getName() == null || ep.getName().trim().length() == 0
							|| ep.getValue() == null || ep.getValue().trim().length() == 0) continue;
	               
					//Parse specific keys here
					if (ep.getName().equals("internet")) {
						// Only the exact string "true" sets the flag; any other value clears it.
						isInternetMessage = ep.getValue().equals("true");
						continue;
					}
					
					if (ep.getName().equals("status")) {
						unparsedStatus = ep.getValue();
						continue;
					}

					if (ep.getName().equals("categories")) {
						String[] c = MetaNames.COMMA_SEP.split(ep.getValue());
						// Replaces the whole list; if MetaNames.COMMA_SEP yields a and b, then a
						// becomes the primary category.
						categories = Arrays.asList(c);
						continue;
					}

					if (ep.getName().equals("senderUUID")) {
						fromUUID = ep.getValue();
						continue;
					}

					if (ep.getName().equals("personalSubject")) {
						personalSubject = ep.getValue();
						continue;
					}
					
					if (ep.getName().equals("priority")) {
						mailPriority = ep.getValue();
						continue;
					}

					if (ep.getName().equals("taskPriority")) {
						taskPriority = ep.getValue();
						continue;
					}

					if (ep.getName().equals("place")) {
						place = ep.getValue();
						continue;
					}
					if (ep.getName().equals("assignedDate")) {
						assignedDate = StringUtils.stringToLong(ep.getValue(), 0);
						continue;
					}

					if (ep.getName().equals("completed")) {
						taskCompleted = "true".equals(ep.getValue()) ? Boolean.TRUE : Boolean.FALSE; 
								continue;
					}
					
					// Phone fields are read only when the target is a PhoneMessage; for other
					// items those properties are ignored.
					if (isPhone) {

						if (ep.getName().equals("phone")) {
							phone = ep.getValue();
							continue;
						}
						if (ep.getName().equals("caller")) {
							caller = ep.getValue();
							continue;
						}
						if (ep.getName().equals("company")) {
							company = ep.getValue();
							continue;
						}
						if (ep.getName().equals("phone_flags")) {
							unparsedPhone = ep.getValue();
							continue;
						}
					}
					
				}	
			}
		}
	
		// Parsed after the loop, so the last status property wins; with none, every status flag is
		// false.
		itemStatus = parseStatusFlags(unparsedStatus);
		
		if (isPhone) phoneFlags = parsePhoneFlags(unparsedPhone);
	}
	
	/**
	 * Each token that MetaNames.COMMA_SEP splits off is trimmed and prefixed with "status_", and
	 * marks one flag. For example, tokens urgent and pleaseCall set those two flags and leave the
	 * rest false. Unknown tokens are ignored, and an empty or null value gives all false.
	 */
	private PhoneFlags parsePhoneFlags(String value) {
		PhoneFlags pf = new PhoneFlags();
		
		//"status_cameToSeeYou,status_pleaseCall,status_returnedYourCall,status_urgent,status_wantsToSeeYou,status_willCall"
		HashMap<String, String> pfFlags = new HashMap<String, String>(8);
		
		if (value != null && value.length() > 0) {
			String[] myArray = MetaNames.COMMA_SEP.split(value);
			for (int i=0; i<myArray.length; i++) pfFlags.put("status_"+myArray[i].trim(), "1");
		}
		
		pf.setCalled("1".equals(pfFlags.get("status_called")));
		pf.setCameToSeeYou("1".equals(pfFlags.get("status_cameToSeeYou")));
		pf.setPleaseCall("1".equals(pfFlags.get("status_pleaseCall")));
		pf.setReturnedYourCall("1".equals(pfFlags.get("status_returnedYourCall")));
		pf.setUrgent("1".equals(pfFlags.get("status_urgent")));
		pf.setWantsToSeeYou("1".equals(pfFlags.get("status_wantsToSeeYou")));
		pf.setWillCall("1".equals(pfFlags.get("status_willCall")));
		
		return pf;
	}

	/**
	 * Works like parsePhoneFlags: tokens read and opened set only those two flags. A null or empty
	 * value returns an ItemStatus with every flag false.
	 */
	public ItemStatus parseStatusFlags(String value) {
		
		ItemStatus is = new ItemStatus();
		
		//"status_accepted,status_completed,status_delegated,status_deleted,status_forwarded,status_opened,status_private,status_read,status_replied"

		HashMap<String, String> statusFlags = new HashMap<String, String>(16);
		
		if (value != null && value.length() > 0) {
			String[] myArray = MetaNames.COMMA_SEP.split(value);
			for (int i=0; i<myArray.length; i++) statusFlags.put("status_"+myArray[i].trim(), "1");
		}
		
		is.setAccepted("1".equals(statusFlags.get("status_accepted")));
		is.setCompleted("1".equals(statusFlags.get("status_completed")));
		is.setDelegated("1".equals(statusFlags.get("status_delegated")));
		is.setDeleted("1".equals(statusFlags.get("status_deleted")));
		is.setForwarded("1".equals(statusFlags.get("status_forwarded")));
		is.setOpened("1".equals(statusFlags.get("status_opened")));
		is.setPrivate("1".equals(statusFlags.get("status_private")));
		is.setRead("1".equals(statusFlags.get("status_read")));
		is.setReplied("1".equals(statusFlags.get("status_replied")));
		
		return is;
	}
	
	/** Wraps the message in the proper headers for serialization.
	 * @param m An Item object that gets wrapped in the serialized form.
	 * @return a vector holding the wrapped response
	 */
	protected Vector<ReadItemResponse> getWrappedItem(Mail m) {
		
		ReadItemResponse rir = new ReadItemResponse();
		
		Status s = new Status();
			
		
		// Status code 0 is always set, and the item is the single element of the returned Vector,
		// which getSerializedForm passes to XStream.
		s.setCode(0);
		rir.setStatus(s);
		
		rir.setItem(m);
		
		Vector<ReadItemResponse> v = new Vector<ReadItemResponse>();
		
		v.add(rir);
		
		return v;
	}
	
	/**
	 * Takes a long (Number of seconds after the epoch) and returns it as an XMLGregorianCalendar.
	 * @param ts seconds since the epoch
	 * @return the calendar, or null if no DatatypeFactory is available
	 */
	protected XMLGregorianCalendar getXMLCalendar(long ts) {
		
		// Seconds are multiplied by 1000 in long arithmetic, so 86400 becomes the start of the
		// second day of 1970 UTC.
		gregorianCal.setTimeInMillis(ts*1000L);
		
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(gregorianCal);
		} catch (DatatypeConfigurationException e) {
				// Reports the error with an empty message and returns null, so the calling setter
				// receives null.
				ErrorHandle.getInstance().reportError("", e);
				return null;
		}
		
	}
	
	/**
	 * Orders containers by the string form of their object IDs, so "10" sorts before "9"; the
	 * comparison result is mapped to -1, 0 or 1.
	 */
	private static final Comparator<RTNContainer> nodeSorter = new Comparator<RTNContainer>() {

		public int compare(RTNContainer o1, RTNContainer o2) {
			long c = o1.getObjectId().toString().compareTo(o2.getObjectId().toString());
			return c > 0L ? 1 : (c == 0L ? 0 : -1);
		}
	};
	
	/**
	 * Returns the source record as a container.
	 */
	public RTNContainer getEmail() {
		return daoEMail;
	}
}
