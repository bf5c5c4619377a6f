package com.dorroren.web;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * MIME content types of attachments.
 */
public class ContentType {

	public static final String DEFAULT = "application/octet-stream";

	private static final Map<String, String> TYPES = new HashMap<String, String>();
	static {
		// common mail attachment types; anything else is looked up in the JDK's file name map
		TYPES.put("txt", "text/plain");
		TYPES.put("htm", "text/html");
		TYPES.put("html", "text/html");
		TYPES.put("csv", "text/csv");
		TYPES.put("xml", "text/xml");
		TYPES.put("ics", "text/calendar");
		TYPES.put("vcf", "text/x-vcard");
		TYPES.put("rtf", "application/rtf");
		TYPES.put("pdf", "application/pdf");
		TYPES.put("zip", "application/zip");
		TYPES.put("gz", "application/x-gzip");
		TYPES.put("eml", "message/rfc822");
		TYPES.put("msg", "application/vnd.ms-outlook");
		TYPES.put("doc", "application/msword");
		TYPES.put("dot", "application/msword");
		TYPES.put("xls", "application/vnd.ms-excel");
		TYPES.put("ppt", "application/vnd.ms-powerpoint");
		TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		TYPES.put("odt", "application/vnd.oasis.opendocument.text");
		TYPES.put("ods", "application/vnd.oasis.opendocument.spreadsheet");
		TYPES.put("odp", "application/vnd.oasis.opendocument.presentation");
		TYPES.put("jpg", "image/jpeg");
		TYPES.put("jpeg", "image/jpeg");
		TYPES.put("gif", "image/gif");
		TYPES.put("png", "image/png");
		TYPES.put("bmp", "image/bmp");
		TYPES.put("tif", "image/tiff");
		TYPES.put("tiff", "image/tiff");
		TYPES.put("svg", "image/svg+xml");
		TYPES.put("mp3", "audio/mpeg");
		TYPES.put("wav", "audio/x-wav");
		TYPES.put("mp4", "video/mp4");
		TYPES.put("avi", "video/x-msvideo");
	}

	private ContentType() {
	}

	/**
	 * @return the content type belonging to the extension of the file name, or
	 *         application/octet-stream when it is not known
	 */
	public static String getMimeContentType(String fileName) {
		if (fileName == null) {
			return DEFAULT;
		}
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0 && dot < fileName.length() - 1) {
			String t = TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
			if (t != null) {
				return t;
			}
		}
		String t = URLConnection.getFileNameMap().getContentTypeFor(fileName);
		return t == null ? DEFAULT : t;
	}

	/**
	 * @return true when the value is a real type/subtype content type rather than empty, the
	 *         generic application/octet-stream or an internal bodytext/... type of a message body
	 */
	public static boolean isKnownContentType(String contentType) {
		if (contentType == null) {
			return false;
		}
		String t = contentType.trim();
		int semi = t.indexOf(';');
		if (semi >= 0) {
			t = t.substring(0, semi).trim();
		}
		int slash = t.indexOf('/');
		if (slash <= 0 || slash == t.length() - 1) {
			return false;
		}
		return !DEFAULT.equalsIgnoreCase(t) && !t.startsWith("bodytext/");
	}
}
