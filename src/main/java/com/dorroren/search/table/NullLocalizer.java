/*
 * Localizer that needs no request, page or session: keys and timestamps are echoed as plain text,
 * setting updates and script output do nothing, and policy and language calls return fixed
 * strings. Only getSession fails, throwing UnsupportedOperationException.
 */
package com.dorroren.search.table;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.RTNFolder;
import com.dorroren.utils.DMS;
import com.platinum.pcv.PasswordComplexityPolicy;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpSession;

public class NullLocalizer implements Localizer {
 
	/**
	 * Holds no state, so this one shared instance serves every caller.
	 */
	public final static NullLocalizer instance = new NullLocalizer();
	
	@Override
	public String getUserDateFromTimeStamp(long ts) {
		// Decimal digits of the raw value, e.g. 42 becomes "42".
		return ts+"";
	}

	@Override
	public String getUserTimeFromTimeStamp(long ts) {
		return ts+"";
	}

	@Override
	public void js(Writer out) throws IOException {

	}

	@Override
	public String localize(String keyName) {
		return keyName;
	}

	@Override
	public String localize(String keyName, String[] params) {
		return keyName;
	}

	@Override
	public void updateCustomDates(long beginDateSeconds, long endDateSeconds) {

	}

	@Override
	public void updateViewDays(String dateConstraint) {

	}
	@Override
	public HttpSession getSession() {
		throw new UnsupportedOperationException("Null Localizer cannot do this");
	}
	@Override
	public String getPolicyStatement(PasswordComplexityPolicy p) {
		return "policy statement";
	}
	@Override
	public String alizeLanguages(String currentLocale) {
		return "stuff";
	}
	@Override
	public String getLocalizedFolderName(RTNFolder n, MessagingSystemTypes emailSystem) {
		// Returned unquoted, unlike the JSF and JSP versions, which pass it through Parm.quote.
		return n.getName();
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
