/*
 * Builds two HTML option lists, one for date formats and one for time formats, from every stored
 * datetime format record during construction. The getters then return those fixed strings.
 */
package com.dorroren.management;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DatetimeFormatDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DatetimeFormat;
import com.dorroren.search.table.Localizer;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.utils.ErrorHandle;

import java.util.List;

public class DateTimeList {

	private String dateList = "";
	private String timeList = "";

	/**
	 * Uses NullLocalizer.instance, so callers without a localizer get the same list structure.
	 */
	public DateTimeList(String dateLocale, String timeLocale) {
		this(dateLocale, timeLocale, NullLocalizer.instance);
	}

	public DateTimeList(String dateLocale, String timeLocale, Localizer localizer) {
		dateList = "";
		timeList = "";

		String PN = "";
		String PV = "";
		String localized = "";
		String selected = "";
		DatetimeFormatDaoImpl dao = DbManagerSpringImpl.getInstance().getDatetimeFormatDao();

		List<DatetimeFormat> infoList = null;
		try {
			infoList = dao.getAll();
		} catch (RetainConfigDataAccessException ex) {
			// If loading fails, the error is reported and both lists stay empty strings.
			ErrorHandle.reportError("DateTimeList.DateTimeList", ex);
		}

		if (infoList != null) {
			for (DatetimeFormat info : infoList) {

				PN = info.getName();
				PV = info.getType();
				// An entry is marked selected when its name equals either locale argument, so a
				// date entry that matches timeLocale is also selected.
				if (PN.equals(timeLocale) || PN.equals(dateLocale)) {
					selected = "selected";
				} else {
					selected = "";
				}
				if (localizer != null) {
					// The message key is dtList, then the type, then the name with every
					// People.REP_SPACE match replaced by a dot.
					localized = localizer.localize("dtList." + PV + "." + People.REP_SPACE.matcher(PN).replaceAll("."));
				} else {
					localized = PN;
				}

				// Only type date goes to the date list; every other type, including null, goes to
				// the time list.
				if ("date".equals(PV)) {
					dateList += "<option " + selected + " value=\"" + PN + "\">" + localized + "</option>";
				} else {
					timeList += "<option " + selected + " value=\"" + PN + "\">" + localized + "</option>";
				}

			}
		}
	}

	public String getDateList() {
		return dateList;
	}

	public String getTimeList() {
		return timeList;
	}

}
