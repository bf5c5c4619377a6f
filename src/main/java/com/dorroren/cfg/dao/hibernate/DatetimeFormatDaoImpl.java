package com.dorroren.cfg.dao.hibernate;

import com.dorroren.cfg.model.DatetimeFormat;

/** Catalogue of date and time formats. */
public class DatetimeFormatDaoImpl extends GenericDaoImpl<DatetimeFormat> {

   public DatetimeFormatDaoImpl() {
      super(DatetimeFormat.class);
   }
}
