package com.dorroren.notification;

import com.dorroren.exceptions.RetainServerException;

/**
* Transports notifications to users using an underlying transport mechanism
*/
public interface NotifyTransport {

	void notify(ExtendedNotification notification) throws RetainServerException;

	void startUp();

	void shutDown();

}
