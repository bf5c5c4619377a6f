package com.dorroren.archive;

/**
 * Answer of the archive page to a worker that sends a message to store (sent as XML): a status and
 * a text. IDLE is the answer while the server is in maintenance or starting up.
 */
public class StoreEmail {

	public static final StoreEmail IDLE = new StoreEmail("IDLE", "Server is in maintenance mode, try again later");

	private String status;
	private String text;

	public StoreEmail(String status, String text) {
		this.status = status;
		this.text = text;
	}
}
