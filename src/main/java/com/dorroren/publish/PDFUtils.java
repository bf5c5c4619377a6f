/*
 * Supports the PDF export by saving and loading PDFOptions as XML, finding a user's export
 * directory and its XML option files, naming output PDFs and removing option files whose PDFs are
 * gone. It also parses comma lists and creates staging directories. toXMLFile and fromXMLFile
 * share the one xs instance, whose aliases are registered once at class load, so files written by
 * one can be read by the other. The other helpers keep no state and do not depend on each other.
 * dumpEmail and dumpPdfOptions only print diagnostics to standard output.
 */
package com.dorroren.publish;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.DateTimeExpression;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Files;
import com.dorroren.utils.Service;
import com.pelvidex.cfg.ASConfig;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PDFUtils {
	/**
	 * Shared by toXMLFile and fromXMLFile; the static block below sets up its aliases before any
	 * method of the class can run.
	 */
	private static final XStream xs = new XStream(new JDomDriver());
	static {
		// Aliases make the XML use these short element names instead of fully qualified class
		// names, so a saved file can only be read back by an XStream with the same aliases.
		xs.alias("PDFStatus", PDFOptions.PDFStatus.class);
		xs.alias("PDFOptions", PDFOptions.class);
		xs.alias("PDFOutput", PDFOptions.PDFOutput.class);
		xs.alias("PDFLocale", PDFOptions.PDFLocale.class);
	}

	/**
	 * Writes the options to a temporary file first, then renames it over the destination.
	 */
	public static void toXMLFile(final PDFOptions pdfOptions, final File xmlDestination) throws RetainServerException {
		OutputStream out = null;
		boolean exception = false;
		File tempDestination = null;
		try {
			final File parent = xmlDestination.getParentFile();
			// The temp file sits beside the destination, e.g. options.xml is first written as
			// options.xml.tmp, so the rename stays within one directory.
			tempDestination = new File(parent, xmlDestination.getName() + ".tmp");
			out = new FileOutputStream(tempDestination);
			out = new BufferedOutputStream(out);
			xs.toXML(pdfOptions, out);
		} catch (Exception e) {
			exception = true;
			throw new FatalRetainServerException(e);
		} finally {
			// The stream is closed before the rename runs, whether or not serialization threw.
			StreamUtils.close(out);
			// Renaming only when serialization succeeded keeps a half-written temp file from
			// replacing the existing options; a failed rename removes the temp file and is thrown as
			// a FatalRetainServerException, leaving the old file in place.
			if (!exception && tempDestination != null) {
				if (!tempDestination.renameTo(xmlDestination)) {
					System.out.println("rename of " + tempDestination + " to " + xmlDestination + " failed");
					tempDestination.delete();
					throw new FatalRetainServerException(new IOException("rename of " + tempDestination + " to "
							+ xmlDestination + " failed"));
				}
			}
		}
	}

	public static PDFOptions fromXMLFile(final File xmlSource) throws RetainServerException {
		InputStream in = null;
		PDFOptions onDisk;
		try {
			in = new FileInputStream(xmlSource);
			in = new BufferedInputStream(in);
			// Any failure is wrapped in FatalRetainServerException, including a missing file,
			// malformed XML or a root object that is not a PDFOptions (a ClassCastException from
			// this cast); the stream is closed in every case.
			onDisk = (PDFOptions) xs.fromXML(in);

		} catch (Exception e) {
			throw new FatalRetainServerException(e);
		} finally {
			StreamUtils.close(in);
		}
		return onDisk;
	}

	/**
	 * Resolves the user's directory under the configured export path, e.g. export path exp and
	 * user bob give exp/bob. Rejecting an empty user means the result is never the export root
	 * itself; when mkdir is false the returned directory may not exist.
	 */
	public static File getExportPathForUser(final ASConfig cfg, final String user, final boolean mkdir) {
		if (user.length() == 0)
			throw new IllegalArgumentException("Empty user");

		final String path = cfg.getExportPath();
		final File f = new File(path, user);
		if (mkdir)
			Files.mkdirsWithRetry(f);

		return f;
	}

	/**
	 * Lists the XML files of a directory, retrying a few times if listing fails.
	 */
	public static File[] getXMLFilesForDirectory(final File directory) {
		// Each failed listing increments this and sleeps 500 ms; the loop ends once it passes 3,
		// so at most four attempts are made.
		int count = 0;
		File[] fnames = new File[0];
		do {

			try {
				// A null or missing directory is not treated as a failure: the initial empty array
				// is returned at once, without retrying.
				if (directory != null && directory.exists()) {
					fnames = directory.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(final File dir, final String name) {
							// Lower-casing the name makes the match ignore case, so both a.xml and
							// A.XML are listed.
							return name.toLowerCase().endsWith(".xml");
						}
					});
				}
				return fnames;
			} catch (Exception e) {
				count++;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag and stops retrying, returning the empty array
					// because no listing has succeeded.
					Thread.currentThread().interrupt();
					return fnames;
				}
			}
		} while (count <= 3);
		// Reached only after four failed attempts, with fnames still the empty array.
		return fnames;
	}

	/**
	 * Builds the file name for one instance of an export, e.g. friendly name Report gives
	 * Report.pdf for instance 0 and Report-2.pdf for instance 2.
	 */
	public static String getFriendly(final PDFOptions pdfOptions, final int instance) {
		String friendlyBase = pdfOptions.getPdfOutput().getFriendlyFileName();
		// The suffix check ignores case, so a name such as Report.PDF is returned unchanged for
		// instance 0.
		if (!friendlyBase.toLowerCase().endsWith(".pdf"))
			friendlyBase = friendlyBase + ".pdf";

		if (instance == 0)
			return friendlyBase;

		// Searching the lower-cased copy also finds an upper-case suffix, which is then written in
		// lower case, e.g. Report.PDF with instance 1 becomes Report-1.pdf.
		final int pdf = friendlyBase.toLowerCase().lastIndexOf(".pdf");
		friendlyBase = friendlyBase.substring(0, pdf);
		friendlyBase = friendlyBase + "-" + instance + ".pdf";
		return friendlyBase;
	}

	/**
	 * Delete the option file if all the PDF files are deleted.
	 * 
	 * @return true if none of the PDF files exist; false otherwise.
	 */
	public static boolean deleteIfNoneExist(final File baseDirectory, final File xmlFile, final List<String> pdfFiles) {
		boolean none = true;
		// Stops at the first PDF that still exists; an empty list leaves none true, so the XML
		// file is deleted.
		for (int i = 0; i < pdfFiles.size(); i++) {
			final File pdf = new File(baseDirectory, pdfFiles.get(i));
			if (pdf.exists()) {
				none = false;
				break;
			}
		}

		if (none) {
			// A failed delete is only printed; the return value still reflects whether the PDFs
			// exist, not whether the deletion worked.
			if (!xmlFile.delete()) {
				System.out.println(xmlFile + " couldn't be deleted.");
			}
		}
		return none;
	}

	/**
	 * Returns a sorted copy, newest first, by the last-modified time of each name resolved against
	 * baseDirectory, and leaves the input list unchanged. A name with no file on disk reports a
	 * time of 0, so it sorts after existing files.
	 */
	public static List<String> getSortedXMLFile(final File baseDirectory, final List<String> xmlList) {
		final List<String> result = new ArrayList<String>(xmlList);
		final File bd = baseDirectory;

		Collections.sort(result, new Comparator<String>() {
			@Override
			public int compare(final String o1, final String o2) {
				final long f1 = new File(bd, o1).lastModified();
				final long f2 = new File(bd, o2).lastModified();

				// The comparison is reversed: a newer o2 places o1 after it, which gives
				// descending times.
				if (f2 > f1)
					return 1;
				if (f2 < f1)
					return -1;

				return 0;
			}
		});
		return result;
	}

	/**
	 * Splits on commas, trims each part, removes every dot, lower-cases it and skips parts that
	 * end up empty. The LinkedHashSet drops duplicates but keeps first-seen order, and input
	 * without text yields an empty list.
	 */
	public static List<String> resolveToList(final String commadelimited, final int maxLen) {
		final Set<String> result = new LinkedHashSet<String>();
		int curlen = 0;
		if (Service.hasLength(commadelimited)) {
			final String[] inputArray = commadelimited.split(",");
			for (int i = 0; i < inputArray.length; i++) {
				final String c = inputArray[i].trim().replaceAll("\\.", "");
				if (c.length() == 0)
					continue;

				// The running total counts every non-empty part, duplicates included, and the
				// first part that pushes it past maxLen ends the scan. For example, "a.b, Cd, ab"
				// with maxLen 5 adds ab (total 2) and cd (total 4), then ab brings the total to 6
				// and stops the scan, giving [ab, cd].
				curlen += c.length();
				if (curlen > maxLen) {
					break;
				}
				result.add(c.toLowerCase());
			}
		}
		return new ArrayList<String>(result);
	}

	public static File createWorkDir(final String user, final File path)
			throws RuntimeException {
		String userDirname = user;
		try {
			// createTempFile is used only to obtain a unique name inside path; the file is then
			// deleted so that a directory of that name can be made.
			final File tmpName = File.createTempFile("staging", null, path);
			userDirname = tmpName.getName();
			if (!tmpName.delete())
				System.out.println("Couldn't whack " + tmpName);
		} catch (IOException e) {
			// fall back to the user name as directory name
		}

		final File tmpDir = new File(path, userDirname);
		// An entry that already exists under this name is accepted too, as can happen when the
		// user name is the fallback.
		if (tmpDir.mkdir() || tmpDir.exists()) {
			return tmpDir;
		}

		// Reports the failure through ErrorHandle, then throws an unchecked exception to the
		// caller.
		ErrorHandle.reportError("PdfExport.createWorkDir", "Unable to create subdirectory in: " + path.getPath());
		throw new RuntimeException("Unable to create subdirectory in: " + path.getPath());
	}

	/**
	 * Prints the message's fields, each attachment with its stored document, its properties and
	 * its recipients to standard output for diagnostics.
	 */
	public static void dumpEmail(final RTNMessage email)
	{
		final Set<RTNAttachment> attachments = email.getAttachments();
		final Set<RTNProperty> properties = email.getProperties();
		final Set<RTNAddress> recipients = email.getRecipients();
		System.out.println("email.getClass() = " + email.getClass());
		System.out.println("email.getAttachmentCount = " + email.getAttachmentCount());
		System.out.println("email.getBegin = " + email.getBegin());
		System.out.println("email.getBoxType = " + email.getBoxType());
		System.out.println("email.getRelevantDate = " + email.getRelevantDate());
		System.out.println("email.getCreated = " + email.getCreated());
		System.out.println("email.getDelivered = " + email.getDelivered());
		System.out.println("email.getEnd = " + email.getEnd());
		System.out.println("email.getExpire = " + email.getExpire());
		System.out.println("email.getId = " + email.getObjectId());
		System.out.println("email.getIndexed = " + email.getIndexed());
		System.out.println("email.getMsgid = " + email.getNaturalId());
		System.out.println("email.getSender = " + email.getSender());
		System.out.println("email.getSenderDisplay = " + email.getSenderDisplay());
		System.out.println("email.getSenderDomain = " + email.getSenderDomain());
		System.out.println("email.getStored = " + email.getStored());
		System.out.println("email.getSubject = " + email.getName());
		System.out.println("node.getName = " + email.getName());
		System.out.println("node.getUuid = " + email.getUuid());
		System.out.println("node.getType = " + email.getType());
		System.out.println("node.getSubtype = " + email.getSubtype());
		System.out.println("attachments.size() = " + attachments.size());
		for (final RTNAttachment attachment : attachments)
		{
			final RTNDocument document = attachment.getDocument();
			System.out.println("attachment.getArchived = " + attachment.getArchived());
			System.out.println("attachment.getContentID = " + attachment.getContentID().trim());
			System.out.println("attachment.getContentType = " + attachment.getContentType());
			System.out.println("attachment.getMajorContentType = " + attachment.getMajorContentType());
			System.out.println("attachment.getMinorContentType = " + attachment.getMinorContentType());
			System.out.println("attachment.getName = " + attachment.getName());
			System.out.println("attachment.getSize = " + attachment.getSize());
			System.out.println("document.getCompressionMethod = " + document.getCompressionMethod());
			System.out.println("document.getDate = " + document.getDate());
			System.out.println("document.getEncryptionMethod = " + document.getEncryptionMethod());
			System.out.println("document.getHash = " + document.getHash());
			System.out.println("document.getHashMethod = " + document.getHashMethod());
			System.out.println("document.getTagID = " + document.getTagID());
			System.out.println("document.getType = " + document.getType());
		}
		System.out.println("properties.size() = " + properties.size());
		for (final RTNProperty property : properties)
		{
			System.out.println("property.getName = " + property.getName());
			System.out.println("property.getOrder = " + property.getOrder());
			System.out.println("property.getType = " + property.getType());
			System.out.println("property.getValue = " + property.getValue());
		}
		System.out.println("recipients.size() = " + recipients.size());
		for (final RTNAddress recipient : recipients)
		{
			System.out.println("recipient.getRecipientDisplay = " + recipient.getRecipientDisplay());
			System.out.println("recipient.getRecipientMail = " + recipient.getRecipientMail());
			System.out.println("recipient.getType = " + recipient.getType());
		}
	}

	public static void dumpPdfOptions(final PDFOptions dmpOptions)
	{
		// This separate XStream has none of the aliases, so the printed XML names elements by full
		// class name rather than by the short names used in saved files.
		final XStream xs1 = new XStream(new JDomDriver());
		final String xmlStr = xs1.toXML(dmpOptions);
		System.out.println(xmlStr);
		final PDFOptions.PDFLocale localLocale = dmpOptions.getPdfLocale();
		// Date and time details are printed only when both a locale and its expression are set;
		// getDateAndTime is evaluated against the locale's begin date.
		if (localLocale != null)
		{
			final DateTimeExpression dateTimeExpression = localLocale.getDateTimeExpression();
			if (dateTimeExpression != null)
			{
				System.out.println("dateTimeExpression.getDateAndTime = " + dateTimeExpression.getDateAndTime(localLocale.getBeginDate()));
				System.out.println("dateTimeExpression.getDateExpression = " + dateTimeExpression.getDateExpression());
				System.out.println("dateTimeExpression.getHumanString = " + dateTimeExpression.getHumanString());
				System.out.println("dateTimeExpression.getTimeExpression = " + dateTimeExpression.getTimeExpression());
			}
		}
	}
}
