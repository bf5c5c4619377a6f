/*
 * Contract through which the search table gets display text: message lookups, folder names, icons,
 * dates, password-policy sentences and a language option list, plus writes of date settings to the
 * session.
 */
package com.dorroren.search.table;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.RTNFolder;
import com.platinum.pcv.PasswordComplexityPolicy;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpSession;

public interface Localizer {
	public String localize(String keyName);
	/**
	 * params fill the message's numbered placeholders in JSFLocalizer and JSPLocalizer;
	 * NullLocalizer ignores them.
	 */
	public String localize(String keyName, String[] params);
	public String getLocalizedFolderName(RTNFolder n, MessagingSystemTypes emailSystem);
	public String getItemImageName(int subtype, boolean read);
	public String getFolderImageName(int subtype);
	public void js(Writer out) throws IOException;
	
	public String getUserDateFromTimeStamp(long ts);
	public String getUserTimeFromTimeStamp(long ts);
	public void updateCustomDates(long beginDateSeconds, long endDateSeconds);
	public void updateViewDays(String dateConstraint);
	HttpSession getSession();
	public String getPolicyStatement(PasswordComplexityPolicy policy);
	public String alizeLanguages(String currentLocale);

}
