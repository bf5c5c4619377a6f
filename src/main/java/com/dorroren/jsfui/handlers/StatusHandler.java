/*
 * Supplies a three-column PrimeFaces dashboard layout and the label/value rows of a server status
 * panel for a view-scoped JSF page. getServerStatus builds a new list on every call from cached
 * migration status, index statistics, a database check, the application controller and storage
 * configuration. The injected localizer formats the server start time.
 */
package com.dorroren.jsfui.handlers;

import com.dorroren.cfg.AppController;
import com.dorroren.db.SQLServer;
import com.dorroren.jsfui.NameValuePair;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.messaging.index.IndexingStatsInfo;
import com.dorroren.model.indexing.MigrationControlData;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.search.table.JSFLocalizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.Service;
import com.pelvidex.cfg.ASConfig;

import java.io.Serializable;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.ViewScoped;

import org.primefaces.event.DashboardReorderEvent;
import org.primefaces.model.DashboardColumn;
import org.primefaces.model.DashboardModel;
import org.primefaces.model.DefaultDashboardColumn;
import org.primefaces.model.DefaultDashboardModel;

@ManagedBean
@ViewScoped
public class StatusHandler implements Serializable {
	private static final long serialVersionUID = 7366590215185533624L;

	private DashboardModel model;

	/**
	 * JSF injects this through setLoc from the "loc" bean; getServerStatus needs it set to format
	 * the start time.
	 */
	@ManagedProperty("#{loc}")
	private JSFLocalizer loc;

	public StatusHandler() {
		model = new DefaultDashboardModel();
		DashboardColumn column1 = new DefaultDashboardColumn();
		DashboardColumn column2 = new DefaultDashboardColumn();
		DashboardColumn column3 = new DefaultDashboardColumn();

		// The strings are widget ids that the dashboard page must match: server and jobs in the
		// first column, workers and updates in the others.
		column1.addWidget("server");
		column1.addWidget("jobs");
		column2.addWidget("workers");
		column3.addWidget("updates");

		model.addColumn(column1);
		model.addColumn(column2);
		model.addColumn(column3);
	}

	public void handleReorder(DashboardReorderEvent event) {
	}

	public DashboardModel getModel() {
		return model;
	}

	/**
	 * Values are turned into display strings, e.g. the migration flag as "true"/"false" and the
	 * database check as "OK" or "ERROR".
	 */
	public List<NameValuePair> getServerStatus() {

		MigrationControlData mc = AuditUtils.getCachedMigrationStatus();
		IndexingOperations indexOperations = IndexingOperationsImpl.getInstance();
		IndexingStatsInfo istats = indexOperations.getIndexStats();

		List<NameValuePair> data = Service.newArrayList();
		data.add(new NameValuePair("Index Migration in progress", mc.isMigrationInProgress() ? "true" : "false"));
		data.add(new NameValuePair("SQL Server", SQLServer.checkSQLServerStatus() ? "OK" : "ERROR"));
		data.add(new NameValuePair("Server", AppController.getInstance().getUnifiedServerName()));
		data.add(new NameValuePair("Stored EMails", "" + istats.getStatValue(NumericStats.TOTAL_STORED_DOCS)));
		data.add(new NameValuePair("Storage Engine", ASConfig.getCfg().getStorageType()));
		data.add(new NameValuePair("Server started at:",
				loc.getUserDateAndTimeFromTimeStamp(AppController.getInstance().getStart())));

		//Archived since server started
		long dupes = istats.getStatValue(NumericStats.TOTAL_ARCHIVE_MAIL_SUCCESSFUL_DUPE);
		long uniques = istats.getStatValue(NumericStats.TOTAL_ARCHIVE_MAIL_SUCCESSFUL_UNIQUE);

		// Total is dupes plus new, e.g. 3 duplicates and 7 unique messages give "10 / 3 / 7".
		data.add(new NameValuePair("Archived since server started (total/dupes/new ):", (dupes + uniques) + " / "
				+ dupes + " / " + uniques));

		return data;
	}

	public void setLoc(JSFLocalizer loc) {
		this.loc = loc;
	}

}
