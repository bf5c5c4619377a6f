/*
 * Builds PDF portfolio (collection) files from a list of stored message ids, as a Runnable export
 * job. run calls createCollectionPdf, which handles each id in its own Hibernate session. It loads
 * the message tree and renders it into a child PDF through addEmailPart and a shared PDFDocument,
 * in memory or in a temp file when its estimate exceeds 1 MiB. It then embeds that child as a
 * collection item carrying date, subject, from and to fields. When the running size estimate would
 * reach the configured limit, the current portfolio gets its cover sheet, is closed and a new one
 * is opened, so one job can yield several files. Counters such as completed, collectionPageCount
 * and the error list are instance state shared by these methods and reported at the end in the job
 * status, an XML status file and a notification.
 */
package com.dorroren.publish;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.io.StreamUtils;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.search.table.DateSorter;
import com.dorroren.search.table.TableUtils;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.PdfFileSpecification;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.collection.PdfCollection;
import com.lowagie.text.pdf.collection.PdfCollectionField;
import com.lowagie.text.pdf.collection.PdfCollectionItem;
import com.lowagie.text.pdf.collection.PdfCollectionSchema;
import com.lowagie.text.pdf.collection.PdfCollectionSort;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Holds the state of one export job; the counters, the page totals and pdfDocument are plain
 * instance fields written along run's call chain without synchronization.
 */
public class PdfExport implements Runnable {
    private static final MNLogger log =                                  MNLoggerImpl.getMNLogger(PdfExport.class);

    /**
     * Shared generator behind getRandom; every use in this class goes through a block synchronized
     * on it.
     */
    private static final Random rnd =                                    StringUtils.getRandom();

    /**
     * Positions of these item type names in MetaNames.itemTypeConstants. isSocial compares true
     * subtypes against six of them, alongside MetaNames.TWEET_ITEM and MetaNames.FBWALL_ITEM.
     */
    static final int             FBFRIEND_ITEM =                         MetaNames.itemTypeConstants.indexOf("FBFriend");
    static final int             FBCHAT_ITEM =                           MetaNames.itemTypeConstants.indexOf("FBChat");
    static final int             FBLIKE_ITEM =                           MetaNames.itemTypeConstants.indexOf("FBLike");
    static final int             FBEVENT_ITEM =                          MetaNames.itemTypeConstants.indexOf("FBEvent");
    static final int             FBSTATUS_ITEM =                         MetaNames.itemTypeConstants.indexOf("FBStatus");
    static final int             TWEETDM_ITEM =                          MetaNames.itemTypeConstants.indexOf("TweetDM");
    static final int             GTASK_ITEM =                            MetaNames.itemTypeConstants.indexOf("GTask");
    static final int	         GCALENDAR_ITEM =                        MetaNames.itemTypeConstants.indexOf("GCalendar");
    static final int             MMS_ITEM =                              MetaNames.itemTypeConstants.indexOf("MMS");
    static final int             MOBILE_PHONE_CALL_ITEM =                MetaNames.itemTypeConstants.indexOf("PhoneCall");

    /**
     * 256 KiB, visible to the rest of the package.
     */
    static final long            ATTACHMENT_SIZE_THRESHOLD =             262144L;

    /**
     * 1 MiB. A tree whose estimate exceeds it is rendered to a temp file rather than to memory,
     * and it caps the initial buffer in createEmailPdfBuf. It is also the unit by which the
     * configured maximum PDF size is scaled to bytes.
     */
    private static final int     CHILD_PDF_SIZE_THRESHOLD =              1048576;
    /**
     * 10 KiB of slack, added twice to the running portfolio size estimate in createCollectionPdf.
     */
    private static final long    ESTIMATED_SIZE_PADDING =                10240L;
    /**
     * Matches a single CR or LF; truncateSubject splits on it to keep only the first line.
     */
    private static final Pattern lineBreakPattern =                      Pattern.compile("[\\r\\n]");
    private static final String  NEW_LINE =                              System.getProperty("line.separator");
    public static final String   PUBLISHING_BUNDLE_NAME =                "messages.publishing";
    /**
     * Position of "TO" among the address target types, used to pick the To recipients for the
     * collection item.
     */
    private static final int     RECIPIENT_TO =                          MetaNames.addressTargetTypeConstants.indexOf("TO");
    /**
     * CAPTION_RESOURCE_KEYS, KEYS and TYPES are parallel arrays. Index i gives the localized
     * caption, the schema field key and the field type of one portfolio column, and the index also
     * sets the column order.
     */
    private static final String[] CAPTION_RESOURCE_KEYS =                new String[] {
                                                                                       "export.caption.date",
                                                                                       "export.caption.subject",
                                                                                       "export.caption.from",
                                                                                       "export.caption.to",
                                                                                       "export.caption.size" };

    private static final String[] KEYS =                                 new String[] {
                                                                                       "DATE",
                                                                                       "SUBJECT",
                                                                                       "FROM",
                                                                                       "TO",
                                                                                       "SIZE" };
    /**
     * Field types as PdfCollectionField constants: DATE is a date field, SUBJECT, FROM and TO are
     * text fields, and SIZE is the file-size field.
     */
    private static final int[]    TYPES =                                new int[]    { 1, 0, 0, 0, 7 };

    private final String[]        captions;
    private final PdfCollection   collection;
    /**
     * Names of every portfolio file created under exportPath, in creation order. run publishes
     * them, toXmlStatus names the XML file after the first, and all are deleted when the job does
     * not complete.
     */
    private final List<String>    collectionFilenames =                  new ArrayList<String>();
    /**
     * One item object reused for every embedded child; getCollectionItem refills it before each
     * addCollectionItem call.
     */
    private final PdfCollectionItem collectionItem;
    /**
     * Pages of the portfolio currently being built. createEmailPdf adds each child's pages, the
     * writer's own pages are added when the file is finished, and it is reset to 0 when a new
     * portfolio is opened.
     */
    private long                  collectionPageCount =                  0;
    private File                  collectionPdfFile;
    /**
     * Messages processed so far, failed ones included, published in the job status after each
     * message.
     */
    private int                   completed =                            0;
    private PDFOptions.CompletionStatus completionStatus;
    private final List<Long>      emailIds;
    private final File            exportPath;
    private final boolean filterAcrobat;
    private final boolean filterAttachments;
    private final String          jobId;
    /**
     * Byte limit per portfolio file, derived from the configured size in units of 1 MiB.
     */
    private final long            maxPdfSize;
    /**
     * One line per message that failed to export, handed to the notification.
     */
    private final List<String>    messagesWithErrors;
    /**
     * Running sum of the body-rendering error counts returned by processBodyTextAndHTML.
     */
    private int                   msgBodyErrors =                        0;
    private final Rectangle       pageSize;
    /**
     * Renderer shared across one message tree. createEmailPdf sets it to null so that
     * getPDFDocument chooses social or mail afresh for each tree.
     */
    private PDFDocument           pdfDocument;
    private final PDFOptions      pdfOptions;
    private final String          storageType =                          ASConfig.getCfg().getStorageType();
    /**
     * Sum of pages over all portfolio files of the job, sent with the notification.
     */
    private long                  totalPageCount =                       0;
    /**
     * When non-null, only trees whose target UUID is in this list are exported; the others go
     * through the error path.
     */
    private final List<String>    uuidList;

    /**
     * Reads the export options, clamps the size limits, creates the user work directory and builds
     * the collection schema that every portfolio file of the job shares; nothing is rendered until
     * run.
     */
    public PdfExport(final PDFOptions pdfOptions, final String jobId) {
        final String languageCode = pdfOptions.getPdfLocale().getLocaleString();
        final PDFOptions.PDFOutput pdfOutput = pdfOptions.getPdfOutput();
        final StringBuilder summaryBuf = new StringBuilder(500);

        this.pdfOptions = pdfOptions;
        emailIds = pdfOptions.getEmailIDs();
        uuidList = pdfOptions.getAcceptableUIDs();
        this.jobId = jobId;
        exportPath = new File(pdfOutput.getExportPath());
        completionStatus = pdfOptions.getStatus().getCompletionStatus();
        messagesWithErrors = new ArrayList<String>();

        long tmpMaxSize = pdfOutput.getMaxPDFSize();

        // Values outside 0..2048 fall back to 2048, so maxPdfSize stays between 0 and 2 GiB. For
        // example, 100 gives 104857600 bytes. A configured 0 is kept; then every message after the
        // first opens a new file, because cumulativeSize > 0 and any sum is at least 0.
        if (tmpMaxSize < 0 || tmpMaxSize > 2048) {
            tmpMaxSize = 2048;
        }
        // tmpMaxSize is a long, so the product is computed in long and 2048 MiB, which is
        // 2147483648, does not overflow.
        maxPdfSize = (CHILD_PDF_SIZE_THRESHOLD * tmpMaxSize);

        long tmpMaxAttachment = pdfOutput.getMaxAttachmentSize();

        // The attachment limit is forced below the PDF limit; with a PDF limit of 100, a setting
        // of 150 or -1 becomes 99. In this class it only appears in the log summary.
        if (tmpMaxAttachment < 0 || tmpMaxAttachment >= tmpMaxSize) {
            tmpMaxAttachment = tmpMaxSize - 1;
        }

        // The work directory path is stored in the options. createEmailPdfFile places its temp
        // files there, and run deletes the directory at the end.
        pdfOptions.setUserTempPathString(PDFUtils.createWorkDir(this.pdfOptions.getUser(), exportPath).getAbsolutePath());

        switch (pdfOutput.getPageSize()) {
        case letterPortrait:
            pageSize = PageSize.LETTER;
            break;
        case a4Portrait:
            pageSize = PageSize.A4;
            break;
        default:
            // An unexpected page size trips the assertion when assertions are enabled, and
            // otherwise falls back to Letter.
            assert false : pdfOutput.getPageSize();
            pageSize = PageSize.LETTER;
        }
        // Dangerous attachment types are filtered unless the setting is exactly 1. Any filtering
        // need, including a non-empty include or exclude list, sets filterAttachments.
        filterAcrobat = pdfOutput.getExportDangerousAttachments() != 1;
        filterAttachments = filterAcrobat
                            || pdfOutput.getExcludeAttachments().size() > 0
                            || pdfOutput.getIncludeAttachments().size() > 0;
        captions = new String[CAPTION_RESOURCE_KEYS.length];

        // Captions are localized for the export locale and become the column headers of the
        // portfolio view.
        for (int i = 0; i < captions.length; i++) {
            captions[i] = LocalizeBundle.alizeString(languageCode,
                                                     PUBLISHING_BUNDLE_NAME,
                                                     CAPTION_RESOURCE_KEYS[i]);
        }

        final PdfCollectionSchema collectionSchema = new PdfCollectionSchema();

        for (int i = 0; i < captions.length; i++) {
            final PdfCollectionField collectionField = new PdfCollectionField(captions[i], TYPES[i]);

            collectionField.setOrder(i);
            collectionSchema.addField(KEYS[i], collectionField);
        }
        // DETAILS shows the portfolio as a table of these fields, sorted on the keys in KEYS
        // order.
        collection = new PdfCollection(PdfCollection.DETAILS);
        collection.setSchema(collectionSchema);
        collection.setSort(new PdfCollectionSort(KEYS));

        collectionItem = new PdfCollectionItem(collectionSchema);
        // The summary logs the clamped sizes, not the raw configured values.
        summaryBuf.append("Export job " + this.jobId
                          + "; page size: " + pdfOutput.getPageSize());
        summaryBuf.append(NEW_LINE);
        summaryBuf.append("        max PDF size: " + tmpMaxSize
                          + "; max attachment size: " + tmpMaxAttachment);
        summaryBuf.append(NEW_LINE);
        summaryBuf.append("        included extensions: " + pdfOutput.getIncludeAttachments());
        summaryBuf.append(NEW_LINE);
        summaryBuf.append("        excluded extensions: " + pdfOutput.getExcludeAttachments());
        summaryBuf.append(NEW_LINE);
        summaryBuf.append("        export dangerous extensions: " + pdfOutput.getExportDangerousAttachments());
        summaryBuf.append(NEW_LINE);
        log.info(summaryBuf.toString());

    }

    /**
     * Appends the cover sheet to an open portfolio document: a banner image followed by the
     * localized HTML template, with the page count, user id and current date filled in. Both
     * callers invoke it just before closing the document, so the sheet follows the document's
     * other pages and can report their count.
     */
    private void addCoverSheet(
                               final Document document,
                               final long pageCount) throws DocumentException,
                                                     MalformedURLException,
                                                     IOException {
        String bannerRelativePath = "/config/publish/header.png";
        String htmlTemplateRelativePath = "/config/publish/coversheet.html";
        StyleSheet styleSheet = new StyleSheet();

        // Identity-H is the Unicode CID encoding, so the text parsed from the template is not
        // limited to a single-byte character set.
        styleSheet.loadTagStyle("body", "face", "retain");
        styleSheet.loadTagStyle("body", "encoding", "Identity-H");
        InputStream htmlTemplateStream = getClass().getResourceAsStream(htmlTemplateRelativePath);
        String htmlStr = StreamUtils.readCompleteInputStream(htmlTemplateStream, "UTF-8");
        // The notification's template localizer fills the shared placeholders, including the page
        // count. Only the first [[userID]] and the first [[exportDate]] are replaced here.
        htmlStr = new PDFNotification(new PDFNotification.PDFNotificationOptions(pdfOptions)).localizeTemplate(htmlStr, false, null, null, pageCount, null);
        htmlStr = htmlStr.replaceFirst("\\[\\[userID\\]\\]", pdfOptions.getUser());
        htmlStr = htmlStr.replaceFirst("\\[\\[exportDate\\]\\]", new Date().toString());
        // Add header image
        InputStream bannerInputStream = getClass().getResourceAsStream(bannerRelativePath);
        ByteArrayOutputStream bannerOutputStream = StreamUtils.readCompleteInputStream(bannerInputStream, 1024, false);
        // The banner is read fully into memory and added before the HTML body, so it sits at the
        // top of the sheet.
        Image img = Image.getInstance(bannerOutputStream.toByteArray());
        document.add(img);
        // add body
        ByteArrayInputStream htmlInput = new ByteArrayInputStream(htmlStr.getBytes("UTF-8"));
        // HTMLWorker turns the template into iText elements, which are appended to the document in
        // their parsed order.
        ArrayList<?> elements = HTMLWorker.parseToList(new InputStreamReader(htmlInput, "UTF-8"),
                                                       styleSheet);
        for (Object element : elements) {
            document.add((Element)element);
        }
    }

    /**
     * add an email subtree to the PDF as a page within the PDF
     *
     * @param email
     * @param exportAttachments
     * @param document
     * @param pdfWriter
     * @param attachmentIds
     */
    private void addEmailPart(
                              final RTNMessage email,
                              final ExportAttachments exportAttachments,
                              final Document document,
                              final PdfWriter pdfWriter,
                              final Set<String> attachmentIds,
                              final boolean isChild,
                              final int nestLevel) throws DocumentException {
        log.trace("addEmailPart>");
        // Renders this message's header and body, then recurses into its children, so a whole tree
        // lands in one child PDF with nestLevel one deeper at each level.
        final int subType = email.getSubtype();
        final int trueSubType = TableUtils.getTrueSubType(email);

        // A placeholder social item is only logged, and because the recursion sits inside this
        // branch its children are not rendered either.
        if (trueSubType != MetaNames.SOCIAL_ITEM_PLACEHOLDER) {
            // One PDFDocument is shared for each exported tree; it is retargeted to this document,
            // so its kind (social or mail) is fixed by the first message of the tree.
            final PDFDocument pdfDdocument = getPDFDocument(document, trueSubType);

            pdfDdocument.addHeader(email, exportAttachments, pdfWriter, attachmentIds, isChild, nestLevel);
            // The raw subtype, not the true subtype, is passed to body processing; the returned
            // error count adds to the job total.
            msgBodyErrors += pdfDdocument.processBodyTextAndHTML(exportAttachments, subType);
            // recurse into subtree and add child messages to the PDF

            Set<RTNMessage> submails = email.getChildMessages();
            // The child set is copied into a list so it can be sorted into DateSorter.RELEVANT
            // order without touching the set.
            List<RTNMessage> childMessages = new ArrayList<RTNMessage>(submails);

            Collections.sort(childMessages, DateSorter.RELEVANT);

            for (RTNMessage childEmail : childMessages) {
                if (childEmail != null) {
                    ExportAttachments childExportAttachments = getExportAttachments(childEmail.getAttachments());

                    // Mail children each start on a new page, while social children follow on the
                    // same page after a blank line.
                    if (!pdfDdocument.isSocial()) {
                        document.newPage();
                    }  else {
                        document.add(Chunk.NEWLINE);
                    }

                    // The same writer and attachmentIds set are passed down, so every message of
                    // the tree shares them.
                    addEmailPart(childEmail, childExportAttachments, document,
                                 pdfWriter, attachmentIds, true, nestLevel + 1);
                }
            }
        } else {
            log.error("  UNSUPPORTED SUBTYPE: " + trueSubType);
        }
    }

    /**
     * Writes every message in emailIds into portfolio files, rolling over to a new file when the
     * size estimate would reach maxPdfSize. A failure on one message is reported and recorded in
     * messagesWithErrors, and the loop goes on. A failure while opening the next portfolio, an
     * interruption, or an exception thrown by the per-message finally ends the export. The outer
     * finally gives the current portfolio its cover sheet and closes it even then.
     */
    private void createCollectionPdf() throws InterruptedException,
                                       IOException,
                                       DocumentException,
                                       HibernateException,
                                       RetainMessageDataAccessException {
        log.info("creating collection PDF, jobId " + jobId);

        long cumulativeSize = 0;
        Document collectionDocument = new Document(pageSize);

        // It becomes completed only after the whole loop finishes, so any exception that ends the
        // export leaves it running.
        completionStatus = PDFOptions.CompletionStatus.running;
        try {
            if (log.isTraceEnabled()) {
                log.trace("Exporting messages to PDF file; exportPath = " + exportPath);
            }

            PdfWriter collectionPdfWriter = initDocument(collectionDocument);
            int count = 0;
            int itemsInPdf = 0;
            // Ten zeros used for padding item numbers; names take only as many as reach six
            // digits.
            final String padStr = "0000000000";
            final SessionFactory sessionFactory = HibernateUtil.getSessionFactory(ASConfig.getCfg());
            if (log.isTraceEnabled() && emailIds.size() <= 10) {
                log.trace("  emailIds = " + emailIds);
            }
            for (final Long emailId : emailIds) {
                boolean docInitException = false;

                RTNMessage email = null;
                File emailPdfFile = null;
                boolean fromException = false;
                Session hsession = null;
                RTNMessage targetEmail = null;

                // Checked once per message. Thread.interrupted clears the flag, and run restores
                // it when the exception reaches it.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                try {
                    long childPdfSize;

                    // Each message tree is read in its own session and transaction, which the
                    // finally below closes whether or not the message succeeded.
                    hsession = sessionFactory.openSession();
                    hsession.beginTransaction();
                    email = MessageStore.getInstance()
                                        .pdfPublish(hsession)
                                        .pdfQueryForMessageTree(new RTNID(emailId));
                    if (email == null){
                        throw new IllegalStateException("Unable to read message from DB: " + emailId);
                    }
                    final int trueSubType = TableUtils.getTrueSubType(email);

                    // For social items the export target is the top of the parent chain, so a
                    // social thread is exported from its root rather than from the stored item.
                    if (isSocial(trueSubType)) {
                        targetEmail = getRootParent(email);
                    } else {
                        targetEmail = email;
                    }

                    // A missing root or a UUID outside the accepted list is handled like an
                    // unreadable message: it goes through the catch below and is recorded as an
                    // error.
                    if (targetEmail == null || (uuidList != null && !uuidList.contains(targetEmail.getUuid()))) {
                        throw new IllegalStateException("Unable to read message from DB: " + emailId);
                    }

                    byte[] emailPdfBuf = null;
                    String emailPdfPath = null;
                    ExportAttachments exportAttachments = getExportAttachments(targetEmail.getAttachments());
                    // The estimate is the sum of the tree's attachment estimates. For example,
                    // 1048577 bytes or more sends the tree to a temp file, while anything up to
                    // 1048576 is rendered in memory.
                    final long estimatedSize = estimateMessageSize(targetEmail, 0);

                    if (log.isTraceEnabled()) {
                        log.trace("  creating mail:" + (count + 1)
                                  + "; estimatedSize = " + estimatedSize);
                    }
                    if (estimatedSize > CHILD_PDF_SIZE_THRESHOLD) {
                        emailPdfFile = createEmailPdfFile(targetEmail,
                                                          exportAttachments);
                        emailPdfPath = emailPdfFile.getPath();
                        childPdfSize = emailPdfFile.length();
                    } else {
                        // The int cast stays in range because this branch runs only when the
                        // estimate is at most 1 MiB.
                        emailPdfBuf = createEmailPdfBuf(targetEmail,
                                                        exportAttachments,
                                                        (int)estimatedSize);
                        childPdfSize = emailPdfBuf.length;
                    }

                    if (log.isTraceEnabled()) {
                        log.trace("  childPdfSize = " + childPdfSize);
                    }

                    // If the current collection pdf + this new child pdf will
                    // push the
                    // collection pdf over the size limit, close the current and
                    // start
                    // another
                    if (cumulativeSize > 0
                        && cumulativeSize + childPdfSize >= maxPdfSize) {
                        // The test cumulativeSize > 0 keeps the first child of a file from
                        // triggering a rollover, so a child larger than the limit still gets a
                        // file of its own. With a 100 MiB limit, 99 MiB already counted and a 2
                        // MiB child, the current file first gets its page total and cover sheet
                        // and is closed, and the child goes into a fresh file.
                        collectionPageCount += collectionPdfWriter.getPageNumber();
                        totalPageCount += collectionPageCount;
                        addCoverSheet(collectionDocument, collectionPageCount); // add
                        // page
                        // count
                        log.info("PDF size near threshold, creating new PDF; "
                                 + (1 + (cumulativeSize / 1024)) + " KB");
                        log.info("collectionPageCount = ; " + collectionPageCount);
                        if (collectionDocument != null) {
                            collectionDocument.close();
                        }
                        // While the next file is being created the flag is set, so a failure in
                        // initDocument is rethrown as fatal by the catch below instead of being
                        // counted against this message.
                        docInitException = true;
                        cumulativeSize = 0;
                        itemsInPdf = 0;
                        collectionDocument = new Document(pageSize);
                        collectionPdfWriter = initDocument(collectionDocument);
                        collectionPageCount = 0;
                    }

                    // Cleared once the new file is open, so later failures count only against this
                    // message.
                    docInitException = false;
                    count++;
                    final String cntStr = String.valueOf(count);

                    itemsInPdf++;
                    // Names are zero-padded to six digits; for example, count 42 gives
                    // mail-000042.
                    final String name = "mail-"
                                        + padStr.substring(0, 6
                                                              - cntStr.length())
                                        + cntStr;
                    // Exactly one of emailPdfPath and emailPdfBuf is non-null, matching the file
                    // or in-memory branch above.
                    final PdfFileSpecification fs = PdfFileSpecification.fileEmbedded(collectionPdfWriter,
                                                                                      emailPdfPath,
                                                                                      name + ".pdf",
                                                                                      emailPdfBuf);

                    fs.addDescription(name, false);
                    // The shared collectionItem is refilled with this message's date, subject,
                    // sender and To recipients before being attached to the file specification.
                    fs.addCollectionItem(getCollectionItem(collectionItem,
                                                           targetEmail));
                    collectionPdfWriter.addFileAttachment(fs);
                    // The loaded tree is cleared from the session before the audit record is
                    // written in that same session.
                    hsession.clear();
                    AuditUtils.auditExport(hsession,
                                           pdfOptions.generateNewAuditRecord(),
                                           targetEmail);

                    // Allow for the collection overview that grows with the
                    // number of items in the PDF
                    final long overviewSize = ESTIMATED_SIZE_PADDING
                                              + (long)(itemsInPdf * 13.5);

                    // The new estimate is the bytes already written to the portfolio file, plus an
                    // overview allowance of 10240 + 13.5 per item, plus another 10240. After 100
                    // items with 5000000 bytes on disk it is 5000000 + 11590 + 10240 = 5021830.
                    cumulativeSize = collectionPdfFile.length() + overviewSize
                                     + ESTIMATED_SIZE_PADDING;
                } catch (final Exception e) {
                    fromException = true;

                    // Only a failure while opening the next portfolio ends the export. It is
                    // rethrown with its own type where the method declares or allows it, and
                    // otherwise wrapped.
                    if (docInitException) {

                        // This is a fatal exception for export operation.
                        // Rethrow
                        if (e instanceof DocumentException) {
                            throw (DocumentException)e;
                        } else if (e instanceof IOException) {
                            throw (IOException)e;
                        } else if (e instanceof RuntimeException) {
                            throw (RuntimeException)e;
                        } else {
                            // should never reach here unless an unknown Exception type is
                            // found with the above.
                            throw new RuntimeException(e);
                        }
                    }

                    // Continue processing other email messages
                    if (targetEmail != null) {
                        // The error line is the subject, the localized date and the object id. If
                        // the tree was never loaded no line is added, though the error is still
                        // reported below.
                        String relevantDateStr = pdfOptions.getPdfLocale()
                                                           .getDateAndTime(targetEmail.getRelevantDate());
                        String messageStr = subjectLine(targetEmail)
                                            + "   "
                                            + relevantDateStr
                                            + " (id: " + targetEmail.getObjectId() + ")";
                        messagesWithErrors.add(messageStr);
                    }
                    ErrorHandle.reportError("PdfExport.createCollectionPdf", e);
                } finally {
                    if (hsession != null) {
                        // HappyHibernate closes the session and is told whether this message
                        // failed.
                        HappyHibernate h = new HappyHibernate(hsession);
                        h.closeHibernate(fromException);
                    }
                    // The temp child PDF, if any, is deleted whether or not the message succeeded;
                    // a failed delete is only logged.
                    if (emailPdfFile != null && !emailPdfFile.delete()) {
                        log.warn("Could not delete " + emailPdfFile.getName());
                    }
                }

                // Counted after the finally, so failed messages also count as completed. The
                // status published here carries an empty list and no file names; run publishes the
                // names at the end.
                completed++;

                pdfOptions.setStatus(new PDFOptions.PDFStatus(emailIds.size(),
                                                              completed,
                                                              completionStatus,
                                                              new ArrayList<String>(),
                                                              null));
            }
            // Reached only when every message was handled without a fatal error or interruption.
            completionStatus = PDFOptions.CompletionStatus.completed;
            collectionPageCount += collectionPdfWriter.getPageNumber();
            totalPageCount += collectionPageCount;

        } finally {
            // The current file receives its cover sheet and is closed even after a fatal error or
            // interruption. Failures here are reported, not thrown.
            if (collectionDocument != null) {
                try {
                    addCoverSheet(collectionDocument, collectionPageCount);
                    collectionDocument.close();
                } catch (final Exception e) {
                    ErrorHandle.reportError("PdfExport.createCollectionPdf", e);
                }
            }
        }
        if (log.isTraceEnabled()) {
            log.trace("Estimated size of PDF = "
                      + (1 + (cumulativeSize / 1024)) + " KB");
        }
        log.info("collectionPageCount = ; " + collectionPageCount);
    }

    /**
     * Renders one message tree into a standalone PDF on the given stream and adds its page count
     * to collectionPageCount. pdfDocument is reset first, so the renderer kind is chosen by this
     * tree's root.
     */
    private void createEmailPdf(
                                final RTNMessage email,
                                final ExportAttachments exportAttachments,
                                final OutputStream output) throws DocumentException {
        final Set<String> attachmentIds = new HashSet<String>(10);
        Document document = new Document(pageSize);
        if (log.isTraceEnabled()) {
            log.trace("creating PDF for message " + email.getObjectId());
        }
        try {
            final PdfWriter pdfWriter = PdfWriter.getInstance(document, output);
            final int trueSubType = TableUtils.getTrueSubType(email);

            pdfWriter.setFullCompression();
            document.open();
            pdfDocument = null;
            addEmailPart(email, exportAttachments, document, pdfWriter, attachmentIds, false, 0);
            // Social trees count every page the writer reports, mail trees one fewer. A writer at
            // page 4 adds 4 for a social tree and 3 for a mail tree.
            if (isSocial(trueSubType)){
                collectionPageCount += pdfWriter.getPageNumber();
            }
            else {
                collectionPageCount += (pdfWriter.getPageNumber() - 1);
            }
        } finally {
            try {
                // Closing is attempted even when rendering failed. A close failure is reported
                // rather than thrown, so a rendering exception is the one that propagates.
                document.close();
            } catch (final Exception e) {
                ErrorHandle.reportError("PdfExport.createEmailPdf", e);
            }
        }
    }

    private byte[] createEmailPdfBuf(
                                     final RTNMessage email,
                                     final ExportAttachments exportAttachments,
                                     final long estimatedSize) throws DocumentException {
        // The initial capacity is the estimate plus 4096, capped at 1 MiB; an estimate of 20000
        // gives 24096. The stream still grows if the rendered PDF is larger.
        final int bufLen = (int)Math.min(estimatedSize + 4096,
                                         CHILD_PDF_SIZE_THRESHOLD);
        final ByteArrayOutputStream output = new ByteArrayOutputStream(bufLen);

        createEmailPdf(email, exportAttachments, output);
        return output.toByteArray();
    }

    private File createEmailPdfFile(
                                    final RTNMessage email,
                                    final ExportAttachments exportAttachments) throws IOException,
                                                                          DocumentException {
        // The temp child file lives in the user work directory. createCollectionPdf deletes it
        // after embedding, and run removes the directory as a whole.
        final File pdfFile = File.createTempFile("tmp_", ".pdf",
                                           new File(pdfOptions.getUserTempPathString()));
        final FileOutputStream output = new FileOutputStream(pdfFile);

        createEmailPdf(email, exportAttachments, output);
        return pdfFile;
    }

    /**
     * Adds this message's attachment-based estimate to totalEstimate, then recurses depth-first
     * into the non-null children, threading the running total through. A root estimated at 100
     * with two children at 40 and 60 yields 200.
     */
    private long estimateMessageSize(
                                     final RTNMessage email,
                                     final long totalEstimate) {
        final Set<RTNMessage> submails = email.getChildMessages();
        final ExportAttachments exportAttachments = getExportAttachments(email.getAttachments());
        long newTotal = totalEstimate + exportAttachments.esitmateMessageSize();

        for (final RTNMessage childEmail : submails) {
            if (childEmail != null) {
                newTotal = estimateMessageSize(childEmail, newTotal);
            }
        }
        return newTotal;
    }

    /**
     * Adds attributes to the PdfCollectionItem, such as sender, recipient, etc.
     * --which are displayed in the header of the Collection PDF
     */
    private PdfCollectionItem getCollectionItem(
                                                final PdfCollectionItem collectItem,
                                                final RTNMessage email) {
        final Calendar calendar = Calendar.getInstance();
        // The relevant date is in seconds. The cast applies before the multiplication, so the
        // product is computed in long; 86400 becomes 86400000 ms.
        final Date date = new Date((long)email.getRelevantDate() * 1000L); // Convert
        // to
        // milliseconds

        int idx = 0;

        calendar.setTime(date);
        // idx walks KEYS in order, so the four values land in DATE, SUBJECT, FROM and TO; this
        // method does not set SIZE.
        collectItem.addItem(KEYS[idx++], calendar);
        collectItem.addItem(KEYS[idx++], subjectLine(email));
        collectItem.addItem(KEYS[idx++], getSenderAddress(email));
        collectItem.addItem(KEYS[idx++],
                            getRecipientsAddress(email, RECIPIENT_TO));

        return collectItem;
    }

    /**
     * Builds the attachment filter and estimator for one attachment set, using the job's output
     * settings, filter flags and storage type.
     */
    private ExportAttachments getExportAttachments(final Set<RTNAttachment> email) {
        return new ExportAttachments(pdfOptions.getPdfOutput(),
                                     email,
                                     filterAcrobat,
                                     filterAttachments,
                                     storageType);
    }

    /**
     * Creates the renderer on the first message of a tree, social or mail according to that
     * message's true subtype. Later calls only point the existing renderer at the given document,
     * whatever the later message's subtype.
     */
    private PDFDocument getPDFDocument(
                                       final Document document,
                                       final int trueSubType) {
        if (pdfDocument == null) {
            if (isSocial(trueSubType)) {
                pdfDocument = new PDFSocialDocument(pdfOptions, document);
            } else {
                pdfDocument = new PDFMailDocument(pdfOptions, document);
            }
        } else {
            pdfDocument.setDocument(document);
        }
        return pdfDocument;
    }

    /**
     * Takes the job's counters as they stand at the call; run calls it last, after they are final.
     */
    private PDFNotification getPDFNotification() {
        final PDFNotification.PDFNotificationOptions pdfNotifyOptions = new PDFNotification.PDFNotificationOptions(pdfOptions,
                                                                                                                   msgBodyErrors,
                                                                                                                   messagesWithErrors,
                                                                                                                   completed);

        return new PDFNotification(pdfNotifyOptions);
    }

    /**
     * Returns the next value of the shared generator; the synchronized block serializes callers
     * across threads.
     */
    public static int getRandom() {
        int nextInt;

        synchronized (rnd) {
            nextInt = rnd.nextInt();
        }
        return nextInt;
    }

    /**
     * loop through recipients and return all of them of a certain type as a
     * single string-- that is To:, CC:, etc.
     */
    private String getRecipientsAddress(
                                        final RTNMessage email,
                                        final int recipientType){
        final Set<RTNAddress> recipientSet = email.getRecipients();
        final StringBuilder recipientBuf = new StringBuilder();

        for (final RTNAddress recipient : recipientSet) {
            if (recipient.getType() == recipientType) {

                // prefer the mail address, fall back to the display name
                String recip = recipient.getRecipientMail().trim();
                if (!Service.hasLength(recip)) {
                    recip = recipient.getRecipientDisplay().trim();
                }
                if (Service.hasLength(recip)) {
                    if (recipientBuf.length() > 0) {
                        recipientBuf.append(", ");
                    }
                    recipientBuf.append(recip);
                }
            }
        }
        return recipientBuf.toString();
    }

    /**
     * get subject of most recent child within the tree otherwise subject of
     * root
     */
    private static String getRelevantSubject(final RTNMessage targetEmail) {
        String subject = null;

        // Only group and dummy containers consult their children. The first child after
        // DateSorter.RELEVANT sorting supplies the subject, and no children or a null child name
        // fall back to the container's own name.
        if (targetEmail.getSubtype() == MetaNames.GROUP_ITEM
            || targetEmail.getSubtype() == MetaNames.DUMMY_ITEM) {
            final Set<RTNMessage> submails = targetEmail.getChildMessages();
            final List<RTNMessage> childMessages = new ArrayList<RTNMessage>(submails);

            Collections.sort(childMessages, DateSorter.RELEVANT);
            if (childMessages.size() > 0) {
                final RTNMessage childEmail = childMessages.get(0);

                subject = childEmail.getName();
            }
        }
        if (subject == null) {
            subject = targetEmail.getName();
        }
        return subject;
    }

    /**
     * Walks up parent containers while the parent exists and is not of type 1, returning the last
     * message reached. A message with no such parent is returned unchanged, and each parent passed
     * through is cast to RTNMessage.
     */
    private RTNMessage getRootParent(
                                     final RTNMessage message) {
        RTNMessage m = message;

        while (true) {
            final RTNContainer c = m.getParentContainer();

            if (c == null || c.getType() == 1) {
                break;
            }
            m = (RTNMessage)c;
        }
        return m;
    }

    /**
     * get sender address-- that is the From attribute
     */
    static String getSenderAddress(final RTNMessage email) {
        // The result is empty when both the address and the display name are blank.
        String sender = email.getSender().trim();

        // prefer the mail address, fall back to the display name
        if (!Service.hasLength(sender)) {
            sender = email.getSenderDisplay().trim();
        }
        return sender;
    }

    /**
     * Creates a new portfolio temp file in exportPath and records its name. It then configures the
     * writer with full compression, the shared collection schema and, when a password is set,
     * encryption, and finally opens the document.
     */
    private PdfWriter initDocument(
                                   final Document document) throws IOException,
                                                           DocumentException {
        assert document != null;
        // Each call replaces collectionPdfFile, whose on-disk length createCollectionPdf reads for
        // the size estimate of the current file.
        collectionPdfFile = File.createTempFile("rtn_", ".pdf", exportPath);
        final FileOutputStream output = new FileOutputStream(collectionPdfFile);
        final PdfWriter pdfWriter = PdfWriter.getInstance(document, output);

        collectionFilenames.add(collectionPdfFile.getName());
        pdfWriter.setFullCompression();
        pdfWriter.setCollection(collection);
        String passwordStr = pdfOptions.getPdfOutput().getPassword();

        // An empty password leaves the file unencrypted. Otherwise at most the first 32 characters
        // are kept, so a 40-character password keeps its first 32, and they are encoded as
        // ISO-8859-1 bytes.
        if (passwordStr.length() > 0) {
            if (passwordStr.length() > 32) {
                passwordStr = passwordStr.substring(0, 32);
            }
            final byte[] passwordBuf = passwordStr.getBytes("ISO-8859-1");

            // The configured value becomes the user password. With a null owner password the
            // library generates one, and the granted permissions are printing and copying, under
            // AES-128.
            pdfWriter.setEncryption(passwordBuf, null,
                                    PdfWriter.ALLOW_PRINTING
                                        | PdfWriter.ALLOW_COPY,
                                    PdfWriter.ENCRYPTION_AES_128);
        }
        document.open();
        return pdfWriter;
    }

    private boolean isSocial(final int trueSubType) {
        boolean retVal = false;

        // True for TWEET_ITEM and FBWALL_ITEM and for the six item types TWEETDM_ITEM and
        // FBFRIEND_ITEM through FBSTATUS_ITEM. Every other subtype, including the MMS, task,
        // calendar and phone call types, is handled as mail.
        if (trueSubType == MetaNames.TWEET_ITEM
            || trueSubType == MetaNames.FBWALL_ITEM
            || trueSubType == TWEETDM_ITEM
            || trueSubType == FBFRIEND_ITEM
            || trueSubType == FBCHAT_ITEM
            || trueSubType == FBLIKE_ITEM
            || trueSubType == FBEVENT_ITEM
            || trueSubType == FBSTATUS_ITEM) {
            retVal = true;
        }
        return retVal;
    }

    private void toXmlStatus(){
        log.debug("toXmlStatus; completionStatus = " + completionStatus);

        // Acts only for a completed job with at least one file, and reports failures rather than
        // throwing.
        if(completionStatus == PDFOptions.CompletionStatus.completed && collectionFilenames.size() > 0){
            try{
                String xmlFilename = collectionFilenames.get(0);
                // The XML file takes the first portfolio's name with its extension replaced, so
                // rtn_123.pdf gives rtn_123.xml in exportPath. A name whose only dot is at
                // position 0, or that has none, is kept whole.
                int idx = xmlFilename.lastIndexOf(".");

                if (idx > 0){
                    xmlFilename = xmlFilename.substring(0, idx);
                }
                PDFQueue.getInstance().removeJob(jobId);
                PDFUtils.toXMLFile(pdfOptions, new File(exportPath, xmlFilename + ".xml"));
            }
            catch(Exception e){
                ErrorHandle.reportError("PdfExport.toXmlStatus", e);
            }
        }
    }

    /**
     * The subject as the shared pdfDocument's labels truncate it, or the plain subject before a
     * message of the tree has been rendered.
     */
    private String subjectLine(final RTNMessage email) {
        // In the error path pdfDocument is whatever the latest rendering left, or null if no tree
        // has yet been rendered in this job.
        return pdfDocument != null ? truncateSubject(email, pdfDocument.pdfLabels) : getRelevantSubject(email);
    }

    /**
     * get first line of subject without carriage return
     */
    static String truncateSubject(
                                  final RTNMessage targetEmail,
                                  final PDFDocument.PDFLabels pdfLabels) {
        final String subject = getRelevantSubject(targetEmail);
        // Cuts the subject to 75 characters first, then keeps the text before the first CR or LF;
        // "Budget\r\nDraft" gives "Budget".
        final String truncatedSubject = subject.substring(0, Math.min(75, subject.length()));
        final String[] subjectLines = lineBreakPattern.split(truncatedSubject,
                                                             2);
        String truncatedSubjectLine = truncatedSubject;

        if (subjectLines != null && subjectLines.length > 0) {
            truncatedSubjectLine = subjectLines[0];
        }
        // Group and dummy containers get the localized parent-of label in front, separated by one
        // space.
        if (targetEmail.getSubtype() == MetaNames.GROUP_ITEM
            || targetEmail.getSubtype() == MetaNames.DUMMY_ITEM) {
            truncatedSubjectLine = pdfLabels.labelTypeParentOf + " "
                                   + truncatedSubjectLine;
        }
        return truncatedSubjectLine;
    }

    /**
     * generate PDF from email database
     */
    public void run() {
        // After the export, the finally publishes the final status and removes the job from the
        // queue. It writes the XML status when no exception was caught, deletes the work directory
        // and deletes output files unless the job completed, then sends the notification. The
        // returns in the catches do not skip it.
        final long beginExport = System.currentTimeMillis();
        Throwable runException = null;

        try {
            createCollectionPdf();
        } catch (final AssertionError e) {
            e.printStackTrace();
            ErrorHandle.reportError("PdfExport.run", e);
            runException = e;
            return;
        } catch (final InterruptedException e) {
            // The interrupt flag is restored and the job is marked aborted while runException
            // stays null, so the XML status is not written and the output files are deleted below.
            Thread.currentThread().interrupt();
            completionStatus = PDFOptions.CompletionStatus.aborted;
            return;
        } catch (final Exception e) {
            ErrorHandle.reportError("PdfExport.run", e);
            runException = e;
            return;
        } finally {
            final StringBuilder summaryBuf = new StringBuilder(500);

            summaryBuf.append("Export job " + jobId);
            summaryBuf.append(NEW_LINE);
            summaryBuf.append("        completion status: " + completionStatus
                              + "; completed: " + completed);
            summaryBuf.append(NEW_LINE);
            log.info(summaryBuf.toString());

            // Only a completed job publishes the list of output file names.
            if (completionStatus == PDFOptions.CompletionStatus.completed) {
                pdfOptions.setStatus(new PDFOptions.PDFStatus(emailIds.size(), completed,
                                                              completionStatus,
                                                              new ArrayList<String>(),
                                                              collectionFilenames));
            }

            PDFQueue.getInstance().removeJob(jobId);
            if (runException == null) {
                toXmlStatus();
            }
            if (pdfOptions.getUserTempPathString() != null) {
                try {
                    FileUtils.deleteDirectory(new File(pdfOptions.getUserTempPathString()));
                } catch (IOException e) {
                    ErrorHandle.reportError("PdfExport.run", e);
                }
            }
            // An incomplete or failed job loses every portfolio file written so far, including
            // those finished at earlier rollovers.
            if (completionStatus != PDFOptions.CompletionStatus.completed
                || runException != null) {
                for (final String filename : collectionFilenames) {
                    if (!new File(exportPath, filename).delete()) {
                        log.warn("Could not delete " + filename);
                    }
                }
            }

            // Adding 500 ms rounds to the nearest second. For example, 125600 ms gives 126 s,
            // which is logged as 2:6 because minutes and seconds are not zero-padded.
            final long elapsedTime = (System.currentTimeMillis() - beginExport + 500) / 1000;
            final int min = (int)(elapsedTime / 60);
            final int sec = (int)(elapsedTime % 60);

            log.info("Elapsed time (mm:ss): " + min + ":" + sec);
            getPDFNotification().sendNotification(runException,
                                                  min,
                                                  sec,
                                                  completionStatus,
                                                  totalPageCount);
        }
    }
}
