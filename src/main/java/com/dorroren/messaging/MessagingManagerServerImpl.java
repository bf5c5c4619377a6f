/*
 * Keeps one instance of the messaging manager for the server node, created when the class is first
 * initialized; because the constructor is private, callers reach it through getInstance, and its
 * setup is whatever the base class does with the configuration path passed here.
 */
package com.dorroren.messaging;

public class MessagingManagerServerImpl extends AbstractMessagingManager {

	///////////////////////////////////////////////////////////////
	// Fields
	///////////////////////////////////////////////////////////////

	private final static MessagingManagerServerImpl singleton = new MessagingManagerServerImpl();

	///////////////////////////////////////////////////////////////
	// Properties
	///////////////////////////////////////////////////////////////

	/**
	 * @return the singleton
	 */
	public static MessagingManagerServerImpl getInstance() {
		return singleton;
	}

	///////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////

	private MessagingManagerServerImpl() {
		// Every caller of getInstance shares this one path, since the instance is built only once.
		super("config/applicationContext-messagingServerNode.xml");
	}

}
