/*
 * Called by the session cache when an entry expires: it runs that session's cleanup and returns
 * true.
 */
package com.dorroren.publish.objects;

import com.dorroren.cache.ExpireObjectListener;
import com.dorroren.cache.TimedCache;

public class PublishAPIExpireSessionListener implements ExpireObjectListener {

	@Override
	public boolean expire(TimedCache.CacheObject cacheObject) {
		APICacheObject sessionObj = (APICacheObject)cacheObject.getObject();
		sessionObj.cleanup();
		return true;
	}
}
