/*
 * Static entry points that pick the text-bearing attachment of a stored message, choose an
 * extractor class for it and run TextExtractionService over a storage engine. quickView is the
 * main path: it loads the message by id inside a Hibernate transaction and checks its UUID against
 * the HTTP session. It then calls getAppropriateTextItem, getAppropriateClassForAttachment and
 * getForcedCharacterSet in that order before extracting. HTMLRender and RTFRender return a Reader
 * from a fixed extractor for a caller-supplied document and engine. testExtraction runs a given
 * extractor class against a file on disk without a stored message.
 */
package com.dorroren.extractor;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageAttachment;
import com.dorroren.engine.EngineUtils;
import com.dorroren.engine.RetainDBStorageEngine;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.engine.test.SimpleFileEngine;
import com.dorroren.extractor.service.TextExtractionService;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;

import java.io.File;
import java.io.Reader;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.hibernate.Session;

public class TextExtractionHelper {
    //  By default returns the first 2k of the text...
    private static final long QUICKVIEW_LIMIT = 2 * 1024L;

    /**
     * Uses HTMLExtractor with the renderer switched on and no forced character set, passing -1L as
     * the streaming limit.
     */
    public static Reader HTMLRender(RTNDocument readDocument, RTNAttachment itemToStream, StorageEngine engine) throws InterruptedException, StorageException {

        TextExtractionService tes = new TextExtractionService(readDocument, itemToStream, engine, null);
        tes.setUseRenderer(true);
        return tes.extractTextReader(HTMLExtractor.class.getName(), -1L);
    }

    public static Reader RTFRender(RTNDocument document, RTNAttachment itemToStream, StorageEngine engine) throws InterruptedException, StorageException {

        // Unlike HTMLRender, the renderer flag is left unset, and the forced character set is
        // derived from the attachment's content type.
        TextExtractionService tes = new TextExtractionService(document, itemToStream, engine, getForcedCharacterSet(itemToStream.getContentType()));
        return tes.extractTextReader(RTFExtractor.class.getName(), -1L);
    }

    public static TextExtractionService.TextExtractionResult testExtraction(File inputFile, String hash, Class<?> clazz, long streamingLimit) throws InterruptedException, StorageException {

        // Builds an unsaved message, document and attachment from fixed literal values; only the
        // hash and the computed size come from the arguments.
        RTNMessage email = new Message();
        email.setNaturalId("naturalid");
        email.setSenderDisplay("senderDisplay");
        email.setSender("sender");
        email.setSubtype(MetaNames.SUBTYPE_MAIL);

        Document document = new Document(hash, 0, RetainDBStorageEngine.getServerId(), (short) 0, (short) 0);
        document.setDate(TimestampUtil.getCurrentUnixTimestamp());
        document.setTagID("tagid");

        // If inputFile is a file, its length is used; otherwise inputFile is read as a directory
        // holding "<hash>.dat". For example, hash "ab12" takes the length of inputFile/ab12.dat,
        // and File.length gives 0 when that file is missing.
        long size = 0L;
        if (inputFile.isFile()) {
            size = inputFile.length();
        } else {
            size = new File(inputFile, hash + ".dat").length();
        }

        RTNAttachment attachment = new MessageAttachment((Message) email, document);
        attachment.setName("My Attachment name");
        attachment.setMajorContentType("text");
        attachment.setMinorContentType("plain");
        attachment.setSize(size);

        // The file engine is rooted at inputFile, so the content is read from disk and not from
        // the configured storage.
        StorageEngine storageEngine = new SimpleFileEngine(inputFile, false, StorageEngineFactory.getDBStorageEngine());

        TextExtractionService tes = new TextExtractionService(document, attachment, storageEngine, null);
        return tes.extractText(streamingLimit, clazz.getCanonicalName());
    }

    public static RTNAttachment getAppropriateTextItem(RTNMessage e) {
        return getAppropriateTextItem(e.getAttachments());
    }

    // prefers the html body, otherwise the last plain text body
    public static RTNAttachment getAppropriateTextItem(Set<? extends RTNAttachment> set) {
        if (set == null || set.size() == 0) {
            return null;
        }
        // The loop stops at the first "bodytext/html" item, and each "bodytext/plain" item
        // overwrites high, so the result depends on the set's iteration order. For example, [plain
        // A, plain B] gives B, [plain A, html H, plain B] gives H, and a set with neither type
        // gives null.
        Iterator<? extends RTNAttachment> it = set.iterator();
        RTNAttachment high = null;
        while (it.hasNext()) {
            RTNAttachment item = it.next();
            if ("bodytext/html".equals(item.getContentType())) {
                high = item;
                break;
            } else if ("bodytext/plain".equals(item.getContentType())) {
                high = item;
            }
        }
        return high;
    }

    public static String getAppropriateClassForAttachment(RTNAttachment item) {
        // TextExtractor stays the answer for a null item, for a null content type, and for
        // anything the checks below do not match.
        String myClazz = TextExtractor.class.getCanonicalName();

        if (item == null) {
            return myClazz;
        }

        if ("bodytext/html".equals(item.getContentType())) {
            myClazz = HTMLExtractor.class.getCanonicalName();
        }

        // Either check alone selects HTMLExtractor: the content type "bodytext/html", or the name
        // "text.htm" compared without case.
        if ("text.htm".equalsIgnoreCase(item.getName())) {
            myClazz = HTMLExtractor.class.getCanonicalName();
        }

        // if we couldn't get one from the htm section, try it here
        if (myClazz.equals(TextExtractor.class.getCanonicalName())) {
            if (item.getContentType() == null) {
                return myClazz;
            }

            // RTF is considered only when neither HTML check matched; EngineUtils.useRTFParser
            // decides from the content type and the size.
            if (EngineUtils.useRTFParser(item.getContentType(), item.getSize())) {
                myClazz = RTFExtractor.class.getCanonicalName();
            }
        }

        return myClazz;
    }

    public static TextExtractionService.TextExtractionResult quickView(long id, HttpSession session) {
        return quickView(id, session, QUICKVIEW_LIMIT);
    }

    public static TextExtractionService.TextExtractionResult quickView(long id, HttpSession session, long streamingLimit) {

        RTNAttachment item = null;
        RTNDocument document = null;
        String myClazz = null;
        // This default result is returned whenever the id is below zero, the message is missing,
        // the session check fails, no text item is found, or a caught exception occurs.
        TextExtractionService.TextExtractionResult ter = new TextExtractionService.TextExtractionResult(false, null, 3);
        boolean ok = false;
        Session hsession = null;
        boolean fromException = false;
        // Returns before any Hibernate session is opened, so the finally block does not run for
        // these ids.
        if (id <= -1L) {
            return ter;
        }
        try {
            // Takes the factory's current session and begins its transaction; the finally block
            // closes it and passes fromException so the close knows whether the work failed.
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
            hsession.getTransaction().begin();

            RTNMessage e = MessageStore.getInstance().messages(hsession).getByPrimaryKey(new RTNID(id));
            if (e != null) {
                // Nothing is extracted unless SessionToken.isSafeUID accepts this message's UUID
                // for the HTTP session.
                ok = SessionToken.isSafeUID(session, e.getUuid());

                if (ok) {
                    item = getAppropriateTextItem(e);
                    if (item != null) {
                        document = item.getDocument();
                        myClazz = getAppropriateClassForAttachment(item);
                    }
                }
            }
            if (ok && document != null && item != null && myClazz != null) {
                String ct = item.getContentType();
                String force = getForcedCharacterSet(ct);
                try {
                    StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
                    TextExtractionService tes = new TextExtractionService(document, item, engine, force);
                    ter = tes.extractText(streamingLimit, myClazz);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag so callers can still see it; the default result
                    // is then returned.
                    Thread.currentThread().interrupt();
                } catch (StorageException e1) {
                    // Storage errors are reported under their own key and do not set
                    // fromException.
                    ErrorHandle.reportError("quickview.storage", e1);
                }
            }
        } catch (RuntimeException rt) {
            fromException = true;
            ErrorHandle.reportError("quickview", rt);
        } catch (RetainMessageDataAccessException rt) {
            fromException = true;
            ErrorHandle.reportError("quickview", rt);
        } finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
        }
        return ter;
    }

    public static String getForcedCharacterSet(String ct) {
        // A null content type yields null even when a charset is configured.
        if (ct == null) {
            return null;
        }

        // plain body text is read as UTF-8 unless a charset is configured
        String force = null;
        if ("bodytext/plain".equals(ct)) {
            force = "UTF-8";
        }

        // A configured FORCED_TEXT_CHARSET overrides for every non-null content type, not only
        // plain body text. With none configured, "bodytext/html" gives null and "bodytext/plain"
        // gives UTF-8.
        if (Service.hasLength(ExtractionUtils.FORCED_TEXT_CHARSET)) {
            force = ExtractionUtils.FORCED_TEXT_CHARSET;
        }
        return force;
    }
}
