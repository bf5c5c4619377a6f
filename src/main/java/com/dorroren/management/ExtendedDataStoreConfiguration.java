/*
 * Holds the delete and compress flags for the datastore process as a lazily loaded singleton. The
 * flags are read from engine rows with id datastore_process and type fs. saveMap rewrites those
 * rows but leaves the cached instance as it is, so call reloadCfg afterwards to see the saved
 * values.
 */
package com.dorroren.management;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.EngineDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Engine;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.XMLConfig;

import java.util.List;
import java.util.Map;

public class ExtendedDataStoreConfiguration {

	@Override
    public String toString() {
		return "ExtendedDataStoreConfiguration [delete=" + delete + ", compress=" + compress + "]";
	}

	private static ExtendedDataStoreConfiguration instance = null; // singleton.

	/**
	 * Defaults apply when no rows exist or the query fails: delete on, compress off.
	 */
	private volatile boolean delete = true;
	private volatile boolean compress = false;

	/**
	 * @return the delete
	 */
	public boolean isDelete() {
		return delete;
	}

	/**
	 * @param delete
	 *            the delete to set
	 */
	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	/**
	 * @return the compress
	 */
	public boolean isCompress() {
		return compress;
	}

	/**
	 * @param compress
	 *            the compress to set
	 */
	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	private ExtendedDataStoreConfiguration() {

	}

	/**
	 * Operation to get configuration bean.
	 */
	public static synchronized ExtendedDataStoreConfiguration getCfg() {
		// Synchronized, so concurrent first callers trigger only one database load.
		if (instance != null) {
			return instance;
		}
		instance = loadConfigFromDB();
		return instance;
	}

	public static synchronized ExtendedDataStoreConfiguration reloadCfg() {
		// Dropping the cached instance forces getCfg to query the database again.
		instance = null;
		return getCfg();
	}

	private static ExtendedDataStoreConfiguration loadConfigFromDB() {

		String pn;
		String pv;

		ExtendedDataStoreConfiguration c = new ExtendedDataStoreConfiguration();

		EngineDaoImpl dao = DbManagerSpringImpl.getInstance().getEngineDao();
		List<Engine> infoList = null;
		try {
			infoList = dao.getByEngineIdAndType("datastore_process", "fs");
		} catch (RetainConfigDataAccessException ex) {
			// On failure infoList stays null and the defaults are returned.
			ErrorHandle.reportError("Exception while obtaining engine types from db, catching exception and populating user-friendly message.", ex);
		}

		
		if (infoList != null && !infoList.isEmpty()) {
			for (Engine info : infoList) {
				pn = info.getPropertyName();
				pv = info.getPropertyValue();
				if ("delete".equals(pn)) {
					// Only the exact text true sets a flag; TRUE, yes or null all give false.
					// Property names other than delete and compress are ignored.
					c.setDelete("true".equals(pv));
				} else if ("compress".equals(pn)) {
					c.setCompress("true".equals(pv));
				}
			}

			return c;
		}

		return c;
	}

	public static synchronized void saveMap(Map<String, String> request) {
		saveMap(request, "datastore_process", "fs");
	}

	/**
	 * Deletes every engine row for id, then saves one compress row and one delete row. A map entry
	 * under id.compress or id.delete is stored as true whenever the lookup returns non-null,
	 * whatever its text; otherwise false is stored.
	 */
	private static synchronized void saveMap(Map<String, String> request, String id, String subType) {
		EngineDaoImpl dao = DbManagerSpringImpl.getInstance().getEngineDao();
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();
			dao.deleteByEngineId(id);
			Engine info = null;
			String value = null;
			value = XMLConfig.returnMapMemberString(request, id + ".compress", null);
			value = (value == null) ? "false" : "true";
			if (value != null) {
				info = new Engine(id, subType, "compress", value, 0);
				dao.save(info);
			}
			value = XMLConfig.returnMapMemberString(request, id + ".delete", null);
			value = (value == null) ? "false" : "true";
			if (value != null) {
				info = new Engine(id, subType, "delete", value, 0);
				dao.save(info);
			}

		} catch (RuntimeException e) {
			// A RuntimeException is recorded on the holder and not rethrown, and commitOrRollback
			// in the finally block then ends the transaction.
			txMgr.setExceptionObject(e);
			return;
		} finally {
			txMgr.commitOrRollback();
		}
	}

}
