/*
 * Style handler that sets each given element's style attribute to an empty value.
 */
package com.dorroren.extractor.detect;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NoStyleHandler implements StyleHandler {

	@Override
	public void process(Elements d) {
		for(Element el:d) {
			el.attr("style", "");
		}
	}

}
