/*
 * Contract for a step that takes a parsed jsoup document and returns the altered document.
 */
package com.dorroren.extractor.detect;

import org.jsoup.nodes.Document;

public interface ContentIDConsolidator {

	public Document alterDocument(Document jsoupResult);
}
