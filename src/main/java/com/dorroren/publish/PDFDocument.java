/*
 * Shared base for exporting archived messages to PDF with iText. It sets up fonts, localized
 * labels and a per-attachment size cap once per instance. It then supplies building blocks that
 * write into the current Document: header rows listing embedded attachments with Save/Open links,
 * rows linking to child messages, and a coloured type banner. Banners register a named destination
 * "dest " plus the object id, and the child and parent links jump to that same name, so both sides
 * must build it identically. Subclasses supply the header layout, item icons, the social flag and
 * body processing.
 */
package com.dorroren.publish;

import com.dorroren.dao.RTNMessage;
import com.dorroren.io.StreamUtils;
import com.dorroren.search.table.DateSorter;
import com.dorroren.search.table.TableUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.FontSelector;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

abstract class PDFDocument {

    /**
     * One logger shared by every instance and subclass; the static initializer and loadImage
     * report their failures through ErrorHandle rather than this logger.
     */
    static final MNLogger log = MNLoggerImpl.getMNLogger(PDFDocument.class);

    /**
     * RGB fill colours for banner backgrounds, one per item kind; the MMS and SMS values are
     * identical.
     */
    static final Color appointmentBackground = new Color(215, 228, 188);
    static final Color childBackground = new Color(255, 255, 204);
    static final Color mailBackground = new Color(141, 180, 227);
    static final Color noteBackground = new Color(178, 161, 199);
    static final Color phoneBackground = new Color(182, 221, 232);
    static final Color taskBackground = new Color(247, 144, 59);
    static final Color attachmentBackground = new Color(217, 151, 149);
    static final Color facebookBackground = new Color(109, 136, 195);
    static final Color twitterBackground = new Color(41, 181, 233);
    static final Color mmsBackground = new Color(217, 202, 149);
    static final Color smsBackground = new Color(217, 202, 149);
    
    /**
     * Index of each recipient kind within the MetaNames address target list; indexOf yields -1 if
     * a name is absent, so compare against these rather than literals.
     */
    static final int RECIPIENT_BC = MetaNames.addressTargetTypeConstants.indexOf("BC");
    static final int RECIPIENT_CC = MetaNames.addressTargetTypeConstants.indexOf("CC");
    static final int RECIPIENT_TO = MetaNames.addressTargetTypeConstants.indexOf("TO");
    static final int RECIPIENT_REPLY = MetaNames.addressTargetTypeConstants.indexOf("replyTo");
    
    /**
     * Font settings are read once from ProgramGlobals at class load; the constructor picks its
     * font branch by which of EXPORT_FONT and EXPORT_FONT_PATH has text, in that order.
     */
    static final String EXPORT_FONT = ProgramGlobals.PUBLISH_EXPORT_FONT;
    static final boolean EXPORT_FONT_EMBED = ProgramGlobals.PUBLISH_EXPORT_FONT_EMBED;
    static final String EXPORT_FONT_PATH = ProgramGlobals.PUBLISH_EXPORT_FONT_PATH;
    static final String EXPORT_ENCODING = ProgramGlobals.PUBLISH_EXPORT_ENCODING;
    
    /**
     * Link image placed in child banners to jump back to the parent; addTypeBanner checks it for
     * null before use.
     */
    static final Image backToParent;
    
    static {
        // System font directories are registered first, then the bundled DejaVu files under the
        // aliases "retain" and "retain-bold", so the constructor can ask FontFactory for "retain"
        // by name.
        FontFactory.registerDirectories();
        FontFactory.register("/config/publish/DejaVuSans.ttf", "retain");
        FontFactory.register("/config/publish/DejaVuSans-Bold.ttf", "retain-bold");
        // Loaded at 70 percent scale; loadImage returns null when the resource cannot be read.
        backToParent = loadImage("/config/publish/grpwise_250_w.png", 70f);
        backToParent.setTransparency(new int[] { 0x04, 0xFF });
    }
    
    /**
     * Every font field is final and is assigned in each of the three constructor branches; the
     * path branch rethrows on failure, which keeps them definitely assigned.
     */
    final Font font4;
    final Font font8;
    final Font font8Bold;
    final Font font8Italic;
    final Font font8Red;
    final Font font10;
    final Font font10Italic;
    final Font font12Bold;
    /**
     * Each selector holds one or two fonts; process() splits text into chunks, giving each
     * character the first listed font that has a glyph for it.
     */
    final FontSelector fontSelector8 = new FontSelector();
    final FontSelector fontSelector10 = new FontSelector();
    
    final String languageCode;
    final LineSeparator lineSeparator;
    /**
     * Largest attachment, in the same units as ExportAttachment.getSize(), that addAttachments
     * will embed; derived from the PDF size option, see the constructor.
     */
    final long maxAttachmentSize;
    final PDFLabels pdfLabels;
    final PDFOptions pdfOptions;
    /**
     * Not final, so setDocument can point later writes at another Document; addTypeBanner always
     * writes to the current value.
     */
    Document document;
    
    PDFDocument(
            final PDFOptions pdfOptions, 
            final Document document) {
        
        final boolean embedded;
        String encoding;
        String fontName;
        
        // Defaults used by the fallback branch: the bundled "retain" font with Identity-H
        // encoding, which covers characters Helvetica lacks.
        embedded = EXPORT_FONT_EMBED;
        encoding = BaseFont.IDENTITY_H;
        fontName = "retain";
        
        this.languageCode = pdfOptions.getPdfLocale().getLocaleString();
        this.pdfOptions = pdfOptions;
        this.document = document;

        pdfLabels = new PDFLabels(languageCode);

        // The PDF size option is clamped into 0..2048; a negative value or anything above 2048
        // becomes 2048.
        long tmpMaxSize = pdfOptions.getPdfOutput().getMaxPDFSize();
        
        if (tmpMaxSize < 0 || tmpMaxSize > 2048) {
            tmpMaxSize = 2048;
        }
        
        long tmpMaxAttachment = pdfOptions.getPdfOutput().getMaxAttachmentSize();
        
        // The attachment option must stay strictly below the PDF limit; for example a PDF limit of
        // 2048 with an attachment option of 5000, -1 or 2048 yields 2047.
        if (tmpMaxAttachment < 0 || tmpMaxAttachment >= tmpMaxSize) {
            tmpMaxAttachment = tmpMaxSize - 1;
        }

        // Scaled by 1024*1024 as a long, so 2047 becomes 2,146,435,072 without int overflow.
        this.maxAttachmentSize = tmpMaxAttachment * (1024 * 1024);
        
        lineSeparator = new LineSeparator();
        // Gray rule spanning the full width, drawn 5 points below its baseline.
        lineSeparator.setOffset(-5f);
        lineSeparator.setLineWidth(1.3f);
        lineSeparator.setPercentage(100f);
        lineSeparator.setLineColor(Color.GRAY);

        log.debug("EXPORT_FONT = " + EXPORT_FONT);
        log.debug("EXPORT_FONT_PATH = " + EXPORT_FONT_PATH);
        log.debug("EXPORT_ENCODING = " + EXPORT_ENCODING);
        
        // Branch one: a named font from FontFactory, which finds fonts registered in the static
        // block or in system directories.
        if (Service.hasLength(EXPORT_FONT)) {
            
            fontName = EXPORT_FONT;
            encoding = EXPORT_ENCODING;
            
            font4 = FontFactory.getFont(fontName, encoding, embedded, 4, Font.NORMAL, Color.BLACK);
            font8 = FontFactory.getFont(fontName, encoding, embedded, 8, Font.NORMAL, Color.BLACK);
            font8Bold = FontFactory.getFont(fontName, encoding, embedded, 8, Font.BOLD, Color.BLACK);
            font8Italic = FontFactory.getFont(fontName, encoding, embedded, 8, Font.ITALIC, Color.BLACK);
            font8Red = FontFactory.getFont(fontName, encoding, embedded, 8, Font.NORMAL, Color.RED);
            font10 = FontFactory.getFont(fontName, encoding, embedded, 10, Font.NORMAL, Color.BLACK);
            font10Italic = FontFactory.getFont(fontName, encoding, embedded, 10, Font.ITALIC, Color.BLACK);
            font12Bold = FontFactory.getFont(fontName, encoding, embedded, 12, Font.BOLD, Color.BLACK);
            
            // Only one font per selector here, so characters missing from it get no substitute.
            fontSelector8.addFont(font8);
            fontSelector10.addFont(font10);
            
        } else if (Service.hasLength(EXPORT_FONT_PATH)) {
            
            // Branch two: a font file path loaded directly as a BaseFont, and all eight styles are
            // derived from it.
            encoding = EXPORT_ENCODING;
            fontName = EXPORT_FONT_PATH;
            
            try {
                
                final BaseFont baseFont;
                
                baseFont = BaseFont.createFont(EXPORT_FONT_PATH, encoding, embedded);
                
                font4 = new Font(baseFont, 4, Font.NORMAL, Color.BLACK);
                font8 = new Font(baseFont, 8, Font.NORMAL, Color.BLACK);
                font8Bold = new Font(baseFont, 8, Font.BOLD, Color.BLACK);
                font8Italic = new Font(baseFont, 8, Font.ITALIC, Color.BLACK);
                font8Red = new Font(baseFont, 8, Font.NORMAL, Color.RED);
                font10 = new Font(baseFont, 10, Font.NORMAL, Color.BLACK);
                font10Italic = new Font(baseFont, 10, Font.ITALIC, Color.BLACK);
                font12Bold = new Font(baseFont, 12, Font.BOLD, Color.BLACK);
                
                fontSelector8.addFont(font8);
                fontSelector10.addFont(font10);
                
            } catch (Exception e) {
                // A missing or unreadable font file aborts construction with a RuntimeException
                // after being reported.
                ErrorHandle.reportError("static", e);
                throw new RuntimeException(e);
            }
            
        } else {
            
            // Branch three: Helvetica first, then the bundled "retain" font as a second choice in
            // each selector for glyphs Helvetica cannot draw.
            font4 = new Font(Font.HELVETICA, 4, Font.NORMAL, Color.BLACK);
            font8 = new Font(Font.HELVETICA, 8, Font.NORMAL, Color.BLACK);
            font8Bold = new Font(Font.HELVETICA, 8, Font.BOLD, Color.BLACK);
            font8Italic = new Font(Font.HELVETICA, 8, Font.ITALIC, Color.BLACK);
            font8Red = new Font(Font.HELVETICA, 8, Font.NORMAL, Color.RED);
            font10 = new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK);
            font10Italic = new Font(Font.HELVETICA, 10, Font.ITALIC, Color.BLACK);
            font12Bold = new Font(Font.HELVETICA, 12, Font.BOLD, Color.BLACK);
            
            fontSelector8.addFont(font8);
            final Font tmpFont8 =
                FontFactory.getFont(fontName, encoding, embedded, 8, Font.NORMAL, Color.BLACK);
            fontSelector8.addFont(tmpFont8);
            
            fontSelector10.addFont(font10);
            final Font tmpFont10 =
                FontFactory.getFont(fontName, encoding, embedded, 10, Font.NORMAL, Color.BLACK);
            fontSelector10.addFont(tmpFont10);
            
        }
        
        log.debug("fontName = " + fontName);
        log.debug("encoding = " + encoding);
            
    }
    
    /**
     * @param email the email to export as a PDF
     * @param exportAttachments a reference to one of the type of attachments
     * @param pdfWriter responsible for writing to the PDF
     * @param attachmentIds a set of previously created attachment IDs
     * @param headerTable the header of the table to write to
     * @param keywordCell the cell containing the keyword to identify the context of the attachments
     */
    void addAttachments(
            final RTNMessage email, 
            final ExportAttachments exportAttachments, 
            final PdfWriter pdfWriter, 
            final Set<String> attachmentIds, 
            final PdfPTable headerTable, 
            final PdfPCell keywordCell) {
        
        log.trace("addAttachments>");
        
        // Nothing is written when all three sources are empty except the child rows added at the
        // end.
        final ExportAttachment bodyHtml = exportAttachments.getBodyHtml();
        final ExportAttachment bodyText = exportAttachments.getBodyText();
        final List<ExportAttachment> otherAttachments = exportAttachments.getOtherAttachments();
        
        if (bodyHtml != null) {
            // The list from exportAttachments is changed in place; bodyHtml goes in front first,
            // so when both bodies qualify the order is text, HTML, then the others.
            otherAttachments.add(0, bodyHtml);
        }

        // Only a plain-text body longer than 32767 is listed as an attachment; shorter bodies are
        // not added here.
        if (bodyText != null && bodyText.getSize() > 32767) {
            otherAttachments.add(0, bodyText);
        }

        if (otherAttachments.size() > 0) {
            
            final PdfPTable attachmentTable;
            
            attachmentTable = new PdfPTable(1);

            // The keyword cell is relabelled and added once before the nested table, giving a
            // label cell followed by a cell holding all attachment rows.
            keywordCell.setPhrase(new Phrase(pdfLabels.labelAttachments, font8Bold));
            headerTable.addCell(keywordCell);

            attachmentTable.getDefaultCell().setBorderWidth(0f);
            attachmentTable.setWidthPercentage(100f);

            for (final ExportAttachment exportAttachment : otherAttachments) {
                
                String attachName;
                String errorStr;
                final Phrase phrase;
                
                attachName = exportAttachment.getName();
                
                // Identity comparison: only the exact body objects taken above are renamed, never
                // an ordinary attachment that has an equal name.
                if (exportAttachment == bodyText) {
                    
                    attachName = "TEXT.rtf"; 
                    
                } else if (exportAttachment == bodyHtml && isSocial()) {
                    
                    // The HTML body is renamed only for social items; otherwise it keeps its own
                    // name.
                    attachName = "TEXT.htm"; 
                }

                if (log.isTraceEnabled()) {
                    log.trace("  attachName = " + attachName);
                }
                
                // Each attachment becomes one row: its name, then either Save/Open links or a
                // localized exclusion or error note.
                phrase = new Phrase(attachName + "  ", font8);
                
                // Only archived attachments that are not blocked can be embedded; every other
                // attachment gets the exclusion note.
                if (exportAttachment.getAttachmentArchived() 
                        && !exportAttachment.getAttachmentBlocked()) {

                    try {

                        // Builds a name unique across the whole PDF by prefixing a counter:
                        // "a.txt" becomes "1a.txt", and if that is already in attachmentIds,
                        // "2a.txt", and so on.
                        int cnt = 1;
                        String description;
                        
                        do {
                            description = String.valueOf(cnt++) + attachName;
                        } while (attachmentIds.contains(description));
                        
                        // The name is recorded before the size check, so an attachment excluded
                        // for size still reserves its name.
                        attachmentIds.add(description);
                        
                        if (log.isTraceEnabled()) {
                            log.trace("  exportAttachment.getSize() = " + exportAttachment.getSize());
                        }
                        
                        if (exportAttachment.getSize() <= maxAttachmentSize) {
                            
                            // Attachments over 256 KB are copied to a file in the user temp path
                            // and attached by path, keeping them out of memory; smaller ones are
                            // attached from a byte array.
                            if (exportAttachment.getSize() > 256*1024) {

                                final File attachFile = 
                                    exportAttachment.copyToFile(new File(pdfOptions.getUserTempPathString()), null);

                                try {
                                    pdfWriter.addFileAttachment(description,
                                            null,
                                            attachFile.getPath(), 
                                            attachName);

                                } finally {
                                    // The temp file is deleted in finally, whether or not
                                    // addFileAttachment succeeded; a failed delete is only logged.
                                    if (!attachFile.delete()) {
                                        log.warn("Could not delete " + attachFile.getName());
                                    }
                                }
                                    
                            } else {
                                
                                final byte[] buf = exportAttachment.copyToBuf();
                                // The attachment is closed once its bytes are copied, before they
                                // are added to the PDF.
                                exportAttachment.close();
                                
                                pdfWriter.addFileAttachment(description, buf, null, attachName);
                            }

                            // escaped for use inside a JavaScript string literal
                            final String jsName = description.replace("\\", "\\\\").replace("'", "\\'");

                            final Chunk openChunk = new Chunk(pdfLabels.labelOpen, font8Red);
                            // The embedded file is addressed by its unique description; in Acrobat
                            // JavaScript nLaunch 2 saves to a temporary file and opens it, while
                            // nLaunch 0 only saves it.
                            PdfAction action = PdfAction.javaScript("exportDataObject({ cName: '" + jsName + "', nLaunch: 2 });", pdfWriter);
                            openChunk.setAction(action);
                            
                            final Chunk saveChunk = new Chunk(pdfLabels.labelSave, font8Red);
                            action = PdfAction.javaScript("exportDataObject({ cName: '" + jsName + "', nLaunch: 0 });", pdfWriter);
                            saveChunk.setAction(action);
                            
                            // Links appear in the order Save, two spaces, Open.
                            phrase.add(saveChunk);
                            phrase.add(new Chunk("  ", font8));
                            phrase.add(openChunk);
                            
                        } else {

                            errorStr = LocalizeBundle.alizeString(
                                    languageCode, "messages.publishing", "export.exclude.attachment");
                            
                            phrase.add("  ");
                            phrase.add(new Chunk(errorStr, font8Italic));

                            log.info("attachment size exceeds set limit for: " + attachName);
                        }
                        
                    } catch (Exception e) {

                        // Any failure while copying or attaching shows an access error on the row,
                        // bumps the shared error counter in pdfOptions and lets the loop continue.
                        errorStr = LocalizeBundle.alizeString(
                                languageCode, "messages.publishing", "export.error.access.attachment");
                        
                        phrase.add("  ");
                        phrase.add(new Chunk(errorStr, font8Italic));

                        pdfOptions.incrementAndGetAttachmentErrorCount();

                        ErrorHandle.reportError("addAttachmentsError ", e);
                    }

                } else {

                    errorStr = LocalizeBundle.alizeString(
                            languageCode, "messages.publishing", "export.exclude.attachment");

                    phrase.add("  ");
                    phrase.add(new Chunk(errorStr, font8Italic));
                    log.debug("Filtered this attachment : " 
                            + exportAttachment.getExtension() + " " 
                            + exportAttachment.getName());
                }
                // Exactly one row is added per attachment, whatever its outcome.
                attachmentTable.addCell(phrase);
            }
            
            final PdfPCell attachmentTableCell = new PdfPCell();

            attachmentTableCell.setBorderWidth(0.0f);
            attachmentTableCell.setPadding(0.0f);
            attachmentTableCell.addElement(attachmentTable);
            headerTable.addCell(attachmentTableCell);
        }
        
        // Child rows are added even when there are no attachments.
        addChildrenToHeader(email, headerTable, keywordCell);
                
    }
    
    /**
     * Add any children to the header table.
     * 
     * @param email the container of a list of children
     * @param headerTable the header to add the cell to
     * @param keywordCell the keyword cell
     */
    private void addChildrenToHeader(final RTNMessage email,
            final PdfPTable headerTable, 
            final PdfPCell keywordCell) {
        
        final Set<RTNMessage> children = email.getChildMessages();
        final List<RTNMessage> childMessages;
        
        // The child set is copied so it can be sorted with DateSorter.RELEVANT without touching
        // the message.
        childMessages = new ArrayList<RTNMessage>(children);
        Collections.sort(childMessages, DateSorter.RELEVANT);

        // An empty child set adds nothing, not even the keyword cell.
        if (childMessages.size() > 0) {

            // Two columns: a narrow icon column and a subject column.
            final float[] forwardWidths = { 0.03f, 0.97f };
            final PdfPTable forwardTable = new PdfPTable(forwardWidths);
            final PdfPCell forwardTableCell;
            
            forwardTable.getDefaultCell().setBorderWidth(0f);
            forwardTable.setWidthPercentage(100f);

            for (final RTNMessage node : childMessages) {

                final PdfAction action;
                
                // Targets the named destination that addTypeBanner registers for this child, so
                // the link only lands if the child's banner was written with a non-null PdfWriter.
                action = PdfAction.gotoLocalPage("dest " + node.getObjectId(), false);

                // Without an icon the table's default cell is used as is; with one, a borderless
                // bottom-aligned cell holds it.
                PdfPCell imageCell = forwardTable.getDefaultCell();
                final Image itemIcon = this.getItemIcon(TableUtils.getTrueSubType(node));

                if (itemIcon != null) {
                    
                    imageCell = new PdfPCell(itemIcon);
                    imageCell.setBorderWidth(0f);
                    imageCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    imageCell.setPaddingLeft(2.5f);
                }

                final Chunk imageChunk = new Chunk(itemIcon, 0f, 0f, false);
                imageChunk.setAction(action);
                imageCell.setPhrase(new Phrase(imageChunk));
                forwardTable.addCell(imageCell);

                // The subject is truncated by PdfExport and made clickable across every font
                // chunk.
                forwardTable.addCell(createActionPhrase(PdfExport.truncateSubject(node, pdfLabels), action));
            }

            forwardTableCell = new PdfPCell();

            forwardTableCell.setBorderWidth(0.0f);
            forwardTableCell.setPadding(0.0f);
            forwardTableCell.addElement(forwardTable);

            // The same keywordCell is relabelled here, as replies for social items and as
            // forwarded otherwise.
            if (this.isSocial()) {
                keywordCell.setPhrase(new Phrase(pdfLabels.labelReply, font8Bold));
            } else {
                keywordCell.setPhrase(new Phrase(pdfLabels.labelForwarded, font8Bold));
            }

            headerTable.addCell(keywordCell);
            headerTable.addCell(forwardTableCell);
        }
    }
    
    protected abstract void addHeader(
            RTNMessage email, 
            ExportAttachments exportAttachments, 
            PdfWriter pdfWriter, 
            Set<String> attachmentIds, 
            boolean restrictedHeader, 
            int readerPage) throws DocumentException;

    /**
     * Add a list of strings to the header table.
     * @param headerTable the table to add the list to
     * @param list the text
     */
    void addListToHeaderTable(final PdfPTable headerTable, final List<String> list) {
        
        // A one-column, borderless nested table with one row per string in font8; an empty list
        // still adds an empty cell.
        final PdfPTable table = new PdfPTable(1);
        final PdfPCell attachmentTableCell = new PdfPCell();

        table.getDefaultCell().setBorderWidth(0f);
        table.setWidthPercentage(100f);

        for (final String text : list) {
            final Phrase phrase = new Phrase(text, font8);
            table.addCell(phrase);
        }

        attachmentTableCell.setBorderWidth(0.0f);
        attachmentTableCell.setPadding(0.0f);
        attachmentTableCell.addElement(table);

        headerTable.addCell(attachmentTableCell);
    }

    /**
     * Add a banner to the start of each reply/forward, to denote the start and also give the mail type.
     *      
     * @param pdfWriter the PDF creation tool
     * @param email the email
     * @param backgroundColor the color to use as background of the banner
     * @param bannerStr the text to use as the banner
     * @param isChild true if email is child
     * @param attachmentName the name of the attachment
     * @throws DocumentException if it fails
     */
    void addTypeBanner(
            final PdfWriter pdfWriter, 
            final RTNMessage email, 
            final Color backgroundColor, 
            final String bannerStr,
            final boolean isChild, 
            final String attachmentName) throws DocumentException {
        
        final float[] attachWidths;
        final Chunk bannerChunk;
        float[] childWidths;
        float[] normalWidths;
        PdfPTable table; // The banner table
        
        // Column widths are relative: a child banner has six cells (link icon, parent label,
        // parent subject, From label, sender, banner), an attachment banner two (name, banner) and
        // a plain banner one.
        attachWidths = new float[] { 0.6f, 0.4f };
        bannerChunk = new Chunk(bannerStr, font12Bold);
        childWidths = new float[] { 0.03f, 0.15f, 0.42f, 0.07f, 0.15f, 0.18f };
        normalWidths = new float[] { 1.0f };
        table = new PdfPTable(1);
        
        // A null writer skips the destination, so links to this item will find no target.
        if (pdfWriter != null) {
            
            float vertPosition;
            final PdfContentByte cb;
            final PdfDestination dest;

            // The anchor is set at the current vertical position, raised 15 points for top-level
            // items; the negative left and zero zoom keep the viewer's own horizontal position and
            // zoom.
            vertPosition = pdfWriter.getVerticalPosition(false);
            
            if (!isChild) {
                
                vertPosition += 15;
            }
            
            cb = pdfWriter.getDirectContent();
            dest = new PdfDestination(PdfDestination.XYZ, -1f, vertPosition, 0f);
            // The "dest " plus object id name must match the one used by gotoLocalPage in
            // addChildrenToHeader and below.
            cb.localDestination("dest " + email.getObjectId(), dest);
        }

        if (isChild) {
            table = new PdfPTable(childWidths);
        } else if (attachmentName != null) {
            table = new PdfPTable(attachWidths);
        } else {
            table = new PdfPTable(normalWidths);
        }
        
        table.setWidthPercentage(100f);
        table.setSpacingAfter(8f);
        // Every cell added without its own styling takes this background and top and bottom
        // borders; keepTogether keeps the banner on one page.
        table.getDefaultCell().setBackgroundColor(backgroundColor);
        table.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.TOP);
        table.getDefaultCell().setBorderWidthTop(1f);
        table.getDefaultCell().setBorderWidthBottom(1.4f);
        table.getDefaultCell().setUseDescender(true);
        table.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
        table.setKeepTogether(true);

        if (isChild) {

            PdfPCell imageCell;
            // A child's parent container is cast to RTNMessage; the icon, label and subject all
            // link to the parent's anchor.
            final RTNMessage parent = (RTNMessage) email.getParentContainer();
            final PdfAction action = PdfAction.gotoLocalPage("dest " + parent.getObjectId(), false);
            
            imageCell = table.getDefaultCell();
            
            // If the link image failed to load, the plain default cell is added, leaving that cell
            // empty.
            if (backToParent != null) {
                
                imageCell = new PdfPCell(backToParent);
                imageCell.setBackgroundColor(backgroundColor);
                imageCell.setBorder(Rectangle.BOTTOM | Rectangle.TOP);
                imageCell.setBorderWidthTop(1f);
                imageCell.setBorderWidthBottom(1.4f);
                imageCell.setVerticalAlignment(Element.ALIGN_TOP);
                imageCell.setPaddingLeft(2.5f);
                imageCell.setPaddingTop(3f);
                
                final Chunk imageChunk = new Chunk(backToParent, 0f, 0f, false);
                imageChunk.setAction(action);
                imageCell.setPhrase(new Phrase(imageChunk));
            }

            table.addCell(imageCell);
            table.addCell(new Phrase(new Chunk(pdfLabels.labelTypeParentSubject, font8Bold).setAction(action)));
            table.addCell(createActionPhrase(PdfExport.truncateSubject(parent, pdfLabels), action));
            table.addCell(new Phrase(pdfLabels.labelFrom, font8Bold));
            table.addCell(new Phrase(PdfExport.getSenderAddress(parent), font8));

        } else if (attachmentName != null)  {

            table.addCell(new Phrase(attachmentName, font8));
        }

        // The banner cell copies the default cell's styling and is right-aligned; it is always the
        // last cell, completing the row for every layout.
        final PdfPCell subTypeCell = new PdfPCell(table.getDefaultCell());
        subTypeCell.setPhrase(new Phrase(bannerChunk));
        subTypeCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(subTypeCell);
        
        this.document.add(table);
    }
    
    /**
     * Create a Phrase object using the given string, with the given action
     * @param text the initial text for the phrase
     * @param action the action to add to each chunk
     * @return the phrase
     */
    private Phrase createActionPhrase(final String text, final PdfAction action) {
        
        final Phrase phrase;
        final List<Chunk> chunks;
        
        // fontSelector8 may split the text into several chunks with different fonts, so the action
        // is set on each one to keep the whole text clickable; empty text yields no chunks and no
        // link.
        phrase = fontSelector8.process(text);
        chunks = phrase.getChunks();
        
        for (final Chunk chunk : chunks) {
            chunk.setAction(action);
        }
        
        return phrase;
    }
    
    /**
     * May return null; addChildrenToHeader then uses a plain cell.
     */
    protected abstract Image getItemIcon(int subType);
    /**
     * Picks social labels: "TEXT.htm" for the HTML body and the reply label for children.
     */
    protected abstract boolean isSocial();
    
    /**
     * Loads an image resource
     * @param relativePath the resource path of the image
     * @param scalePercentage how to scale the image when loaded
     * @return an image object or null if no image could be read
     */
    static Image loadImage(final String relativePath, final float scalePercentage) {
        
        InputStream immageInputStream = null;
        OutputStream imageOutputStream = null;
        Image image = null;
        
        try {
            
            // The path is resolved through PdfExport's class; a leading slash makes it an absolute
            // classpath path.
            immageInputStream = PdfExport.class.getResourceAsStream(relativePath);
            
            imageOutputStream = StreamUtils.readCompleteInputStream(immageInputStream, 1024, false);

            // The cast relies on readCompleteInputStream returning a ByteArrayOutputStream; the
            // whole resource is buffered before iText decodes it.
            image = Image.getInstance(((ByteArrayOutputStream) imageOutputStream).toByteArray());
            image.scalePercent(scalePercentage);
            
        } catch (Exception e) {
            
            // Any failure, including a missing resource, is reported and leaves image null instead
            // of throwing.
            ErrorHandle.reportError("PdfExport.loadImage", "unable to read icon: " + relativePath);

        } finally {

            // Both streams are closed in finally, on success and on failure.
            StreamUtils.close(immageInputStream);
            StreamUtils.close(imageOutputStream);
        }

        return image;
    }
    
    protected abstract int processBodyTextAndHTML(
            ExportAttachments exportAttachments, 
            int pageCntStart) throws DocumentException;
    
    /**
     * Redirects later banner output to another Document; fonts, labels and limits stay unchanged.
     */
    void setDocument(final Document document) {
        this.document = document;
    }
    
    /**
     * Localized header and type labels, all read from the "messages.publishing" bundle once per
     * language when the exporter is built.
     */
    static class PDFLabels {
        
        final String labelAttachments;
        final String labelBcc;
        final String labelBegin;
        final String labelboxType;
        final String labelCc;
        final String labelCreated;
        final String labelDate;
        final String labelEnd;
        final String labelFolder;
        final String labelForwarded;
        final String labelFrom;
        final String labelMessageId;
        final String labelOpen;
        final String labelReply;
        final String labelSave;
        final String labelStatus;
        final String labelStored;
        final String labelSubject;
        final String labelTime;
        final String labelTo;
        final String labelTypeAppointment;
        final String labelTypeAttachment;
        final String labelTypeMail;
        final String labelTypeMMS;
        final String labelTypeNote;
        final String labelTypePhone;
        final String labelTypeSMS;
        final String labelTypeTask;
        final String labelTypeParentOf;
        final String labelTypeParentSubject;
        final String labelTypeFacebook;
        final String labelTypeTwitter;
        
        /**
         * Each field takes the bundle value for its key in languageCode; the lookups happen in
         * this constructor only, never on later calls.
         */
        PDFLabels(final String languageCode) {
            
             labelAttachments = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.attachments");
             labelBcc = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.bcc");
             labelBegin = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.begin");
             labelboxType = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.boxType");
             labelCc = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.cc");
             labelCreated = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.created");
             labelDate = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.date");
             labelEnd = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.end");
             labelFolder = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.folder");
             labelForwarded = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.forwarded");
             labelFrom = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.from");
             labelMessageId = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.message.id");
             labelOpen = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.open");
             labelReply = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.reply");
             labelSave = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.save");
             labelStatus = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.status");
             labelStored = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.stored");
             labelSubject = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.subject");
             labelTime = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.time");
             labelTo = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.header.to");
             labelTypeAppointment = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.appointment");
             labelTypeAttachment = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.attachment");
             labelTypeMail = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.mail");
             labelTypeMMS = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.mms");
             labelTypeNote = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.note");
             labelTypePhone = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.phone");
             labelTypeSMS = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.sms");
             labelTypeTask = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.task");
             labelTypeParentOf = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.parent.of");
             labelTypeParentSubject = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.parent.subject");
             labelTypeFacebook = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.facebook");
             labelTypeTwitter = LocalizeBundle.alizeString(
                     languageCode, "messages.publishing", "export.type.twitter");
        }
    }
}
