package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.Language;

/** Catalogue of user interface languages. */
public class LanguageDaoImpl extends GenericDaoImpl<Language> {

   public LanguageDaoImpl() {
      super(Language.class);
   }

   public List<Language> getByExposeType(int exposeType) {
      return list("from Language l where l.exposeType = ? order by l.name", exposeType);
   }
}
