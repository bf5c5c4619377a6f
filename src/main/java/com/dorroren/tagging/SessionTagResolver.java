/*
 * Resolves a session user's tag definitions and decides whether a tag may be applied to, seen on,
 * or edited for a message. refresh loads the definitions owned by each internal UID of the
 * session, plus its best UID, copies them, and stores the list as an XML string in a session
 * attribute. resolve reads that string back and calls refresh first when it is missing or empty;
 * clear removes it. okToApply and okToSee both reach internalCheck, which chooses its rule from
 * the tag's scope value 0, 1 or 2. The sync lock serializes resolve, refresh and clear on one
 * instance.
 */
package com.dorroren.tagging;

import com.dorroren.caching.UUIDCache;
import com.dorroren.cfg.AppController;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.TagDef;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.TagDao;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.XStreamHelper;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;

public class SessionTagResolver implements TagDefinitionResolver {
    private static final  MNLogger log           = MNLoggerImpl.getMNLogger(SessionTagResolver.class);
    /**
     * Session attribute key holding the XML-serialized definition list; resolve, refresh and clear
     * all use it.
     */
    private final static String    CACHED_USERTAGS = "cached.usertags";
    private final HttpSession      session;
    /**
     * The lock belongs to this resolver, not to the HttpSession, so two resolver instances over
     * the same session do not block each other.
     */
    private final Object           sync          = new Object();

    public SessionTagResolver(HttpSession session) {
        this.session = session;
    }

    /* (non-Javadoc)
     * @see com.dorroren.tagging.TagDefinitionResolver#resolve()
     */
    @Override
    public List<TagDef> resolve() {
        synchronized (sync) {
            String s = getCachedString();
            // refresh reports its own errors without throwing, so after a failed refresh the
            // attribute is read again unchanged and handed to fromXML as it is.
            if (!Service.hasLength(s)) {
                refresh();
                s = getCachedString();
            }
            // The list is rebuilt from XML on every call, so callers get new objects and changing
            // them does not alter the cached string.
            return (List<TagDef>) XStreamHelper.fromXML(s);
        }
    }

    protected String getCachedString() {
        return (String) SessionToken.getSessionAttribute(session, CACHED_USERTAGS);
    }

    /* (non-Javadoc)
     * @see com.dorroren.tagging.TagDefinitionResolver#refresh()
     */
    @Override
    public void refresh() {
        synchronized (sync) {
            final List<TagDef> tagdefs = new ArrayList<TagDef>();
            Session hsession = null;
            boolean exception = false;
            try {
                hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
                hsession.beginTransaction();

                List<String> internals = SessionToken.getAllInternalUIDs(session);
                String puid = SessionToken.getBestUID(session);
                // The best UID is added only when non-empty and not already listed, so each UID's
                // tags are queried once; internals [a, b] with best UID b stay [a, b].
                if (Service.hasLength(puid)) {
                    if (!internals.contains(puid)) {
                        internals.add(puid);

                    }
                }
                for (String uid : internals) {
                    UUIDMapping uuidMapping = UUIDCache.getOrFetchOrCreateUUIDMapping(uid, (short) 0, hsession);
                    List<TagDef> res = new TagDao(hsession).getAllTagsByOwner(uuidMapping, 1);
                    for (TagDef tagDef : res) {
                        // Each result is copied field by field into a new TagDef, so only these
                        // fields end up in the serialized XML.
                        TagDef copy = new TagDef();
                        copy.setId(tagDef.getId());
                        copy.setComment(tagDef.getComment());
                        copy.setCreated(tagDef.getCreated());
                        copy.setCreator(tagDef.getCreator());
                        copy.setFieldtype(tagDef.getFieldtype());
                        copy.setName(tagDef.getName());
                        copy.setNaturalKey(tagDef.getNaturalKey());
                        copy.setScope(tagDef.getScope());
                        copy.setFieldtype(tagDef.getFieldtype());
                        copy.setType(tagDef.getType());
                        copy.setSubtype(tagDef.getSubtype());
                        copy.setVisible(tagDef.isVisible());
                        tagdefs.add(copy);
                    }

                }
                hsession.getTransaction().commit();
                // The cache is written only after the commit succeeds; on an exception the
                // previous cached string stays in place.
                SessionToken.putSessionAttribute(session, CACHED_USERTAGS, XStreamHelper.toXML(tagdefs));
            } catch (Exception e) {
                ErrorHandle.reportError("refreshUser", e);
                exception = true;
            }
            finally {
                new HappyHibernate(hsession).closeHibernate(exception);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.dorroren.tagging.TagDefinitionResolver#clear()
     */
    @Override
    public void clear() {
        synchronized (sync) {
            SessionToken.removeSessionAttribute(session, CACHED_USERTAGS);

        }

    }

    /* (non-Javadoc)
     * @see com.dorroren.tagging.TagDefinitionResolver#okToApply(com.dorroren.dao.social.TagDef, com.dorroren.dao.RTNMessage, org.hibernate.Session)
     */
    @Override
    public boolean okToApply(TagDef toApply, RTNMessage message, Session hsession) {
        // Logs a warning with the tag's natural key and the message's object id whenever the check
        // rejects.
        boolean ok = isApplyAllowed(toApply, message, hsession);
        if (!ok) {
            log.warn("Message " + toApply.getNaturalKey() + " " + message.getObjectId() + " reject");

        }
        return ok;
    }

    public boolean isApplyAllowed(TagDef toApply, RTNMessage message, Session hsession) {
        // The message's UUID must pass isSafeUID for this session before any scope rule is tried.
        if (!SessionToken.isSafeUID(session, message.getUuid(), true)) {
            return false;
        }
        try {
            return internalCheck(toApply, hsession);
        }
        catch (IllegalStateException e) {
            log.warn("Scope does't match any known scope. Rejecting message " + message.getObjectId());
            return false;

        }

    }

    private boolean internalCheck(TagDef toApply, Session hsession) {
        // Scope 0 passes when global tag apply is on or the session has admin.globaltagdef; scope
        // 1 when the creator's mapping ID equals that of an internal UID or of the PrimaryUID
        // token; scope 2 when the GroupUUIDMappingID attribute equals it.
        switch (toApply.getScope()) {
        case 0:
            if (AppController.getInstance().getGlobalTagApply()) {
                return true;
            }
            return SessionToken.canDoIt(session, "admin.globaltagdef", false);

        case 1:
            long tagIUD = toApply.getCreator().getUuidMappingID();
            List<String> internals = SessionToken.getAllInternalUIDs(session);
            // A null UID list rejects at once, without trying the PrimaryUID fallback below.
            if (internals == null) {
                return false;
            }
            for (String iud : internals) {
                UUIDMapping uuidMapping = UUIDCache.getOrFetchOrCreateUUIDMapping(iud, (short) 0, hsession);
                if (tagIUD == uuidMapping.getUuidMappingID()) {
                    return true;
                }
            }

            // The empty default means a session without a PrimaryUID token skips this lookup and
            // is rejected.
            String PrimaryUID = SessionToken.getFirstValueOfToken(session, "PrimaryUID", "");
            if (PrimaryUID.length() > 0) {
                UUIDMapping uuidMapping = UUIDCache.getOrFetchOrCreateUUIDMapping(PrimaryUID, (short) 0, hsession);
                if (uuidMapping.getUuidMappingID() == tagIUD) {
                    return true;
                }
            }
            return false;
        case 2:
            // For example, attribute 42 and creator mapping ID 42 allow; a missing attribute
            // rejects.
            Long uuidMapping = (Long) SessionToken.getSessionAttribute(session, "GroupUUIDMappingID");
            if (uuidMapping == null) {
                return false;
            }
            return uuidMapping.longValue() == toApply.getCreator().getUuidMappingID();

        }
        throw new IllegalStateException("Unknown scope");
    }

    /* (non-Javadoc)
     * @see com.dorroren.tagging.TagDefinitionResolver#canAddEditRemoveTags(int, java.lang.String)
     */
    @Override
    public SecurityCheck canAddEditRemoveTags(int scope, String naturalKey) {
        boolean passesBasicSecurity = false;
        boolean matchesAnExtantItem = false;
        // Scope 0 needs only admin.globaltagdef and always counts as an extant item; scope 1 needs
        // user.usertagdef and matches when the key equals a cached user definition's key; any
        // other scope leaves both flags false.
        if (scope == 0) {
            passesBasicSecurity = SessionToken.canDoIt(session, "admin.globaltagdef", false);
            matchesAnExtantItem = true;
        }
        if (scope == 1) {
            passesBasicSecurity = SessionToken.canDoIt(session, "user.usertagdef", false);
            // resolve may trigger a database refresh when the session cache is empty.
            List<TagDef> users = resolve();
            for (TagDef tagDef : users) {
                if (tagDef != null) {
                    if (tagDef.getNaturalKey().equals(naturalKey)) {
                        matchesAnExtantItem = true;
                        break;
                    }
                }
            }

        }
        return new SecurityCheck(passesBasicSecurity, matchesAnExtantItem);
    }

    /* (non-Javadoc)
     * @see com.dorroren.tagging.TagDefinitionResolver#okToSee(com.dorroren.dao.social.TagDef, com.dorroren.dao.RTNMessage, org.hibernate.Session)
     */
    @Override
    public boolean okToSee(TagDef toApply, RTNMessage message, Session hsession) {
        // Unlike okToApply, no isSafeUID check and no handling of an unknown scope.
        return internalCheck(toApply, hsession);
    }

}
