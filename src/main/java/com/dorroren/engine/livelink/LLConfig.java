package com.dorroren.engine.livelink;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.EngineDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Engine;
import com.dorroren.utils.ErrorHandle;
import com.opentext.ll.EasyLAPI;

import java.util.List;

/**
 * Settings of the "livelink" storage type, kept as engine rows ("livelink", "ll") in the
 * configuration database: whether archived items get the category of their profile rule
 * (setCategory) and a comment (setComment). Loaded once.
 */
public class LLConfig {

	private static LLConfig instance = null;

	public boolean setCategory = false;

	public boolean setComment = false;

	private LLConfig() {
	}

	public static synchronized LLConfig getCfg() {
		if (instance == null) {
			instance = load();
		}
		return instance;
	}

	private static LLConfig load() {
		LLConfig c = new LLConfig();
		EngineDaoImpl dao = DbManagerSpringImpl.getInstance().getEngineDao();
		List<Engine> infoList = null;
		try {
			infoList = dao.getByEngineIdAndType("livelink", "ll");
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("LLConfig.load", ex);
		}
		if (infoList != null) {
			for (Engine info : infoList) {
				if ("setCategory".equals(info.getPropertyName())) {
					c.setCategory = "true".equals(info.getPropertyValue());
				} else if ("setComment".equals(info.getPropertyName())) {
					c.setComment = "true".equals(info.getPropertyValue());
				}
			}
		}
		return c;
	}

	/**
	 * @return a client of the content server
	 */
	public static EasyLAPI getEasyLAPI() {
		return new EasyLAPI();
	}
}
