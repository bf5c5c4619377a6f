package com.dorroren.tagging;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageTag;
import com.dorroren.dao.social.TagDef;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.transaction.Status;
import javax.transaction.Synchronization;

import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.metadata.ClassMetadata;

/**
 * Applies tags to messages and removes them, on the caller's session and transaction. A message
 * carries a tag definition at most once; its "tagged" flag tells whether it carries any tag. Once
 * the transaction commits, the changed messages are indexed again, so tag searches find them.
 */
public class TagMessage {
    private static final MNLogger log = MNLoggerImpl.getMNLogger(TagMessage.class);

    private final Session hsession;

    /** the messages tagged or untagged in this session, to be indexed after the commit */
    private final List<Object> changed = new ArrayList<Object>();

    TagMessage(Session hsession) {
        this.hsession = hsession;
    }

    /**
     * Tags every listed message (and its child messages when recursive) the resolver allows.
     * 
     * @param value value of the tag, may be null
     * @param applier who applies it, may be null (server)
     * @param comment comment of the tag, may be null
     */
    public void tagMessagesFromID(ApplyRemoveTag input, String value, InternalUID applier, String comment) throws RetainMessageDataAccessException {
        try {
            TagDef def = (TagDef) hsession.load(TagDef.class, Long.valueOf(input.getTagDef().getId()));
            for (Message m : messages(input)) {
                if (input.getResolver() != null && !input.getResolver().okToApply(def, m, hsession)) {
                    continue;
                }
                tag(m, def, value, comment);
            }
            log.debug("Tag " + def.getNaturalKey() + " applied by " + (applier == null ? "server" : applier.getInternalUID()));
        }
        catch (HibernateException e) {
            throw new RetainMessageDataAccessException(e);
        }
    }

    /**
     * Removes the tag from every listed message (and its child messages when recursive) the
     * resolver allows.
     */
    public void unTagMessagesFromID(ApplyRemoveTag input) throws RetainMessageDataAccessException {
        try {
            TagDef def = (TagDef) hsession.load(TagDef.class, Long.valueOf(input.getTagDef().getId()));
            for (Message m : messages(input)) {
                if (input.getResolver() != null && !input.getResolver().okToApply(def, m, hsession)) {
                    continue;
                }
                untag(m, def);
            }
        }
        catch (HibernateException e) {
            throw new RetainMessageDataAccessException(e);
        }
    }

    /**
     * Tags one message; nothing happens when it already carries the definition.
     */
    public void tag(RTNMessage message, TagDef def, String value, String comment) {
        Message m = stored(message);
        if (m == null) {
            log.warn("Message " + message.getObjectId() + " not in the message store, not tagged");
            return;
        }
        for (MessageTag t : m.getMessageTags()) {
            if (t.getTagdef() != null && t.getTagdef().getId() == def.getId()) {
                return;
            }
        }
        ClassMetadata meta = hsession.getSessionFactory().getClassMetadata(MessageTag.class);
        MessageTag mt = (MessageTag) meta.instantiate(null, EntityMode.POJO);
        meta.setPropertyValue(mt, "parent", m, EntityMode.POJO);
        meta.setPropertyValue(mt, "tagdef", def, EntityMode.POJO);
        meta.setPropertyValue(mt, "value", value, EntityMode.POJO);
        meta.setPropertyValue(mt, "comment", comment, EntityMode.POJO);
        hsession.save(mt);
        m.getMessageTags().add(mt);
        setTagged(m, true);
        changed(m);
    }

    private void untag(Message m, TagDef def) {
        hsession.createQuery("delete MessageTag t where t.parent.id = :mid and t.tagdef.id = :tid")
                .setLong("mid", ((Long) m.getObjectId().getId()).longValue()).setLong("tid", def.getId()).executeUpdate();
        List<MessageTag> gone = new ArrayList<MessageTag>();
        for (MessageTag t : m.getMessageTags()) {
            if (t.getTagdef() != null && t.getTagdef().getId() == def.getId()) {
                gone.add(t);
            }
        }
        m.getMessageTags().removeAll(gone);
        setTagged(m, !m.getMessageTags().isEmpty());
        changed(m);
    }

    private void changed(Message m) {
        if (changed.isEmpty()) {
            reindexAfterCommit(hsession, changed);
        }
        changed.add(m.getObjectId());
    }

    /**
     * Queues the messages (ids, as the list holds them when the transaction ends) for indexing
     * once the session's transaction has committed; the list is emptied then.
     */
    static void reindexAfterCommit(Session hsession, final List<?> ids) {
        hsession.getTransaction().registerSynchronization(new Synchronization() {
            public void beforeCompletion() {
            }

            public void afterCompletion(int status) {
                if (status == Status.STATUS_COMMITTED && !ids.isEmpty()) {
                    IndexingOperationsImpl.getInstance().addListToQueue(new ArrayList<Object>(ids));
                }
                ids.clear();
            }
        });
    }

    private void setTagged(Message m, boolean tagged) {
        ClassMetadata meta = hsession.getSessionFactory().getClassMetadata(Message.class);
        if (Arrays.asList(meta.getPropertyNames()).contains("tagged")) {
            meta.setPropertyValue(m, "tagged", Boolean.valueOf(tagged), EntityMode.POJO);
        }
    }

    private Message stored(RTNMessage message) {
        if (message instanceof Message && hsession.contains(message)) {
            return (Message) message;
        }
        return (Message) hsession.get(Message.class, message.getObjectId().getId());
    }

    private List<Message> messages(ApplyRemoveTag input) {
        List<Message> result = new ArrayList<Message>();
        for (RTNID id : input.getItems()) {
            Message m = (Message) hsession.get(Message.class, id.getId());
            if (m == null) {
                log.warn("Message " + id + " not found, skipping");
                continue;
            }
            add(m, input.isRecursive(), result);
        }
        return result;
    }

    private void add(Message m, boolean recursive, List<Message> result) {
        if (result.contains(m)) {
            return;
        }
        result.add(m);
        if (recursive) {
            for (RTNMessage child : m.getChildMessages()) {
                if (child instanceof Message) {
                    add((Message) child, true, result);
                }
            }
        }
    }
}
