package com.dorroren.itemexchange.serialization;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.migration.entry.MigrationTask;

import java.io.InputStream;

/**
 * What the item exchange asks of the server: the character set of stored bodies, the Exchange
 * forest settings, the GroupWise server, and the report of a finished migration.
 */
public interface ExchangeServerBridge {

	public String getHTMLEncoding(InputStream is) throws RetainServerException;

	public String getTextEncoding(InputStream is) throws RetainServerException;

	public void notificationMigrateComplete(MigrationTask task) throws RetainServerException;

	public ExchangeCacheObject getExchangeForestCache();

	public GWSoapServer getGroupWiseServer();
}
