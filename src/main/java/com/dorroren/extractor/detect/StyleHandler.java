/*
 * Contract for filtering style attributes of parsed jsoup elements.
 */
package com.dorroren.extractor.detect;

import org.jsoup.select.Elements;

public interface StyleHandler {

	void process(Elements elements);
}
