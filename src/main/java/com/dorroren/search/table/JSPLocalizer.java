/*
 * Implements Localizer for JSP pages around a page context and session given at construction. Keys
 * are resolved through JSTL LocaleSupport against the page's localization context. With no page
 * context a key comes back with its angle brackets stripped. Date, view-day and script calls pass
 * the stored session to shared utilities. The static shouldLocalize and getBundle are also used by
 * JSFLocalizer, so both pick folder names the same way.
 */
package com.dorroren.search.table;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.LanguageDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Language;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.RTNFolder;
import com.dorroren.utils.DMS;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Loc;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.UnixTimestamp;
import com.pelvidex.archive.MetaNames;
import com.platinum.pcv.PasswordComplexityPolicy;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.jstl.fmt.LocaleSupport;

public class JSPLocalizer implements Localizer {

	
	/**
	 * Either may be null: a null page context switches localize to its fallback, and a null
	 * session is handed on unchanged.
	 */
	private final PageContext pageContext;
	private final HttpSession session;
	public JSPLocalizer(PageContext pageContext, HttpSession session){
		this.pageContext = pageContext;
		this.session = session;
	}
	@Override
	public String localize(String key) {
		if (pageContext != null){
			return LocaleSupport.getLocalizedMessage(pageContext, key);
		}
		// Every < and > is removed, e.g. "<b>x" becomes "bx".
		return key.replaceAll("<|>", "");
	}

	@Override
	public String localize(String key, String[] args) {
		if (pageContext != null){
			return LocaleSupport.getLocalizedMessage(pageContext, key, args);
		}
		// The fallback drops args, so no placeholders are filled.
		return key.replaceAll("<|>", "");
	}
	@Override
	public String getUserDateFromTimeStamp(long ts) {
		return UnixTimestamp.getUserDateFromTimeStamp(session, ts);
	}
	@Override
	public String getUserTimeFromTimeStamp(long ts) {
		return UnixTimestamp.getUserTimeFromTimeStamp(session, ts);
	}
	@Override
	public void updateCustomDates(long beginDateSeconds, long endDateSeconds) {
		SessionPropertyManager.updateCustomDates(session, beginDateSeconds, endDateSeconds);
	}
	@Override
	public void updateViewDays(String dateConstraint) {
		SessionPropertyManager.updateViewDays(session, dateConstraint);
	}

	/**
	 * Writes the localization script for the session.
	 */
	@Override
	public void js(Writer out) throws IOException {
		Loc.alizeJS(session, out);
	}

	@Override
	public HttpSession getSession() {
		// The constructor's session, possibly null.
		return session;
	}
	
	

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
	@Override
	public String alizeLanguages(String currentLocale) {
		// Builds the same option list as JSFLocalizer.alizeLanguages; labels come from the JSTL
		// lookup, so they follow the page's locale rather than the JSF view's.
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
		if (shouldLocalize(sub)) {
			return Parm.quote(n.getName());
		}
		String key = "livelink.folder." + DMS.safeListReturn(MetaNames.folderTypeConstants, sub, 0, "getLocalizedName");
		// Unlike the JSF version this bypasses localize and resolves the key through
		// LocalizeBundle.alizeString with the value Loc.aleString derives from the stored session.
		return Parm.quote(LocalizeBundle.alizeString(Loc.aleString(session), getBundle(emailSystem), key));
	}
	/**
	 * True for the unknown, root, normal, normal2 and mobile-root folder constants and for
	 * subtypes 19, 24, 78 and 81; callers then show the folder's stored name instead of a
	 * localized one.
	 */
	public static boolean shouldLocalize(int subType) {
		return subType == MetaNames.SUBTYPE_FOLDER_UNKNOWN ||
				subType == MetaNames.SUBTYPE_FOLDER_ROOT ||
				subType == MetaNames.SUBTYPE_FOLDER_NORMAL ||
				subType == MetaNames.SUBTYPE_FOLDER_NORMAL2 ||
				subType == 19 ||
				subType == 24 ||
				subType == MetaNames.SUBTYPE_FOLDER_MOBILEROOT ||
				subType == 78 ||
				subType == 81;

	}
	/**
	 * Maps a messaging system to its folder-name bundle; null or any unlisted system falls back to
	 * "messages/livelink", since equals is called on the constants.
	 */
	public static String getBundle(MessagingSystemTypes emailSystem) {
		if (MessagingSystemTypes.netboxblue.equals(emailSystem)) {
			return "messages/nbfolders";
		} else if (MessagingSystemTypes.exchange.equals(emailSystem)) {
			return "messages/exfolders";
		} else if (MessagingSystemTypes.blackberry.equals(emailSystem)) {
			return "messages/besfolders";
		} else {
			return "messages/livelink";
		}
	}
	@Override
	public String getItemImageName(int subtype, boolean read) {
		// Image names don't depend on locale; DMS chooses them from subtype and read state.
		return DMS.getItemImage(subtype, read);
	}
	
	@Override
	public String getFolderImageName(int subtype) {
		return DMS.getFolderImage(subtype);
	}

}
