/*
 * Renders archived mail-type items (mail, SMS, MMS, appointments, notes, tasks and phone calls)
 * into an iText PDF document held by the base class. addHeader picks a background color and banner
 * label from the item subtype and writes the banner. It then fills a two-column label/value table
 * with sender, grouped recipients, subject, dates, subtype-specific times, attachments and
 * optional rows chosen by header flags, and ends with a separator. processBodyTextAndHTML then
 * writes the body, first from the text/RTF extraction and then from the HTML extraction, and
 * returns how many extractions failed. getItemIcon maps the same subtypes to icons that are loaded
 * once when the class initializes.
 */
package com.dorroren.publish;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.DMS;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.Service;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.archive.StorageException;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Supplies the header, icon and body rendering that PDFDocument needs for non-social items; all
 * output goes into the inherited document field.
 */
class PDFMailDocument extends PDFDocument {
  /**
   * The icons are static, so they are loaded once per class load and shared by every instance;
   * phoneIcon and mobilePhoneIcon load the same image file but are kept as separate fields.
   */
  private static final Image apptIcon = PDFDocument.loadImage("/config/publish/appt_unread.gif", 65);
  private static final Image mailIcon = PDFDocument.loadImage("/config/publish/mail_unread.gif", 65);
  private static final Image mobilePhoneIcon = PDFDocument.loadImage("/config/publish/phone_unread.gif", 65);
  private static final Image noteIcon = PDFDocument.loadImage("/config/publish/note_unread.gif", 65);
  private static final Image phoneIcon = PDFDocument.loadImage("/config/publish/phone_unread.gif", 65);
  private static final Image taskIcon = PDFDocument.loadImage("/config/publish/task_unread.gif", 65);

  static {
    // These checks run only when assertions are enabled; otherwise a null icon is not caught here
    // and reaches getItemIcon unchanged.
    assert PDFMailDocument.apptIcon != null : "apptIcon is null";
    assert PDFMailDocument.mailIcon != null : "mailIcon is null";
    assert PDFMailDocument.mobilePhoneIcon != null : "mobilePhoneIcon is null";
    assert PDFMailDocument.noteIcon != null : "noteIcon is null";
    assert PDFMailDocument.phoneIcon != null : "phoneIcon is null";
    assert PDFMailDocument.taskIcon != null : "taskIcon is null";
  }

  PDFMailDocument(PDFOptions pdfOptions, Document document) {
    super(pdfOptions, document);
  }

  /**
   * add body HTML to document
   *
   * @param bodyHtml -Attachment object with body HTML
   * @return number of failed add attempts
   * @throws DocumentException on PDF error
   */
  private int addBodyHtml(ExportAttachment bodyHtml) throws DocumentException {
    // The result is either 0 or 1, because a single extraction failure ends the read. A null or
    // zero-size attachment returns 0 and writes nothing, not even a page break.
    int errors = 0;
    if ((bodyHtml != null) && (bodyHtml.getSize() > 0L)) {
      Exception messageBodyException = null;
      BufferedReader reader = null;
      String text;
      try {
        // The banner uses the attachment styling with the fixed name "TEXT.htm" and no writer or
        // message, marking the HTML body as a separate section after the text body.
        addTypeBanner(null, null, PDFDocument.attachmentBackground, pdfLabels.labelTypeAttachment, false, "TEXT.htm");

        reader = new BufferedReader(bodyHtml.getHtmlExtractionReader());
        text = reader.readLine();
        while (text != null) {
          // Empty lines become Chunk.NEWLINE so blank lines in the extracted text still leave
          // vertical space instead of an empty paragraph.
          if (text.length() > 0) {
            document.add(new Paragraph(fontSelector10.process(text)));
          } else {
            document.add(Chunk.NEWLINE);
          }
          text = reader.readLine();
        }
      } catch (InterruptedException interruptedException) {
        // An interrupt stops reading and restores the thread's interrupt flag. It is not counted
        // as an error and adds no notice; any lines already written stay in the document.
        Thread.currentThread().interrupt();
      } catch (IOException ioException) {
        messageBodyException = ioException;
      } catch (StorageException storageException) {
        messageBodyException = storageException;
      } finally {
        // Runs whether reading finished or failed, so the reader is released before the error
        // notice and page break are written.
        StreamUtils.close(reader);
        // Only IO and storage failures reach this point. A localized italic notice is appended
        // after any text already written, the error is reported, and the count becomes 1.
        if (messageBodyException != null) {
          text = LocalizeBundle.alizeString(languageCode, "messages.publishing",
              "export.error.parse.html");
          errors++;
          ErrorHandle.reportError("addBodyHtml", messageBodyException);
          document.add(new Paragraph(text, font10Italic));
        }
        // Every non-empty HTML body ends with a page break, whether or not it failed.
        document.newPage();
      }
    }
    return errors;
  }

  /**
   * add body TEXT or RTF to document
   *
   * @param bodyText -Attachment object with body RTF
   * @return number of failed add attempts
   * @throws DocumentException on PDF error
   */
  private int addBodyText(ExportAttachment bodyText, ExportAttachment bodyHtml)
      throws DocumentException {
    // Takes bodyHtml only to decide what to write when there is no text body. Returns 0 or 1.
    int errors = 0;
    if (bodyText != null) {
      Exception messageBodyException = null;
      BufferedReader reader = null;
      String text;
      if (PDFDocument.log.isTraceEnabled()) {
        PDFDocument.log.trace("bodyText.getSize() = " + bodyText.getSize());
      }
      try {
        // Reads the RTF extraction and writes each non-empty line as a paragraph, with the same
        // blank-line handling as addBodyHtml.
        reader = new BufferedReader(bodyText.getRtfExtractionReader());
        text = reader.readLine();
        while (text != null) {
          if (text.length() > 0) {
            document.add(new Paragraph(fontSelector10.process(text)));
          } else {
            document.add(Chunk.NEWLINE);
          }
          text = reader.readLine();
        }
      } catch (InterruptedException interruptedException) {
        Thread.currentThread().interrupt();
      } catch (IOException ioException) {
        messageBodyException = ioException;
      } catch (StorageException storageException) {
        messageBodyException = storageException;
      } finally {
        StreamUtils.close(reader);
        if (messageBodyException != null) {
          // The attachment size selects the failure message. For example, a size of 10000 bytes
          // picks "export.error.parse.txt", while 32768 bytes or more picks
          // "export.error.parse.rtf".
          if (bodyText.getSize() < 32768L) {
            text = LocalizeBundle.alizeString(languageCode, "messages.publishing",
                "export.error.parse.txt");
          } else {
            text = LocalizeBundle.alizeString(languageCode, "messages.publishing",
                "export.error.parse.rtf");
          }
          errors++;
          // The error is reported under the label "addBodyRtf", whichever message key was chosen
          // above.
          ErrorHandle.reportError("addBodyRtf", messageBodyException);
          document.add(new Paragraph(text, font10Italic));
        }
        document.newPage();
      }
    } else if ((bodyHtml != null) && (bodyHtml.getSize() > 0L)) {
      // With no text body but a non-empty HTML body, an italic notice says there is no text body;
      // the HTML is written afterwards by addBodyHtml.
      String text = LocalizeBundle.alizeString(languageCode, "messages.publishing",
          "export.no.text.message.body");
      document.add(new Paragraph(text, font10Italic));
    }
    // Runs on every path, including when both attachments are absent, so the header always ends up
    // separated from what follows.
    document.newPage();
    return errors;
  }

  /**
   * add header to document
   *
   * @param email email to retrieve header info from
   * @param exportAttachments exportAttachments object containing attachments for this email/mail
   * @param pdfWriter writer that created the PDF document
   * @param attachmentIds attachment IDs passed on for the attachment export
   * @param isChild true if document to be added to an enclosing document
   * @param nestLevel nesting level of the message, 0 indicates unnested document
   * @throws DocumentException on PDF error
   */
  @Override
  protected void addHeader(RTNMessage email, ExportAttachments exportAttachments,
      PdfWriter pdfWriter, Set<String> attachmentIds, boolean isChild, int nestLevel)
      throws DocumentException {

    PDFDocument.log.trace("PDFMailDocument.addHeader>");

    String headerString;
    // Header flags are short codes tested with contains: "cc" and "bc" for the recipient groups,
    // "cd" and "sd" for dates, and "st", "bo" and "fo" for status, box and folder.
    List<String> headerList = pdfOptions.getPdfOutput().getHeaderFlags();

    // choose the background color and banner for each subtype
    // and add the type banner to the document
    PDFOptions.PDFLocale pdfLocale = pdfOptions.getPdfLocale();

    // These stay null unless the subtype sets them, and a null value later skips its row.
    String apptTimeStr = null;
    String phoneBeginTimeStr = null;
    String phoneEndTimeStr = null;
    Set<? extends RTNAddress> recipients = email.getRecipients();
    StringBuilder recipientBcBuf = new StringBuilder();
    StringBuilder recipientCcBuf = new StringBuilder();
    StringBuilder recipientToBuf = new StringBuilder();
    List<String> recipientBc = new ArrayList<>();
    List<String> recipientCc = new ArrayList<>();
    List<String> recipientTo = new ArrayList<>();

    // build PDF header for the email
    Color backgroundColor;
    String bannerStr;

    int subType = email.getSubtype();
    // Relative column widths: 15% for the label column and 85% for the value column.
    float[] widths = {0.15f, 0.85f};
    // Each subtype branch sets the color and label. Appointments also get a start time, and mobile
    // phone calls get begin and end times; plain phone items get no times.
    if (subType == MetaNames.SUBTYPE_MAIL || subType == MetaNames.GMAIL_ITEM) {
      backgroundColor = PDFDocument.mailBackground;
      bannerStr = pdfLabels.labelTypeMail;
    } else if (subType == PdfExport.MMS_ITEM) {
      backgroundColor = PDFDocument.mmsBackground;
      bannerStr = pdfLabels.labelTypeMMS;
    } else if (subType == MetaNames.SUBTYPE_SMS) {
      backgroundColor = PDFDocument.smsBackground;
      bannerStr = pdfLabels.labelTypeSMS;
    } else if (subType == MetaNames.SUBTYPE_APPT || subType == PdfExport.GCALENDAR_ITEM) {
      backgroundColor = PDFDocument.appointmentBackground;
      bannerStr = pdfLabels.labelTypeAppointment;
      apptTimeStr = pdfLocale.getDateAndTime(email.getBegin());
    } else if (subType == MetaNames.SUBTYPE_NOTE) {
      backgroundColor = PDFDocument.noteBackground;
      bannerStr = pdfLabels.labelTypeNote;
    } else if (subType == MetaNames.SUBTYPE_TASK || subType == PdfExport.GTASK_ITEM) {
      backgroundColor = PDFDocument.taskBackground;
      bannerStr = pdfLabels.labelTypeTask;
    } else if (subType == MetaNames.SUBTYPE_PHONE) {
      backgroundColor = PDFDocument.phoneBackground;
      bannerStr = pdfLabels.labelTypePhone;
    } else if (subType == PdfExport.MOBILE_PHONE_CALL_ITEM) {
      backgroundColor = PDFDocument.phoneBackground;
      bannerStr = pdfLabels.labelTypePhone;
      phoneBeginTimeStr = pdfLocale.getDateAndTime(email.getBegin());
      phoneEndTimeStr = pdfLocale.getDateAndTime(email.getEnd());
    } else {
      // should never happen, but be graceful about it
      backgroundColor = PDFDocument.mailBackground;
      bannerStr = pdfLabels.labelTypeMail;
      PDFDocument.log.error("invalid subtype: " + subType);
      assert false : "invalid subtype: " + subType;
    }
    if (isChild) {
      // Nested items use the child color instead of the subtype color but keep the subtype banner
      // text.
      backgroundColor = PDFDocument.childBackground;
    }
    addTypeBanner(pdfWriter, email, backgroundColor, bannerStr, isChild, null);

    PdfPTable table;
    PdfPCell keywordCell;
    table = new PdfPTable(widths);
    table.setWidthPercentage(100);
    table.getDefaultCell().setBorderWidth(0);
    // Asks iText to keep the whole header table on one page where it fits.
    table.setKeepTogether(true);
    // here define PdfPCells to use for content of header table
    keywordCell = new PdfPCell(table.getDefaultCell());
    keywordCell.setHorizontalAlignment(Element.ALIGN_LEFT);

    // PDF header always contains date of mail and sender address
    keywordCell.setPhrase(new Phrase(pdfLabels.labelFrom,
        font8Bold));
    table.addCell(keywordCell);
    table.addCell(new Phrase(PdfExport.getSenderAddress(email), font8));

    for (RTNAddress recipient : recipients) {
      StringBuilder recipientBuf = null;
      List<String> recipientList = null;
      int recipType = recipient.getType();
      // To, reply and any negative recipient type all go into the To group. Cc and Bcc are
      // collected only when their flag is present; other types are ignored.
      if (recipType == PDFDocument.RECIPIENT_TO || recipType < 0 || recipType == PDFDocument.RECIPIENT_REPLY) {
        recipientList = recipientTo;
        recipientBuf = recipientToBuf;
      } else if (headerList.contains("cc") && (recipType == PDFDocument.RECIPIENT_CC)) {
        recipientList = recipientCc;
        recipientBuf = recipientCcBuf;
      } else if (headerList.contains("bc") && (recipType == PDFDocument.RECIPIENT_BC)) {
        recipientList = recipientBc;
        recipientBuf = recipientBcBuf;
      }
      if (recipientBuf != null) {
        String recip = recipient.getRecipientMail();
        // Falls back to the display name when the mail address is empty. If both are empty,
        // nothing is appended to the buffer.
        if (!Service.hasLength(recip)) {
          recip = recipient.getRecipientDisplay();
        }
        if (Service.hasLength(recip)) {
          if (recipientBuf.length() > 0) {
            recipientBuf.append(", ");
          }
          recipientBuf.append(recip);
        }
      }
      if (recipientList != null) {
        // The list receives the raw mail address even when the buffer skipped it, so list size
        // alone decides whether a row appears. For example, one To recipient with empty address
        // and display name gives a To row with an empty value.
        recipientList.add(recipient.getRecipientMail());
      }
    }
    // While this is false, each group is written as one comma-joined cell from its buffer instead
    // of through addListToHeaderTable.
    boolean recipientPerLine = false;
    if (recipientTo.size() > 0) {
      keywordCell.setPhrase(new Phrase(pdfLabels.labelTo, font8Bold));
      table.addCell(keywordCell);
      if (recipientPerLine) {
        addListToHeaderTable(table, recipientTo);
      } else {
        table.addCell(new Phrase(recipientToBuf.toString(), font8));
      }
    }
    if (recipientCc.size() > 0) {
      keywordCell.setPhrase(new Phrase(pdfLabels.labelCc, font8Bold));
      table.addCell(keywordCell);
      if (recipientPerLine) {
        addListToHeaderTable(table, recipientCc);
      } else {
        table.addCell(new Phrase(recipientCcBuf.toString(), font8));
      }
    }
    if (recipientBc.size() > 0) {
      keywordCell.setPhrase(new Phrase(pdfLabels.labelBcc, font8Bold));
      table.addCell(keywordCell);
      if (recipientPerLine) {
        addListToHeaderTable(table, recipientBc);
      } else {
        table.addCell(new Phrase(recipientBcBuf.toString(), font8));
      }
    }
    keywordCell.setPhrase(new Phrase(pdfLabels.labelSubject, font8Bold));
    table.addCell(keywordCell);
    // The subject goes through fontSelector8 so each character can get a font that covers it.
    table.addCell(new Phrase(fontSelector8.process(email.getName())));

    headerString = pdfLocale.getDateAndTime(email.getRelevantDate());

    keywordCell.setPhrase(new Phrase(pdfLabels.labelDate, font8Bold));
    table.addCell(keywordCell);
    table.addCell(new Phrase(headerString, font8));

    if (apptTimeStr != null) {
      keywordCell.setPhrase(new Phrase(pdfLabels.labelTime, font8Bold));
      table.addCell(keywordCell);
      table.addCell(new Phrase(apptTimeStr, font8));
    }
    if (phoneBeginTimeStr != null) {
      keywordCell.setPhrase(new Phrase(pdfLabels.labelBegin, font8Bold));
      table.addCell(keywordCell);
      table.addCell(new Phrase(phoneBeginTimeStr, font8));
    }
    if (phoneEndTimeStr != null) {
      keywordCell.setPhrase(new Phrase(pdfLabels.labelEnd, font8Bold));
      table.addCell(keywordCell);
      table.addCell(new Phrase(phoneEndTimeStr, font8));
    }

    // Attachment rows are added to the same table with the same label cell, after the time rows
    // and before the optional dates.
    addAttachments(email, exportAttachments, pdfWriter, attachmentIds, table, keywordCell);

    if (headerList.contains("cd")) {
      headerString = pdfLocale.getDateAndTime(email.getCreated());

      keywordCell.setPhrase(new Phrase(pdfLabels.labelCreated, font8Bold));
      table.addCell(keywordCell);
      table.addCell(new Phrase(headerString, font8));
    }
    if (headerList.contains("sd")) {
      headerString = pdfLocale.getDateAndTime(email.getStored());

      keywordCell.setPhrase(new Phrase(pdfLabels.labelStored, font8Bold));
      table.addCell(keywordCell);
      table.addCell(new Phrase(headerString, font8));
    }
    // Status, box type, folder and message ID appear only in top-level documents, never in nested
    // ones.
    if (!isChild) {
      if (headerList.contains("st")) {
        headerString = "";
        Set<? extends RTNProperty> properties = email.getProperties();
        for (RTNProperty emailProperty : properties) {
          // Uses the first property named "status" and leaves the value empty if there is none.
          if (emailProperty.getName().equals("status")) {
            headerString = emailProperty.getValue();
            break;
          }
        }

        keywordCell.setPhrase(new Phrase(pdfLabels.labelStatus, font8Bold));
        table.addCell(keywordCell);
        table.addCell(new Phrase(headerString, font8));
      }
      if (headerList.contains("bo")) {
        // The box type label comes from MetaNames.messageBoxTypeConstants through
        // DMS.safeListReturn.
        headerString = DMS.safeListReturn(MetaNames.messageBoxTypeConstants,
            email.getBoxType(), 0, "addHeader");

        keywordCell.setPhrase(new Phrase(pdfLabels.labelboxType,
            font8Bold));
        table.addCell(keywordCell);
        table.addCell(new Phrase(headerString, font8));
      }
      if (headerList.contains("fo")) {
        String pathSep = " > ";
        RTNContainer parent = email.getParentContainer();
        // build the folder path by prepending each parent container name
        headerString = "";
        // Walks up the container chain, prepending each name. For example, a parent "Inbox" under
        // "Mailbox" gives "Mailbox > Inbox". The item's direct parent must be non-null, because
        // its name is read before the loop condition is checked.
        do {
          if (headerString.length() > 0) {
            headerString = pathSep + headerString;
          }
          headerString = parent.getName() + headerString;
          parent = parent.getParentContainer();
        } while (parent != null);

        keywordCell.setPhrase(new Phrase(pdfLabels.labelFolder, font8Bold));
        table.addCell(keywordCell);
        table.addCell(new Phrase(headerString, font8));
      }
      keywordCell.setPhrase(new Phrase(pdfLabels.labelMessageId,
          font8Bold));
      table.addCell(keywordCell);
      table.addCell(new Phrase(fontSelector8.process(email.getNaturalId())));
    }
    // The table is added only once all its rows are in place.
    document.add(table);

    // add header - body separator as line
    document.add(lineSeparator);
    // After the separator, a newline raised by 5 points and a small-font blank paragraph add space
    // before the body.
    document.add(Chunk.NEWLINE.setTextRise(5.0f));
    document.add(new Paragraph(" ", font4));

  }

  @Override
  protected Image getItemIcon(int subType) {
    // Unlike the header colors, SMS and MMS share the mail icon, and any unknown subtype also gets
    // the mail icon after an error is logged.
    Image itemIcon;
    if (subType == MetaNames.SUBTYPE_MAIL || subType == MetaNames.GMAIL_ITEM
        || subType == MetaNames.SUBTYPE_SMS || subType == PdfExport.MMS_ITEM) {
      itemIcon = PDFMailDocument.mailIcon;
    } else if (subType == MetaNames.SUBTYPE_APPT || subType == PdfExport.GCALENDAR_ITEM) {
      itemIcon = PDFMailDocument.apptIcon;
    } else if (subType == MetaNames.SUBTYPE_NOTE) {
      itemIcon = PDFMailDocument.noteIcon;
    } else if (subType == MetaNames.SUBTYPE_TASK || subType == PdfExport.GTASK_ITEM) {
      itemIcon = PDFMailDocument.taskIcon;
    } else if (subType == MetaNames.SUBTYPE_PHONE) {
      itemIcon = PDFMailDocument.phoneIcon;
    } else if (subType == PdfExport.MOBILE_PHONE_CALL_ITEM) {
      itemIcon = PDFMailDocument.mobilePhoneIcon;
    } else {
      // should never happen, but be graceful about it
      itemIcon = PDFMailDocument.mailIcon;
      PDFDocument.log.error("invalid subtype: " + subType);
      assert false : "invalid subtype: " + subType;
    }
    return itemIcon;
  }

  @Override
  protected boolean isSocial() {
    // Marks these documents as regular mail-type items rather than social ones.
    return false;
  }

  @Override
  protected int processBodyTextAndHTML(ExportAttachments exportAttachments, int subType)
      throws DocumentException {
    int msgBodyErrors = 0;
    // The text body is written first, then the HTML body, and the result is the sum of their
    // failures (0 to 2). The HTML attachment is also passed to addBodyText so it can add the
    // no-text notice.
    msgBodyErrors += addBodyText(exportAttachments.getBodyText(), exportAttachments.getBodyHtml());
    msgBodyErrors += addBodyHtml(exportAttachments.getBodyHtml());
    return msgBodyErrors;
  }
}
