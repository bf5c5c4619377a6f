package com.dorroren.engine.standard;

import com.dorroren.archive.StoreEmail;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

/**
 * XML codec of the answers of the archive page to workers.
 */
public class ArchiveFile {

	private final static transient XStream xs = new XStream(new JDomDriver());

	static {
		xs.ignoreUnknownElements();
		xs.alias("StoreEmail", StoreEmail.class);
		xs.setMode(XStream.NO_REFERENCES);
	}

	public static XStream getXStream() {
		return xs;
	}
}
