package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 
 * 	Mail
 * 		Mail attributes
 * 
 * 	subject
 *		Subject item
 *	originalSubject
 *		Original subject
 *	subjectPrefix
 * 		Subject prefix
 *	distribution
 * 		Mail distribution attributes
 *	message
 * 		Message body
 * 	attachments
 * 		Container for list of attachments
 * 	options
 * 		Item options
 * 	hasAttachment
 * 		Mail has attachment flag
 * 	size
 * 		Document size
 * 	subType
 * 		Mail message’s subtype
 * 	xField
 * 		X- field
 * 	originalId
 * 		Original mail document ID
 * 	archiveId
 * 		ID of archived mail
 * 	archived
 * 		Date/Time mail was archived
 * 	internet
 * 		Internet message flag
 * 	stub
 * 		Stubbed item
 * 
 */
public class Mail extends BoxEntry {

    /**
     * subject, originalSubject and subjectPrefix are stored separately; nothing here joins the
     * prefix to the subject.
     */
    protected String subject;
    protected String originalSubject;
    protected String subjectPrefix;
    protected Distribution distribution;
    
    protected MessageBody message;
    
    protected AttachmentInfo attachments;
    
    protected ItemOptions options;
    
    /**
     * Set on its own and not derived from the attachments list, so the two may disagree.
     */
    protected Boolean hasAttachment;
	
    /**
     * Integer, unlike the Long size on attachments, so a document size above Integer.MAX_VALUE
     * cannot be held.
     */
    protected Integer size;
	
    protected String subType;
    
    /**
     * Created on first access by getXField and has no setter; callers add entries to the returned
     * live list.
     */
    protected List<String> xField;

    protected String originalId;
    
    protected String archiveId;
    
    /**
     * Null for items that have not been archived.
     */
    protected XMLGregorianCalendar archived;
    
    protected Boolean internet;
    
    /**
     * Boxed Boolean, so null means unset rather than false.
     */
    protected Boolean stub;
    
    /**
     * Returns the value of the subject property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubject() {
        return subject;
    }
    
    /**
     * Sets the value of the subject property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubject(String value) {
        this.subject = value;
    }

    /**
     * Returns the value of the originalSubject property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalSubject() {
        return originalSubject;
    }

    /**
     * Sets the value of the originalSubject property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalSubject(String value) {
        this.originalSubject = value;
    }

    /**
     * Returns the value of the subjectPrefix property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubjectPrefix() {
        return subjectPrefix;
    }

    /**
     * Sets the value of the subjectPrefix property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubjectPrefix(String value) {
        this.subjectPrefix = value;
    }

    /**
     * Gets the value of the distribution property.
     * 
     * @return
     *     possible object is
     *     {@link Distribution }
     *     
     */
    public Distribution getDistribution() {
        return distribution;
    }

    /**
     * Sets the value of the distribution property.
     * 
     * @param value
     *     allowed object is
     *     {@link Distribution }
     *     
     */
    public void setDistribution(Distribution value) {
        this.distribution = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return
     *     possible object is
     *     {@link MessageBody }
     *     
     */
    public MessageBody getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value
     *     allowed object is
     *     {@link MessageBody }
     *     
     */
    public void setMessage(MessageBody value) {
        this.message = value;
    }

    /**
     * Gets the value of the attachments property.
     * 
     * @return
     *     possible object is
     *     {@link AttachmentInfo }
     *     
     */
    public AttachmentInfo getAttachments() {
        return attachments;
    }

    /**
     * Sets the value of the attachments property.
     * 
     * @param value
     *     allowed object is
     *     {@link AttachmentInfo }
     *     
     */
    public void setAttachments(AttachmentInfo value) {
        this.attachments = value;
    }

    /**
     * Gets the value of the options property.
     * 
     * @return
     *     possible object is
     *     {@link ItemOptions }
     *     
     */
    public ItemOptions getOptions() {
        return options;
    }

    /**
     * Sets the value of the options property.
     * 
     * @param value
     *     allowed object is
     *     {@link ItemOptions }
     *     
     */
    public void setOptions(ItemOptions value) {
        this.options = value;
    }

    /**
     * Gets the value of the hasAttachment property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isHasAttachment() {
        return hasAttachment;
    }

    /**
     * Sets the value of the hasAttachment property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setHasAttachment(Boolean value) {
        this.hasAttachment = value;
    }

    /**
     * Gets the value of the size property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setSize(Integer value) {
        this.size = value;
    }

    /**
     * Gets the value of the subType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSubType() {
        return subType;
    }

    /**
     * Sets the value of the subType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSubType(String value) {
        this.subType = value;
    }

    /**
     * Gets the value of the xField property.
     * 
     * @return
     *     {@link List } of {@link String }
     *     
     */
    public List<String> getXField() {
        // Creates the list on first access so the getter never returns null.
        if (xField == null) {
            xField = new ArrayList<String>();
        }
        return this.xField;
    }

    /**
     * Returns the value of the originalId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalId() {
        return originalId;
    }

    /**
     * Sets the value of the originalId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalId(String value) {
        this.originalId = value;
    }

    /**
     * Returns the value of the archiveId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getArchiveId() {
        return archiveId;
    }

    /**
     * Sets the value of the archiveId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setArchiveId(String value) {
        this.archiveId = value;
    }

    /**
     * Returns the value of the archived property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getArchived() {
        return archived;
    }

    /**
     * Sets the value of the archived property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setArchived(XMLGregorianCalendar value) {
        this.archived = value;
    }

    /**
     * Returns the value of the internet property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isInternet() {
        return internet;
    }

    /**
     * Sets the value of the internet property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setInternet(Boolean value) {
        this.internet = value;
    }

    /**
     * Returns the value of the stub property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isStub() {
        return stub;
    }

    /**
     * Sets the value of the stub property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setStub(Boolean value) {
        this.stub = value;
    }

}
