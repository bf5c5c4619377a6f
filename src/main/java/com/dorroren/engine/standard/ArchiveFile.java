package com.dorroren.engine.standard;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.archive.StoreEmail;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * XML codec of the archive page: the items workers deliver (RetainMailboxItem) and its answers
 * (StoreEmail).
 */
public class ArchiveFile {

	private final static transient XStream xs = new XStream(new JDomDriver());

	static {
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.addPermission(ArrayTypePermission.ARRAYS);
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypeHierarchy(Map.class);
		xs.allowTypes(new Class[] { String.class, Date.class, StoreEmail.class, RetainMailboxItem.class,
				RetainMailboxItem.Address.class, RetainMailboxItem.Attachment.class });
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
