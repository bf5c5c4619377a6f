package com.dorroren.engine.standard;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.archive.StoreEmail;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

/**
 * XML codec of the archive page: the items workers deliver (RetainMailboxItem) and its answers
 * (StoreEmail).
 */
public class ArchiveFile {

	private final static transient XStream xs = new XStream(new JDomDriver());

	static {
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.dorroren.archive.**" });
		xs.ignoreUnknownElements();
		xs.alias("StoreEmail", StoreEmail.class);
		xs.alias("RetainMailboxItem", RetainMailboxItem.class);
		xs.alias("Address", RetainMailboxItem.Address.class);
		xs.alias("Attachment", RetainMailboxItem.Attachment.class);
		xs.setMode(XStream.NO_REFERENCES);
	}

	public static XStream getXStream() {
		return xs;
	}
}
