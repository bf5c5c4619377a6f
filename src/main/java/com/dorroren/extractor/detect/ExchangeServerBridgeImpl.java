/*
 * Implements ExchangeServerBridge by delegating each call and holding no state of its own.
 * Encoding detection goes to a new HtmlParser or TextParser per call. Migration completion goes to
 * the NotificationFactory singleton. The Exchange forest cache and the GroupWise server come from
 * the ExchangeDomainCache and ModuleConfig singletons.
 */
package com.dorroren.extractor.detect;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.itemexchange.serialization.ExchangeServerBridge;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.migration.entry.MigrationTask;
import com.dorroren.notification.NotificationFactory;

import java.io.InputStream;

public class ExchangeServerBridgeImpl implements ExchangeServerBridge {

	@Override
	public String getHTMLEncoding(InputStream is) throws RetainServerException {
		return new HtmlParser().getEncoding(is);
	}

	@Override
	public String getTextEncoding(InputStream is) throws RetainServerException {
		return new TextParser().getEncoding(is);
	}

	@Override
	public void notificationMigrateComplete(MigrationTask task) throws RetainServerException {
		NotificationFactory.getInstance().migrateCompleted(task);
	}

	@Override
	public ExchangeCacheObject getExchangeForestCache() {
		return ExchangeDomainCache.getInstance().getExchangeForestCache();
	}

	@Override
	public GWSoapServer getGroupWiseServer() {
		return ModuleConfig.getInstance().getGroupWiseServer();
	}

}
