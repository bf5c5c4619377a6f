package com.dorroren.extractor.detect;

import com.dorroren.engine.broker.Sanitizer;
import com.dorroren.exceptions.RetainServerException;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Sanitizer implementation for subjects; uses SanitizeHTML and returns the body text only.
 * On failure only the plain text of the input is returned.
 */
public class SubjectSanitizer implements Sanitizer {
	protected static final MNLogger logger = MNLoggerImpl.getMNLogger(SubjectSanitizer.class);
	private static final SanitizeHTML sanitize = new SanitizeHTML();
	/**
	 * No style handler is applied, since only text is kept.
	 */
	private static final StyleHandler instance = new NoStyleHandler();
	
	/**
	 * Returns only the body text, so all markup is dropped. On a RetainServerException the error
	 * is logged and only the plain text of the input is returned.
	 */
	public String sanitize(String htmlfragmentOrWhole, boolean loadImg) {
		try {
		Document d = sanitize.sanitize(htmlfragmentOrWhole, instance, loadImg);
		return d.body().text();
		} catch (RetainServerException e) {
			logger.error("", e);
			return htmlfragmentOrWhole == null ? null : Jsoup.parse(htmlfragmentOrWhole).text();
		}
	}

}
