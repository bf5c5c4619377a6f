/*
 * Style handler whose process does nothing, so every style attribute is kept as cleaned.
 */
package com.dorroren.extractor.detect;

import org.jsoup.select.Elements;

public class AllStyleHandler implements StyleHandler {

	public AllStyleHandler() {
	}

	@Override
	public void process(Elements d) {
	}

}
