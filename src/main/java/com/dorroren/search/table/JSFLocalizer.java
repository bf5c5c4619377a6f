/*
 * Resolves message keys and formats session-specific dates for JSF pages, as a session-scoped
 * managed bean named loc. Text comes from resource bundles looked up with the current view's
 * locale and the thread's context class loader. Dates, view-day settings and the localization
 * script are delegated to utilities given the current HTTP session. Missing keys come back as "???
 * key ???" markers instead of exceptions.
 */
package com.dorroren.search.table;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.LanguageDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Language;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.RTNFolder;
import com.dorroren.utils.DMS;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Loc;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.UnixTimestamp;
import com.ibm.icu.text.MessageFormat;
import com.pelvidex.archive.MetaNames;
import com.platinum.pcv.PasswordComplexityPolicy;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

@ManagedBean(name="loc")
@SessionScoped
public class JSFLocalizer implements Localizer {
	/**
	 * Read once when the class is initialized; every lookup without an explicit bundle name uses
	 * this branded path.
	 */
	private static final String STANDARD_BUNDLE = BrandingFactory.getInstance().getRetainServerMessageBundlePath();

	

	public String getUserDateFromTimeStamp(long ts) {
		return UnixTimestamp.getUserDateFromTimeStamp(getSession(), ts);
	}
	public String getUserTimeFromTimeStamp(long ts) {
		return UnixTimestamp.getUserTimeFromTimeStamp(getSession(), ts);
	}
	public String getUserDateAndTimeFromTimeStamp(long ts) {
		return UnixTimestamp.getUserDateAndTimeFromTimeStamp(getSession(), ts);
	}
	public String localize(String keyName) {
		return localize(keyName, STANDARD_BUNDLE);
	}
	/**
	 * An unknown bundle and an unknown key both raise MissingResourceException from
	 * getResourceBundleString; either yields a marker, e.g. key "a.b" gives "??? a.b ???".
	 */
	public String localize(String keyName, String bundle) {
		String v = null;
		try {
			v = getResourceBundleString(bundle, keyName);
			return v;
		} catch (MissingResourceException e) {
			return "??? " + keyName + " ???";
		}
	}

	/**
	 * Always reads STANDARD_BUNDLE; a null params array skips formatting entirely, so braces in
	 * the template stay literal.
	 */
	public String localize(String keyName, String[] params) {
		if (params == null) {
			return localize(keyName);
		}
		String v = null;
		try {
			v = getResourceBundleString(STANDARD_BUNDLE, keyName);
		} catch (MissingResourceException e) {
			return "??? " + keyName + " ???";
		}
		if (v != null) {
			Locale locale = getLocale();
		    // ICU MessageFormat fills {0}, {1}, ... from params in order, e.g. "from {0} to {1}"
		    // with {"8","16"} becomes "from 8 to 16"; extra params are ignored.
		    MessageFormat formatter = new MessageFormat(v, locale);
		    return formatter.format(params);
		} else {
			return null;
		}
	}
	
	public HttpSession getSession() {
		FacesContext context = FacesContext.getCurrentInstance();
		// Passing false means no session is created, so a request without one gets null; with no
		// current FacesContext this throws NullPointerException.
		return (HttpSession) context.getExternalContext().getSession(false);
	}


	@Override
	public void updateCustomDates(long beginDateSeconds, long endDateSeconds) {
		SessionPropertyManager.updateCustomDates(getSession(), beginDateSeconds, endDateSeconds);
	}
	@Override
	public void updateViewDays(String dateConstraint) {
		SessionPropertyManager.updateViewDays(getSession(), dateConstraint);
	}
	/**
	 * Writes the localization script for the current session.
	 */
	public void js(Writer out) throws IOException {
		Loc.alizeJS(getSession(), out);
	}
	

	public String getResourceBundleString(String resourceBundleName, String resourceBundleKey) throws MissingResourceException {
		Locale locale = getLocale();
		ClassLoader loader = getClassLoader();
		ResourceBundle bundle = ResourceBundle.getBundle(resourceBundleName, locale, loader);
		return bundle.getString(resourceBundleKey);
	}
	

	public static ClassLoader getClassLoader() {
		// The context loader sees the web application's bundles; a thread without one falls back
		// to the system loader.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassLoader.getSystemClassLoader();
		}
		return loader;
	}
	public Locale getLocale() {
		FacesContext context = FacesContext.getCurrentInstance();
		Locale locale = null;
		UIViewRoot viewRoot = null;
		
		// The view root locale is tried first, then the JVM default, so this never returns null
		// and works outside a JSF request.
		if (context != null){
			viewRoot = context.getViewRoot();
		}
		if (viewRoot != null){
			locale = viewRoot.getLocale();
		}
		if (locale == null){
			locale = Locale.getDefault();
		}
		return locale;
	}
	/**
	 * Chooses a template by which minimums are zero: all four zero gives lengthonly with min and
	 * max; only special zero gives nospecialchars with five values; otherwise policy.statement
	 * with six. E.g. min 8, max 16, lower 1, others 0 gives nospecialchars with {8,16,1,0,0}. A
	 * dictionary restriction appends its sentence after ". ".
	 */
	@Override
	public String getPolicyStatement(PasswordComplexityPolicy p) {
		if (p != null) {
			int minPasswordLength = p.getMinPasswordLength();
			int maxPasswordLength = p.getMaxPasswordLength();
			int minLowerAlphaChars = p.getMinLowerAlphaChars();
			int minUpperAlphaChars = p.getMinUpperAlphaChars();
			int minNumericalChars = p.getMinNumericalChars();
			int minSpecialChars = p.getMinSpecialChars();

			String base;
			// handle common default case of only length
			if (minLowerAlphaChars == 0 && minUpperAlphaChars == 0
				&& minNumericalChars == 0 && minSpecialChars == 0) {
				// Numbers go in as strings, so MessageFormat inserts them without locale grouping,
				// e.g. 1000 stays "1000".
				base = localize("policy.statement.lengthonly",
					new String[] {
						minPasswordLength + "",
						maxPasswordLength + ""
					});
			} else
				if (minSpecialChars == 0) {
					// minimum of only lower, upper, numerical and length
					base = localize("policy.statement.nospecialchars",
						new String[] {
							minPasswordLength + "",
							maxPasswordLength + "",
							minLowerAlphaChars + "",
							minUpperAlphaChars + "",
							minNumericalChars + ""
					});
				} else {
					base = localize("policy.statement",
						new String[] {
							minPasswordLength + "",
							maxPasswordLength + "",
							minLowerAlphaChars + "",
							minUpperAlphaChars + "",
							minNumericalChars + "",
							minSpecialChars + ""
					});
				}
			if (p.isRestrictedByDictionary()) {
				String dictionaryMessage = localize("policy.statement.dictionary");
				base += ". " + dictionaryMessage;
			}
			return base;
		} else {
			return localize("policy.statement.none");
		}
	}
	/**
	 * Build an HTML select list of languages
	 * 
	 * @param currentLocale locale for session, will be selected for chosen item
	 * @return an HTML list of languages marked for exposing, with current local selected
	 */
	@Override
	public String alizeLanguages(String currentLocale) {
		// Options come from languages with expose type 1; if the query fails the error is reported
		// and an empty string is returned.
		LanguageDaoImpl dao = DbManagerSpringImpl.getInstance().getLanguageDao();
		List<Language> langList = null;
		try {
			langList = dao.getByExposeType(1);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Loc.alizeLanguages", ex);
		}
		StringBuilder sb = new StringBuilder(256);
		if (langList != null) {
			for (Language lang : langList) {
				String cur = lang.getName();
				sb.append("<option value=\"");
				sb.append(Parm.quote(cur));
				sb.append("\" ");
				// indicate selected if selected, TODO: trim local?
				if (cur.equals(currentLocale)){
					sb.append(" selected");
				}
				sb.append(">");
				sb.append(Parm.quote(localize("Language." + cur)));
				sb.append("</option>");
			}
		}
		return sb.toString();
	}

	@Override
	public String getLocalizedFolderName(RTNFolder n, MessagingSystemTypes emailSystem){
		int sub = n.getSubtype();
		// Subtypes accepted by shouldLocalize return the folder's own quoted name with no lookup.
		// The rest build a key from the folder type constant and resolve it in the bundle for the
		// messaging system, so a missing key shows as a "??? ... ???" marker.
		if (JSPLocalizer.shouldLocalize(sub)) {
			return Parm.quote(n.getName());
		}
		String key = "livelink.folder." + DMS.safeListReturn(MetaNames.folderTypeConstants, sub, 0, "getLocalizedName");
		return Parm.quote(localize(key, JSPLocalizer.getBundle(emailSystem)));
		
	}

	@Override
	public String getItemImageName(int subtype, boolean read) {
		return DMS.getItemImage(subtype, read);
	}
	
	@Override
	public String getFolderImageName(int subtype) {
		return DMS.getFolderImage(subtype);
	}

}
