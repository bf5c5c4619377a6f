package com.dorroren.migration.scope;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The scope of a migration, read from an uploaded XML file:
 * <pre>
 * &lt;scope&gt;
 *   &lt;mailbox email="user@example.org"&gt;
 *     &lt;item node="1234"/&gt; ...
 *   &lt;/mailbox&gt; ...
 * &lt;/scope&gt;
 * </pre>
 * A mailbox without items stands for the mailbox alone (address book migration).
 */
public class Scope {

	/**
	 * @return one String[] {email, node id} per item, {email, null} for a mailbox without items
	 * @throws IllegalArgumentException if the file is not such XML
	 */
	public List<String[]> fromXML(Reader reader) {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = dbf.newDocumentBuilder().parse(new InputSource(reader));
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read scope file", e);
		} catch (Exception e) {
			throw new IllegalArgumentException("Scope file is not valid XML: " + e.getMessage(), e);
		}
		List<String[]> pairs = new ArrayList<String[]>();
		NodeList mailboxes = doc.getDocumentElement().getElementsByTagName("mailbox");
		for (int i = 0; i < mailboxes.getLength(); i++) {
			Element mailbox = (Element) mailboxes.item(i);
			String email = mailbox.getAttribute("email").trim();
			if (email.length() == 0) {
				continue;
			}
			NodeList items = mailbox.getElementsByTagName("item");
			if (items.getLength() == 0) {
				pairs.add(new String[] { email, null });
			}
			for (int j = 0; j < items.getLength(); j++) {
				pairs.add(new String[] { email, ((Element) items.item(j)).getAttribute("node").trim() });
			}
		}
		return pairs;
	}
}
