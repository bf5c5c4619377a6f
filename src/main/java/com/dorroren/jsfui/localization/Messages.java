package com.dorroren.jsfui.localization;

import com.dorroren.branding.BrandingFactory;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Localized texts for the JSF pages, in the locale of the current view.
 */
public class Messages {

	private Messages() {
	}

	/**
	 * Builds an information message from the key of the application's message bundle (the
	 * server's message bundle when the application names none). The arguments fill {0}, {1}, ...
	 * The detail is the text of key + "_detail" when the bundle has one, else the summary.
	 */
	public static FacesMessage getMessage(String key, String[] args) {
		FacesContext fc = FacesContext.getCurrentInstance();
		String bundleName = null;
		if (fc != null) {
			bundleName = fc.getApplication().getMessageBundle();
		}
		if (bundleName == null) {
			bundleName = BrandingFactory.getInstance().getRetainServerMessageBundlePath();
		}
		String summary = getString(bundleName, key, args);
		String detail = lookup(bundleName, key + "_detail", args);
		return new FacesMessage(FacesMessage.SEVERITY_INFO, summary, detail == null ? summary : detail);
	}

	/**
	 * @return the text of the key in the named bundle with the arguments filled in, or ???key???
	 *         when the bundle or the key is missing
	 */
	public static String getString(String bundleName, String key, String[] args) {
		String s = lookup(bundleName, key, args);
		return s == null ? "???" + key + "???" : s;
	}

	private static String lookup(String bundleName, String key, String[] args) {
		Locale locale = Locale.getDefault();
		FacesContext fc = FacesContext.getCurrentInstance();
		if (fc != null && fc.getViewRoot() != null && fc.getViewRoot().getLocale() != null) {
			locale = fc.getViewRoot().getLocale();
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = Messages.class.getClassLoader();
		}
		String text;
		try {
			text = ResourceBundle.getBundle(bundleName, locale, loader).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
		if (args == null || args.length == 0) {
			return text;
		}
		return new MessageFormat(text, locale).format(args);
	}
}
