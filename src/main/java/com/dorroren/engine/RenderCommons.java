/*
 * Gathers the display data of one stored message into fields and exposes it through the IRender
 * getters. performQueries picks a store query by tab, then for each returned message fills either
 * the routing envelope (sender, subject, dates, recipients, attachments, body parts) or the
 * additional properties (status fields, visible tags, name/value properties). Attachments whose
 * content type contains "bodytext/" go into the specialStuff map; the rest go into parallel lists,
 * with the body parts then put in front. Once a lazy database read fails, the session is closed
 * and later reads that need it are skipped. Lists are appended to and never cleared, so populating
 * twice repeats entries.
 */
package com.dorroren.engine;

import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.dao.social.MessageTag;
import com.dorroren.dao.social.TagDef;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.search.table.Localizer;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagDefinitionResolver;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;

public abstract class RenderCommons implements IRender {

    /**
     * Session passed to the tag resolver and to the audit store.
     */
    protected Session hsession;
    protected static final boolean DEBUG = false;

    private String sender = "";

    private String subject = "";

    protected long begin = 0L;

    protected long end = 0L;

    private short boxtype = 0;

    protected long stored = 0L;

    protected long expired = 0L;

    protected long created = 0L;

    protected boolean read = false;

    protected boolean confidential = false;

    private long delivered = 0L;

    protected int maxAuditResults = 10;

    protected Object nodeID;

    protected String UID;

    /**
     * Body-part details keyed by content type plus a suffix, e.g. "bodytext/html.hash"; null until
     * populateRoutingEnvelope runs, so the body-part getters need that call first.
     */
    protected Map<String, String> specialStuff;

    /**
     * Zero means not indexed, positive means fully indexed, and negative carries the flag bits
     * read by indexingStatusList.
     */
    protected short indexingStatus = 0;

    /**
     * Recipient lines formatted as "display <address>", filled by populateRecipients.
     */
    private List<String> toList = new Vector<String>();

    private List<String> ccList = new Vector<String>();

    private List<String> bccList = new Vector<String>();

    private List<ForwardedItem> forwardedItems = new Vector<ForwardedItem>();

    private int nodeSubType = 0;

    private List<ExtendedTagSearch> tags = new ArrayList<ExtendedTagSearch>();

    /**
     * propValue and propKey are parallel: index i of each belongs to the same property.
     */
    private List<String> propValue = new Vector<String>();

    private List<String> propKey = new Vector<String>();

    /**
     * The five att lists are parallel, one entry per attachment at the same index, body parts
     * first.
     */
    private List<String> attName = new Vector<String>();

    private List<String> attType = new Vector<String>();

    private List<String> attSize = new Vector<String>();

    private List<String> attID = new Vector<String>();

    private List<String> attContentType = new Vector<String>();

    /**
     * Set by populateParent only when the parent container has type 2.
     */
    private RTNMessage parentItem = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getNodeID()
     */
    @Override
    public Object getNodeID() {
        return nodeID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#setNodeID(java.lang.Object)
     */
    @Override
    public void setNodeID(Object nodeID) {
        this.nodeID = nodeID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getUID()
     */
    @Override
    public String getUID() {
        return UID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#setUID(java.lang.String)
     */
    @Override
    public void setUID(String uid) {
        UID = uid;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getBegin()
     */
    @Override
    public long getBegin() {
        return begin;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getEnd()
     */
    @Override
    public long getEnd() {
        return end;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getStored()
     */
    @Override
    public long getStored() {
        return stored;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#isRead()
     */
    @Override
    public boolean isRead() {
        return read;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#isConfidential()
     */
    @Override
    public boolean isConfidential() {
        return confidential;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#setMaxAuditResults(int)
     */
    @Override
    public void setMaxAuditResults(int maxAuditResults) {
        this.maxAuditResults = maxAuditResults;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getCreated()
     */
    @Override
    public long getCreated() {
        return created;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getExpired()
     */
    @Override
    public long getExpired() {
        return expired;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getPropertiesHash()
     */
    @Override
    public String getPropertiesHash() {
        // Returns "" when no properties body part was among the attachments, like the other
        // body-part getters.
        String v = specialStuff.get("bodytext/properties.hash");
        return (v == null) ? "" : v;
    }

    /**
     * Additional properties ....
     * 
     * @param email
     *            the message
     * @param resolver
     *            the resolver
     */
    public void populateAdditionalProperties(RTNMessage email,
            TagDefinitionResolver resolver) {
        if (email == null) {
            return;
        }

        // Writes the same delivered, created and expired fields as populateRoutingEnvelope;
        // whichever runs last wins.
        this.delivered = email.getDelivered();
        this.nodeSubType = email.getSubtype();
        this.begin = email.getBegin();
        this.end = email.getEnd();
        this.expired = email.getExpire();
        this.boxtype = email.getBoxType();
        this.stored = email.getStored();
        this.created = email.getCreated();
        this.read = email.isRead();
        this.confidential = email.isConfidential();
        this.indexingStatus = email.getIndexed();
        // When the message reports no tags, tags keeps its previous list.
        if (email.hasTag()) {
            populateTags(email, resolver);
        }
        populateProperties(email);
    }

    /**
     * Collects the tags of the message that the resolver allows to be seen.
     */
    private void populateTags(RTNMessage email, TagDefinitionResolver resolver) {
        // Builds a new list and replaces tags, unlike the other populate methods, which append.
        List<ExtendedTagSearch> list = new ArrayList<ExtendedTagSearch>();
        Set<MessageTag> allTags = email.getMessageTags();
        for (MessageTag messageTag : allTags) {
            TagDef t = messageTag.getTagdef();
            // Tags without a definition are dropped, and the resolver decides visibility per
            // message using the current session.
            if (t != null && resolver.okToSee(t, email, hsession)) {
                list.add(new ExtendedTagSearch(messageTag.getValue(), t.getName(),
                        messageTag.getComment()));
            }
        }
        tags = list;
    }

    /**
     * Routing data.
     * 
     * @param email
     *            the message
     * @param getRecipients
     *            if we should also check recipients
     */
    @SuppressWarnings({})
    public void populateRoutingEnvelope(RTNMessage email, boolean getRecipients) {
        if (email == null) {
            return;
        }
        // A display name D and address A give "D <A>".
        this.sender = email.getSenderDisplay() + " <" + email.getSender()
                + ">";
        this.subject = email.getName();

        Set<? extends RTNAttachment> attachments = null;

        // info from outside
        this.delivered = email.getDelivered();
        this.created = email.getCreated();
        this.expired = email.getExpire();

        // Checked before any lazy read; when the database is already failing, recipients and
        // document details are skipped.
        boolean hibernateIsSad = dbIsSad();

        if (getRecipients && !hibernateIsSad) {
            // populateRecipients reports whether its own read failed, so a failure there also
            // skips the document lookups below.
            hibernateIsSad = populateRecipients(email);
        }

        // Created fresh on each call, so body parts from an earlier message are dropped while the
        // att lists keep growing.
        specialStuff = new LinkedHashMap<String, String>();
        attachments = email.getAttachments();
        @SuppressWarnings("rawtypes")
        Iterator x = attachments.iterator();
        while (x.hasNext()) {
            RTNAttachment attachment = (RTNAttachment) x.next();
            String ct = attachment.getContentType();
            String name = attachment.getName();
            String size = (attachment.getSize()) + "";
            int docType = 0;
            String docHash = "";

            boolean special = false;

            // Any content type containing "bodytext/" is a message body part and goes to
            // specialStuff, not the plain attachment list.
            if (ct != null && ct.indexOf("bodytext/") != -1) {
                special = true;
            }

            // Type and hash come from a lazy read; on failure they stay 0 and "" and the session
            // is closed, so later attachments skip the read.
            try {
                if (!hibernateIsSad) {
                    docType = attachment.getDocument().getType();
                    docHash = attachment.getDocument().getHash();
                }
            } catch (RuntimeException e) {
                ErrorHandle.reportError("Render.popRE", e);
                close(true);
                hibernateIsSad = true;
            }

            if (!special) {
                attName.add(name);
                attSize.add(size);
                attContentType.add(ct);
                attType.add(docType + "");
                attID.add(docHash);
            } else {
                // A later attachment with the same bodytext content type overwrites these entries.
                specialStuff.put(ct + ".name", name);
                specialStuff.put(ct + ".size", size);
                specialStuff.put(ct + ".type", docType + "");
                specialStuff.put(ct + ".ct", ct);
                specialStuff.put(ct + ".hash", docHash);
            }
        }

        // Each call inserts at index 0, so the final front order is internet, html, plain,
        // properties, recipients, then the ordinary attachments.
        assignSpecial("bodytext/recipients");
        assignSpecial("bodytext/properties");
        assignSpecial("bodytext/plain");
        assignSpecial("bodytext/html");
        assignSpecial("bodytext/internet");
    }

    /*
     * Puts the given body part, if present, at the front of the attachment lists.
     */
    private void assignSpecial(String ct) {
        // Only parts that were seen are added, and the key itself is used as the content type
        // rather than the stored .ct value.
        String t = specialStuff.get(ct + ".name");
        if (t != null) {
            attName.add(0, t);
            attSize.add(0, specialStuff.get(ct + ".size"));
            attContentType.add(0, ct);
            attType.add(0, specialStuff.get(ct + ".type"));
            attID.add(0, specialStuff.get(ct + ".hash"));
        }
    }

    /**
     * Populates the forwarded node.
     */
    public void populateForwardedNodeList() {
        // Appends one ForwardedItem per container with its object id and name; a null or empty
        // list adds nothing.
        List<? extends RTNContainer> list = getForwarded();
        if (list == null || list.size() == 0) return;
        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            RTNContainer fwitem = (RTNContainer) it.next();
            forwardedItems.add(new ForwardedItem(fwitem.getObjectId(), fwitem.getName()));
        }        
    }
    
    /**
     * If a node has a parent ...
     *           
     * @param email the message
     */
    public void populateParent(RTNMessage email) {
        // Cleared first so a parent of another type leaves no earlier value; the message must have
        // a parent container, since its type is read directly.
        parentItem = null;
        RTNContainer parent = email.getParentContainer();
        if (parent.getType() == 2) parentItem = (RTNMessage) parent;
    }

    protected abstract List<? extends RTNContainer> getForwarded();

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getSender()
     */
    @Override
    public String getSender() {
        return sender;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getSubject()
     */
    @Override
    public String getSubject() {
        return subject;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getDelivered()
     */
    @Override
    public long getDelivered() {
        return this.delivered;
    }

    /**
     * @param email
     *            - RTN message
     * @return true if hibernate griped while fetching recipients
     */
    private boolean populateRecipients(RTNMessage email) {
        // False here means no failure, not that recipients were found.
        if (email == null) {
            return false;
        }

        Set<? extends RTNAddress> recipients = null;
       
        // check to see if hibernate has had trouble
        boolean hibernateIsSad = dbIsSad();
        if (hibernateIsSad) {
            return true;
        }
        
        try {
            // A failed lazy load is reported and closes the session, leaving recipients null so no
            // list changes.
            recipients = email.getRecipients();
        } catch (RuntimeException e) {
            ErrorHandle.reportError("Render.popRecip", e);
            close(true);
            hibernateIsSad = true;
        }

        if (recipients != null && recipients.size() > 0) {
            Iterator<? extends RTNAddress> it = recipients.iterator();
            while (it.hasNext()) {
                RTNAddress recip = it.next();
                String recipelement = recip.getRecipientDisplay() + " <"
                        + recip.getRecipientMail() + ">";

                int reciptype = recip.getType();

                if (reciptype >= 100) { // skip
                    continue;
                }

                // Types 0, 1 and 2 go to To, Cc and Bcc; any other type below 100 matches no case
                // and is dropped.
                switch (reciptype) {
                case 0:
                    this.toList.add(recipelement);
                    break;
                case 1:
                    this.ccList.add(recipelement);
                    break;
                case 2:
                    this.bccList.add(recipelement);
                    break;
                }
            }
        }
        return hibernateIsSad;
    }

    /**
     * Adds the name and value of each property of the message to the
     * property lists.
     * 
     * @param email
     *            the message
     */
    private void populateProperties(RTNMessage email) {
        if (email == null) {
            return;
        }

        // Each property adds one key and one value at the same index, keeping the two lists
        // aligned.
        Set<? extends RTNProperty> metaproperties = email.getProperties();

        Iterator<? extends RTNProperty> it = metaproperties.iterator();
        while (it.hasNext()) {
            RTNProperty ep = it.next();

            propValue.add(ep.getValue());
            propKey.add(ep.getName());
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getHtmlHash()
     */
    @Override
    public String getHtmlHash() {
        String v = specialStuff.get("bodytext/html.hash");
        return (v == null) ? "" : v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getHtmlName()
     */
    @Override
    public String getHtmlName() {
        String v = specialStuff.get("bodytext/html.name");
        return (v == null) ? "" : v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getTextName()
     */
    @Override
    public String getTextName() {
        String v = specialStuff.get("bodytext/plain.name");
        return (v == null) ? "" : v;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getTextHash()
     */
    @Override
    public String getTextHash() {
        String v = specialStuff.get("bodytext/plain.hash");
        return (v == null) ? "" : v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getTextCT()
     */
    @Override
    public String getTextCT() {
        String v = specialStuff.get("bodytext/plain.ct");
        return (v == null) ? "" : v;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dorroren.engine.IRender#getHTMLCT()
     */
    @Override
    public String getHTMLCT() {
        String v = specialStuff.get("bodytext/html.ct");
        return (v == null) ? "" : v;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getNodeSubType()
     */
    @Override
    public int getNodeSubType() {
        return nodeSubType;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getBoxtype()
     */
    @Override
    public short getBoxtype() {
        return boxtype;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getAttName()
     */
    @Override
    public List<String> getAttName() {
        return attName;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getAttType()
     */
    @Override
    public List<String> getAttType() {
        return attType;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getAttSize()
     */
    @Override
    public List<String> getAttSize() {
        return attSize;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getAttID()
     */
    @Override
    public List<String> getAttID() {
        return attID;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getAttContentType()
     */
    @Override
    public List<String> getAttContentType() {
        return attContentType;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getToList()
     */
    @Override
    public List<String> getToList() {
        return toList;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getCcList()
     */
    @Override
    public List<String> getCcList() {
        return ccList;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getBccList()
     */
    @Override
    public List<String> getBccList() {
        return bccList;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getForwardedItems()
     */
    @Override
    public List<ForwardedItem> getForwardedItems() {
        return forwardedItems;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getParentMessage()
     */
    @Override
    public RTNMessage getParentMessage() {
        return parentItem;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getPropValue()
     */
    @Override
    public List<String> getPropValue() {
        return propValue;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getPropKey()
     */
    @Override
    public List<String> getPropKey() {
        return propKey;
    }
    
    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#performQueries(java.lang.String, javax.servlet.http.HttpSession)
     */
    @Override
    public boolean performQueries(String tab, HttpSession session) {
        // Tabs other than "1" and "2" keep this empty list, so nothing is populated and false is
        // returned.
        List<?> list = new Vector<Object>();
        boolean hacker = false;
        boolean foundItem = false;

        if (tab.equals("1")) {
            list = performStoreQuery(QueryType.Message);
        }

        if (tab.equals("2")) {
            list = performStoreQuery(QueryType.Properties);
        }

        Iterator<?> it = list.iterator();
        while (it.hasNext()) {
            foundItem = true;
            RTNMessage email = (RTNMessage) it.next();

            // Tab "1" fills the envelope without recipients; tab "2" fills status, tags and
            // properties with a resolver bound to the HTTP session.
            if (tab.equals("1")) {
                populateRoutingEnvelope(email, false);
            }
            if (tab.equals("2")) {
                TagDefinitionResolver resolver = new SessionTagResolver(session);
                populateAdditionalProperties(email, resolver);
            }
        }
        // Success means at least one message came back.
        boolean bad = !foundItem || hacker;
        return !bad;
    }

    /**
     * Joins the entries with ", ", limited to the given length if it is positive.
     */
    public String getListFromVector(List<String> v, int limit) {
        // e.g. ["a", "b"] gives "a, b"; a limit of zero or less leaves the text untouched, and an
        // empty list gives "".
        StringBuilder buffer = new StringBuilder(256);
        for (int i = 0; i < v.size(); i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            buffer.append(v.get(i));
        }
        String r = buffer.toString();

        if (limit > 0) {
            r = StringUtils.enforceLimit(r, limit);
        }
        return r;
    }

     /**
     * create full folder-path of file
     */
    public String getFolderPath() {
        StringBuilder folderPath = new StringBuilder();
        Vector<? extends RTNContainer> v = getTreeParents();
        if (v == null) {
            return "";
        }
        RTNContainer n = null;
        // Walks from the last entry to the first and skips nulls, so [Inbox, Root] gives " / Root
        // / Inbox"; a null vector gives "".
        for (int i = v.size() - 1; i >= 0; i--) {
            n = v.get(i);
            if (n != null) {
                folderPath.append(" / " + n.getName());
            }
        }
        return folderPath.toString();
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getIndexingStatus()
     */
    @Override
    public short getIndexingStatus() {
        return indexingStatus;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#indexingStatusList()
     */
    @Override
    public List<String> indexingStatusList() {
        short s = indexingStatus;
        List<String> l = new ArrayList<String>();
        if (s < 0) {
            // Math.abs(-1) is 1, so this tests the lowest bit of the magnitude; e.g. -3 has
            // magnitude 3 and adds only this line.
            if ((Math.abs(s) & Math.abs(-1)) != 0) {
                l.add("Indexing Error on at least one document");
            }
            // ~0x3f keeps bits 6 and up and ~0x1f bits 5 and up, so a magnitude of 64 or more adds
            // both following lines, and 32 to 63 adds only the last.
            if ((Math.abs(s) & (~0x3f)) != 0) {
                l.add("Appropriate indexer not available for at least one type of document");
            }
            if ((Math.abs(s) & (~0x1f)) != 0) {
                l.add("Indexed document, but truncated because of size setting in Server Configuration");
            }
        }
        // Zero and positive values each give one line; only negative values give several or none,
        // e.g. -2 matches no check and gives an empty list.
        if (s == 0) {
            l.add("EMail not indexed yet");
        }
        if (s > 0) {
            l.add("EMail fully indexed.");
        }
        return l;
    }

    /* (non-Javadoc)
     * @see com.dorroren.engine.IRender#getPersonalAudit()
     */
    @Override
    @SuppressWarnings("unchecked")
    public List<Audit> getPersonalAudit() {
        long hibMessageFolderId = -1L;
        // The id stays -1 when nodeID is null; otherwise its text is converted with -1 as the
        // fallback argument.
        if (nodeID != null) {
            hibMessageFolderId = StringUtils.stringToLong(nodeID.toString(), -1L);
        }
        // At most maxAuditResults records are requested, 10 unless setMaxAuditResults changed it.
        return MessageStore.getInstance().audit(hsession).getAllAuditRecordsForMessage(new RTNID(Long.valueOf(hibMessageFolderId)), maxAuditResults);
    }

     /**
     * Utility method, for tag cloud search.
     * 
     * @param localizer
     * @return
     */
    public String getTags(Localizer localizer) {
        // Each tag prints as its name, then (value) and [comment] when non-empty, then a space,
        // e.g. "priority(high) "; no tags gives the localized tags.selected.none text.
        List<ExtendedTagSearch> t = tags;
        if (t == null || t.isEmpty()) {
            return localizer.localize("tags.selected.none");
        }

        StringBuilder sb = new StringBuilder();
        for (ExtendedTagSearch tagSearch : t) {
            sb.append(tagSearch.getNaturalID());
            if (!StringUtils.isEmpty(tagSearch.getValue())) {
                sb.append("(");
                sb.append(tagSearch.getValue());
                sb.append(")");
            }
            if (!StringUtils.isEmpty((tagSearch.getComment()))) {
                sb.append("[");
                sb.append(tagSearch.getComment());
                sb.append("]");
            }

            sb.append(" ");
        }
        return sb.toString();
    }    
}
