/*
 * Renders social-network items into a PDF with iText and the document, fonts, labels and colours
 * inherited from PDFDocument. addHeader first adds a type banner, then builds a two-column header
 * table of labelled rows. That table is placed beside a speech-bubble icon picked by nesting
 * depth. processBodyTextAndHTML then writes the body line by line through addBodyText, which falls
 * back to addBodyHtml only when there is no text attachment. All icons are loaded once into static
 * fields when the class initialises and are shared by every instance.
 */
package com.dorroren.publish;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.io.StreamUtils;
import com.dorroren.search.table.TableUtils;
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

class PDFSocialDocument extends PDFDocument {
	
	/**
	 * Bubble icons used by createBubbleTable: bubble1 to bubble4 cover nesting levels 0 to 3, and
	 * bubble5 covers every other level.
	 */
	private static final Image bubble1Icon = loadImage("/config/publish/bubble1.gif", 20);
	private static final Image bubble2Icon = loadImage("/config/publish/bubble2.gif", 20);
	private static final Image bubble3Icon = loadImage("/config/publish/bubble3.gif", 20);
	private static final Image bubble4Icon = loadImage("/config/publish/bubble4.gif", 20);
	private static final Image bubble5Icon = loadImage("/config/publish/bubble5.gif", 20);
	/**
	 * Per-subtype item icons returned by getItemIcon.
	 */
	private static final Image fbchatIcon = loadImage("/config/publish/fbchat_unread.png", 65);
	private static final Image fbEventIcon = loadImage("/config/publish/fbevent_unread.png", 65);
	private static final Image fbFriendIcon = loadImage("/config/publish/fbfriend_unread.png", 65);
	private static final Image fbLikeIcon = loadImage("/config/publish/fblike_unread.png", 65);
	private static final Image fbWallIcon = loadImage("/config/publish/fbwall_unread.png", 65);
	private static final Image tweetIcon = loadImage("/config/publish/tweet_unread.png", 65);
	
	static {
		// check the images
		assert bubble1Icon != null : "bubble1Icon is null";
		assert bubble2Icon != null : "bubble2Icon is null";
		assert bubble3Icon != null : "bubble3Icon is null";
		assert bubble4Icon != null : "bubble4Icon is null";
		assert bubble5Icon != null : "bubble5Icon is null";
		
		assert fbchatIcon != null : "fbchatIcon is null";
		assert fbEventIcon != null : "fbEventIcon is null";
		assert fbFriendIcon != null : "fbFriendIcon is null";
		assert fbLikeIcon != null : "fbLikeIcon is null";
		assert fbWallIcon != null : "fbWallIcon is null";
		assert tweetIcon != null : "tweetIcon is null";
	}

	PDFSocialDocument(PDFOptions options, Document document) {
		super(options, document);
	}
	
	/**
	 * Writes the extracted HTML text as one paragraph per non-empty line, passing each line
	 * through fontSelector10 so every glyph gets a font that can show it; empty lines become
	 * newlines. Returns 1 if reading failed and an error paragraph was written, else 0. A null or
	 * zero-size body writes nothing, except a single-space paragraph for dummy and group items.
	 */
	private int addBodyHtml(ExportAttachment bodyHtml, int subType) throws DocumentException {
		int errors = 0;
		if (bodyHtml != null && bodyHtml.getSize() > 0) {
			Exception messageBodyException = null;
			BufferedReader reader = null;
			String errorStr;
			try {
				reader = new BufferedReader(bodyHtml.getHtmlExtractionReader());
				String text = reader.readLine();
				while (text != null) {
					if (text.length() > 0) {
						document.add(new Paragraph(fontSelector10.process(text)));
					} else {
						document.add(Chunk.NEWLINE);
					}
					text = reader.readLine();
				}
			} catch (InterruptedException ie) {
				// Restores the interrupt flag and stops reading. No error is counted and no error
				// paragraph is added, so lines already written stay as a partial body.
				Thread.currentThread().interrupt();
			} catch (IOException ioe) {
				messageBodyException = ioe;
			} catch (StorageException se) {
				messageBodyException = se;
			} finally {
				// The reader is closed in finally before the error paragraph is added, so it is
				// released even if document.add throws.
				StreamUtils.close(reader);
				if (messageBodyException != null) {
					errorStr = LocalizeBundle.alizeString(languageCode, "messages.publishing", "export.error.parse.html");
					errors++;
					ErrorHandle.reportError("addBodyHtml", messageBodyException);
					document.add(new Paragraph(errorStr, font10Italic));
				}
			}
		} else {
			if (subType == MetaNames.DUMMY_ITEM || subType == MetaNames.GROUP_ITEM) {
				document.add(new Paragraph(" ", font10));
			}
		}
		return errors;
	}
	
	/**
	 * Same line-by-line rendering as addBodyHtml, but reads the RTF-extracted text. HTML is used
	 * only when bodyText is null; an empty or unreadable text attachment does not fall back to
	 * HTML. Returns the number of errors written, 0 or 1.
	 */
	private int addBodyText(ExportAttachment bodyText, ExportAttachment bodyHtml, int subType) throws DocumentException {
		int errors = 0;
		if (bodyText != null) {
			Exception messageBodyException = null;
			BufferedReader reader = null;
			String errorStr;
			if (log.isTraceEnabled()) log.trace("bodyText.getSize() = " + bodyText.getSize());
			try {
				reader = new BufferedReader(bodyText.getRtfExtractionReader());
				String text = reader.readLine();
				while (text != null) {
					if (text.length() > 0) {
						document.add(new Paragraph(fontSelector10.process(text)));
					} else {
						document.add(Chunk.NEWLINE);
					}
					text = reader.readLine();
				}
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			} catch (IOException ioe) {
				messageBodyException = ioe;
			} catch (StorageException se) {
				messageBodyException = se;
			} finally {
				StreamUtils.close(reader);
				if (messageBodyException != null) {
					// The message key depends on attachment size: a body of 1000 bytes reports
					// export.error.parse.txt, while one of 40000 bytes (not under 32768) reports
					// export.error.parse.rtf. The error is logged under the tag addBodyRtf.
					if (bodyText.getSize() < 32768L) {
						errorStr = LocalizeBundle.alizeString(languageCode, "messages.publishing", "export.error.parse.txt");
					} else {
						errorStr = LocalizeBundle.alizeString(languageCode, "messages.publishing", "export.error.parse.rtf");
					}
					errors++;
					ErrorHandle.reportError("addBodyRtf", messageBodyException);
					document.add(new Paragraph(errorStr, font10Italic));
				}
			}
		} else {
			errors += addBodyHtml(bodyHtml, subType);
		}
		return errors;
	}

	/**
	 * Builds the header block. The rows, in this order, are From, To (if any), Subject, Date,
	 * attachments, then the optional Created and Stored rows. For top-level items it then adds the
	 * optional Status, Box and Folder rows and the message id. The two-letter codes in the header
	 * flags select the optional rows.
	 */
	@Override
	protected void addHeader(RTNMessage email, ExportAttachments exportAttachments, PdfWriter pdfWriter,
			Set<String> attachmentIds, boolean isChild, int nestLevel) throws DocumentException {
		log.trace("PDFSocialDocument.addHeader>");
		final List<String> headerList = pdfOptions.getPdfOutput().getHeaderFlags();
		final PDFOptions.PDFLocale pdfLocale = pdfOptions.getPdfLocale();
		final Set<? extends RTNAddress> recipients = email.getRecipients();
		final StringBuilder recipientToBuf = new StringBuilder();
		final List<String> recipientTo = new ArrayList<String>();
		int trueSubType = TableUtils.getTrueSubType(email);
		StringBuilder recipientBuf;
		List<String> recipientList;
		String recip;
		final float[] widths = {0.15f, 0.85f};
		Color backgroundColor;
		
		// Child items always use childBackground whatever their subtype; only top-level items are
		// coloured by subtype.
		if (isChild) {
			backgroundColor = childBackground;
		} else {
			backgroundColor = getBackgroundColor(trueSubType);
		}
		
		String bannerStr = getBannerStr(trueSubType);
		
		addTypeBanner(pdfWriter, email, backgroundColor, bannerStr, isChild, null);
		final PdfPTable table = new PdfPTable(widths);
		table.setWidthPercentage(100f);
		table.getDefaultCell().setBorderWidth(0);
		table.setKeepTogether(true);
		final PdfPCell keywordCell = new PdfPCell(table.getDefaultCell());
		keywordCell.setHorizontalAlignment(Element.ALIGN_LEFT);

		keywordCell.setPhrase(new Phrase(pdfLabels.labelFrom, font8Bold));
		table.addCell(keywordCell);
		table.addCell(new Phrase(PdfExport.getSenderAddress(email), font8));
		int recipType;
		// Only To, reply and negative (unclassified) recipient types are gathered; any other type
		// is skipped. The mail address is preferred and the display name is the fallback. A
		// recipient with neither is left out of the joined string but still added to recipientTo.
		for (RTNAddress recipient : recipients) {
			recipientBuf = null;
			recipientList = null;
			recipType =  recipient.getType();
			if (recipType ==  RECIPIENT_TO ||
				recipType < 0 ||  // treat unclassified types as To
				recipType ==  RECIPIENT_REPLY) {
				recipientList = recipientTo;
				recipientBuf = recipientToBuf;
			}
			if (recipientBuf != null) {
				recip = recipient.getRecipientMail();
				if (!Service.hasLength(recip)){
					recip = recipient.getRecipientDisplay();
				}
				if (Service.hasLength(recip)) {
					// just add a comma separated list
					if (recipientBuf.length() > 0) {
						recipientBuf.append(", ");
					}
					recipientBuf.append(recip);
				}
			}
			if (recipientList != null) {
				recipientList.add(recipient.getRecipientMail());
			}
		}
		boolean recipientPerLine = false;
		// The To row appears whenever at least one To-class recipient was gathered, even if every
		// one had empty text and the joined cell is blank.
		if (recipientTo.size() > 0) {
			keywordCell.setPhrase(new Phrase(pdfLabels.labelTo, font8Bold));
			table.addCell(keywordCell);
			if (recipientPerLine) {
				addListToHeaderTable(table, recipientTo);
			} else {
				table.addCell(new Phrase(recipientToBuf.toString(), font8));
			}
		}
		keywordCell.setPhrase(new Phrase(pdfLabels.labelSubject, font8Bold));
		table.addCell(keywordCell);
		// The subject is shortened by PdfExport.truncateSubject and run through fontSelector8 for
		// mixed scripts.
		table.addCell(new Phrase(fontSelector8.process(PdfExport.truncateSubject(email, pdfLabels))));
		
		final String relevantDateStr = pdfLocale.getDateAndTime(email.getRelevantDate());
		keywordCell.setPhrase(new Phrase(pdfLabels.labelDate, font8Bold));
		table.addCell(keywordCell);
		table.addCell(new Phrase(relevantDateStr, font8));
		
		// Attachment rows go between Date and the optional rows, and the row order follows the
		// order of these calls.
		addAttachments(email, exportAttachments, pdfWriter, attachmentIds, table, keywordCell);

		if (headerList.contains("cd")) {
			final String createdStr = pdfLocale.getDateAndTime(email.getCreated());
			keywordCell.setPhrase(new Phrase(pdfLabels.labelCreated, font8Bold));
			table.addCell(keywordCell);
			table.addCell(new Phrase(createdStr, font8));
		}
		
		// check if we need to display stored date
		if (headerList.contains("sd")) {
			final String storedStr = pdfLocale.getDateAndTime(email.getStored());
			keywordCell.setPhrase(new Phrase(pdfLabels.labelStored, font8Bold));
			table.addCell(keywordCell);
			table.addCell(new Phrase(storedStr, font8));
		}
		
		// Status, box, folder and message id are shown only for top-level items, never for nested
		// children.
		if (!isChild) {
			// check if we need to display status
			if (headerList.contains("st")) {
				// The first property named "status" wins. If there is none, the cell is empty.
				String statusStr = "";
				Set<? extends RTNProperty> properties = email.getProperties();
				for (RTNProperty emailProperty : properties) {
					if (emailProperty.getName().equals("status")) {
						statusStr = emailProperty.getValue();
						break;
					}
				}
				keywordCell.setPhrase(new Phrase(pdfLabels.labelStatus, font8Bold));
				table.addCell(keywordCell);
				table.addCell(new Phrase(statusStr, font8));
			}
			// check if we need to display box
			if (headerList.contains("bo")) {
				String boxType = DMS.safeListReturn(MetaNames.messageBoxTypeConstants, email.getBoxType(), 0, "addHeader");
				keywordCell.setPhrase(new Phrase(pdfLabels.labelboxType, font8Bold));
				table.addCell(keywordCell);
				table.addCell(new Phrase(boxType, font8));
			}
			// check if we need to display folder
			if (headerList.contains("fo")) {
				final String pathSep = " > ";
				RTNContainer parent = email.getParentContainer();
				String folder = "";
				// Builds the path from the item's container up to the root by prepending each
				// name: a container "Inbox" whose parent is "Root" gives "Root > Inbox". The
				// do-while reads the first parent before any null test, so the item must have a
				// parent container.
				do {
					if (folder.length() > 0) {
						folder = pathSep + folder; 
					}
					folder = parent.getName() + folder;
					parent = parent.getParentContainer();
				} while (parent != null);
				keywordCell.setPhrase(new Phrase(pdfLabels.labelFolder, font8Bold));
				table.addCell(keywordCell);
				table.addCell(new Phrase(folder, font8));
			}
			keywordCell.setPhrase(new Phrase(pdfLabels.labelMessageId, font8Bold));
			table.addCell(keywordCell);
			table.addCell(new Phrase(fontSelector8.process(email.getNaturalId())));
		}
		
		// The outer table puts the header in the 85% column and the bubble in the 15% column.
		// keepTogether asks iText not to split the block across pages.
		final float[] tmpWidths = {0.85f, 0.15f};
		PdfPTable tmpTable = new PdfPTable(tmpWidths);
		tmpTable.setWidthPercentage(100f);
		tmpTable.getDefaultCell().setBorderWidth(0);
		tmpTable.setKeepTogether(true);
		tmpTable.addCell(table);
		PdfPTable bubbleTable = createBubbleTable(nestLevel);
		tmpTable.addCell(bubbleTable);
		
		document.add(tmpTable);
		document.add(lineSeparator);
		// Closing spacing: a separator line, a raised newline and a small 4-point blank paragraph
		// before the body.
		document.add(Chunk.NEWLINE.setTextRise(5f));
		document.add(new Paragraph(" ", font4));
	}
	
	/**
	 * Builds a one-cell, right-aligned table holding the bubble for the nesting depth. For
	 * example, nestLevel 2 gives bubble3, while 7 or -1 fall to default and give bubble5. If the
	 * chosen icon is null, an empty phrase is added so the outer table still gets a cell.
	 */
	private PdfPTable createBubbleTable(int nestLevel) {
		Image bubbleIcon = null;
		PdfPTable bubbleTable = new PdfPTable(1);
		bubbleTable.setWidthPercentage(100f);
		bubbleTable.getDefaultCell().setBorderWidth(0);
		bubbleTable.setHorizontalAlignment(Element.ALIGN_RIGHT);
		bubbleTable.setKeepTogether(true);
		switch (nestLevel) {
		case 0:
			bubbleIcon = bubble1Icon;
			break;
		case 1:
			bubbleIcon = bubble2Icon;
			break;
		case 2:
			bubbleIcon = bubble3Icon;
			break;
		case 3:
			bubbleIcon = bubble4Icon;
			break;
		default:
			bubbleIcon = bubble5Icon;
			break;
		}
		if (bubbleIcon != null) {
			PdfPCell bubbleCell = new PdfPCell(bubbleIcon);
			bubbleCell.setBorderWidth(0);
			bubbleCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			bubbleCell.setVerticalAlignment(Element.ALIGN_TOP);
			bubbleTable.addCell(bubbleCell);
		} else {
			bubbleTable.addCell(new Phrase("", font8));
		}
		
		return bubbleTable;
	}
	
	/**
	 * Tweet and tweet-DM subtypes get twitterBackground, and the six FB subtypes get
	 * facebookBackground. Anything else logs an error, fails an assertion when -ea is on, and
	 * otherwise falls back to mailBackground.
	 */
	private Color getBackgroundColor(int trueSubType) {
		Color backgroundColor;
		if (trueSubType == MetaNames.TWEET_ITEM ||  trueSubType == PdfExport.TWEETDM_ITEM) {
			backgroundColor = twitterBackground;
		} else if (trueSubType == MetaNames.FBWALL_ITEM ||  trueSubType == PdfExport.FBFRIEND_ITEM 
				||  trueSubType == PdfExport.FBCHAT_ITEM ||  trueSubType == PdfExport.FBLIKE_ITEM 
				||  trueSubType == PdfExport.FBEVENT_ITEM ||  trueSubType == PdfExport.FBSTATUS_ITEM) {
			backgroundColor = facebookBackground;
		} else {
			backgroundColor = mailBackground;
			log.error("invalid trueSubType: " + trueSubType);
			assert false : "invalid trueSubType: " + trueSubType;
		}
		return backgroundColor;
	}
	
	/**
	 * Uses the same subtype grouping as getBackgroundColor to choose the banner label. Both lists,
	 * and the one in getItemIcon, must be changed together so that colour, banner and icon agree.
	 */
	private String getBannerStr(int trueSubType) {
		String bannerStr;
		if (trueSubType == MetaNames.TWEET_ITEM ||  trueSubType == PdfExport.TWEETDM_ITEM) {
			bannerStr = pdfLabels.labelTypeTwitter;
		} else if (trueSubType == MetaNames.FBWALL_ITEM ||  trueSubType == PdfExport.FBFRIEND_ITEM 
				 ||  trueSubType == PdfExport.FBCHAT_ITEM ||  trueSubType == PdfExport.FBLIKE_ITEM 
				 ||  trueSubType == PdfExport.FBEVENT_ITEM ||  trueSubType == PdfExport.FBSTATUS_ITEM) {
			bannerStr = pdfLabels.labelTypeFacebook;
		} else {
			bannerStr = pdfLabels.labelTypeMail;
			log.error("invalid trueSubType: " + trueSubType);
			assert false : "invalid trueSubType: " + trueSubType;
		}
		return bannerStr;
	}
	
	@Override
	protected Image getItemIcon(int trueSubType) {
		Image itemIcon;
		if (trueSubType == MetaNames.TWEET_ITEM ||  trueSubType == PdfExport.TWEETDM_ITEM) {
			itemIcon = tweetIcon;
		} else if (trueSubType == MetaNames.FBWALL_ITEM) {
			itemIcon = fbWallIcon; 
		} else if (trueSubType == PdfExport.FBCHAT_ITEM) {
			itemIcon = fbchatIcon; 
		} else if (trueSubType == PdfExport.FBEVENT_ITEM) { 
			itemIcon = fbEventIcon; 
		} else if (trueSubType == PdfExport.FBFRIEND_ITEM) { 
			itemIcon = fbFriendIcon; 
		} else if (trueSubType == PdfExport.FBLIKE_ITEM) {
			itemIcon = fbLikeIcon; 
		} else if (trueSubType == PdfExport.FBSTATUS_ITEM) { 
			itemIcon = fbWallIcon; 
		} else { 
			itemIcon = fbWallIcon; 
			log.error("invalid trueSubType: " + trueSubType);
			assert false : "invalid trueSubType: " + trueSubType;
		}
		return itemIcon;
	}
	
	@Override
	protected boolean isSocial() {
		return true;
	}

	@Override
	protected int processBodyTextAndHTML(ExportAttachments exportAttachments, int subType) throws DocumentException {
		final ExportAttachment bodyText = exportAttachments.getBodyText();
		final ExportAttachment bodyHtml = exportAttachments.getBodyHtml();
		int msgBodyErrors = 0;
		msgBodyErrors += addBodyText(bodyText, bodyHtml, subType);
		return msgBodyErrors;
	}
}
