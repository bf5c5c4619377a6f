/*
 * Supplies localized text and date strings for code that has a Localizer but no web session. Only
 * localize(String) uses the locale given to the constructor; dates use fixed patterns, and the
 * remaining methods return the key, fixed text or image lookups from DMS, or do nothing.
 * getSession throws, so callers that need a session cannot use this class.
 */
package com.dorroren.management.status;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.RTNFolder;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.DMS;
import com.dorroren.utils.LocalizeBundle;
import com.dorroren.utils.TimestampUtil;
import com.platinum.pcv.PasswordComplexityPolicy;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpSession;

/**
 * The Localizer interface, but where the locale is kept strictly separate from the web session.
 *
 */
public class ForcedLocaleLocalizer implements Localizer
{
	
	// ---------------------------------------------------------------------------------------------
	// Member data
	// ---------------------------------------------------------------------------------------------
	
	private final String localeString;
	
	// ---------------------------------------------------------------------------------------------
	// Public Facing Methods
	// ---------------------------------------------------------------------------------------------
	
	/**
	 * Create with a given locale.
	 */
	public ForcedLocaleLocalizer(String localeString)
	{
		this.localeString = localeString;
	}
	
	// ---------------------------------------------------------------------------------------------
	// Interface Methods
	// ---------------------------------------------------------------------------------------------
	
	public String getUserDateFromTimeStamp(long ts)
	{
		// A zero timestamp prints "--"; any other value uses the day-month-year pattern whatever
		// the locale.
		if (ts == 0) // set on purpose when not really a date
			return "--";
		
		return TimestampUtil.getStringFromTimeStampAndExpression(ts, "dd-MMM-yyyy");
	}
	
	public String getUserTimeFromTimeStamp(long ts)
	{
		if (ts == 0) // set on purpose when not really a date
			return "--";

		// Fixed 24-hour pattern, so a quarter past two in the afternoon prints as 14:15.
		return TimestampUtil.getStringFromTimeStampAndExpression(ts, "HH:mm");
	}
	
	public void js(Writer out) throws IOException { /* Do nothing */ }
	
	public String localize(String keyName) {
		return LocalizeBundle.alizeString(localeString, keyName);
	}
	
	public String localize(String keyName, String[] params)
	{
		// Parameters are ignored and the key comes back untranslated, unlike the single-argument
		// form.
		return keyName;
	}

	public void updateCustomDates(long beginDateSeconds, long endDateSeconds){/*no-op*/}

	public void updateViewDays(String dateConstraint){/*no-op*/}

	public HttpSession getSession() {
		throw new UnsupportedOperationException("Null Localizer cannot do this");
	}
	 
	public String getPolicyStatement(PasswordComplexityPolicy policy)
	{
		return "policy statement";
	}
	
	public String alizeLanguages(String currentLocale)
	{
		return "stuff";
	}
	
	public String getLocalizedFolderName(RTNFolder folder, MessagingSystemTypes emailSystem)
	{
		// Folder names are returned as stored; the messaging system type is ignored.
		return folder.getName();
	}
	
	public String getItemImageName(int subtype, boolean read)
	{
		return DMS.getItemImage(subtype, read);
	}
	
	public String getFolderImageName(int subtype)
	{
		return DMS.getFolderImage(subtype);
	}
}
