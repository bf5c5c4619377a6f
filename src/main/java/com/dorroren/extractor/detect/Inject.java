/*
 * Places an addendum ahead of content. For HTML it is prepended inside the body and the whole
 * document is serialized; for plain text it comes first, followed by CRLF.
 */
package com.dorroren.extractor.detect;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Inject {

	public String injectHTML(Document jsoupDoc, String htmlDataToInject) {
		// Changes the passed document in place before serializing it.
		jsoupDoc.body().prepend(htmlDataToInject);
		return jsoupDoc.html();
	}
	
	public String injectHTML(String htmlContainer, String htmlDataToInject) {
		Document jsoupDoc = Jsoup.parse(htmlContainer);
		return injectHTML(jsoupDoc, htmlDataToInject);
	}

	public String inject(String contents, String qvaddendum, org.jsoup.nodes.Document htmlSanitizedDocument) {
        // A non-null sanitized document selects the HTML path, and contents is then ignored.
        if (htmlSanitizedDocument != null) {      
        	return injectHTML(htmlSanitizedDocument, qvaddendum);
        } else {
        	return injectText(contents, qvaddendum);
        }
	}

	public String injectText(String textToInjectTo, String textToInject) {
		return  textToInject + "\r\n" + textToInjectTo;
	}
}
