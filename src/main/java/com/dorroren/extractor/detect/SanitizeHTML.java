/*
 * Filters HTML through jsoup whitelists and rebuilds it as a UTF-8 document. sanitize parses the
 * input and keeps only whitelisted tags and attributes in a new document. It then restores the
 * body style and title that cleaning drops, hands every styled element to the given StyleHandler,
 * and adds a UTF-8 content-type meta tag.
 */
package com.dorroren.extractor.detect;

import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.Parm;

import java.io.Reader;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class SanitizeHTML {
	
	/**
	 * Both lists extend jsoup's relaxed list identically and allow style on all elements; only
	 * this one also allows cid and data protocols on img src.
	 */
	private final Whitelist whitelistWithImg = Whitelist.relaxed()
			.addTags("span","head","body","html","div")
			.addAttributes(":all", "style")
			.addAttributes("table",  "border", "style", "cellpadding", "cellspacing")
			.addAttributes("a",  "style")
			.addAttributes("td", "valign", "align", "height")
			.addProtocols("img", "src", "cid", "data");
	
	private final Whitelist whitelistNoImg = Whitelist.relaxed()
			.addTags("span","head","body","html","div")
			.addAttributes(":all", "style")
			.addAttributes("table",  "border", "style", "cellpadding", "cellspacing")
			.addAttributes("a",  "style")
			.addAttributes("td", "valign", "align", "height");
	
	public SanitizeHTML() {
	}
	
	public Document sanitize(Reader reader, StyleHandler styles, boolean loadImg) throws RetainServerException {
		try {
			return sanitize(StreamUtils.readCompleteReader(reader), styles, loadImg);
		} catch(Exception ex) {
			throw new FatalRetainServerException(ex);
		}
	}
	
	public Document sanitize(String string, StyleHandler styles, boolean loadImg) throws RetainServerException {
		try {
			Document dirtyDocument = Jsoup.parse(string);
			
			// Without loadImg, relaxed rules drop img src values using cid: or data:.
			Whitelist whitelist = loadImg?whitelistWithImg:whitelistNoImg;
			Cleaner cleaner = new Cleaner(whitelist);		
	       
			Document cleaned = cleaner.clean(dirtyDocument);
			// Cleaner copies only the body's contents, so the body's own style must be copied
			// back.
			if(dirtyDocument.body().hasAttr("style")) {
				cleaned.body().attr("style", dirtyDocument.body().attr("style"));
			}
			Elements d = cleaned.select("[style]");
			if(d != null) {
				// Every element still carrying style goes to the handler; for example,
				// NoStyleHandler blanks them and AllStyleHandler keeps them.
				styles.process(d);
			}
			// The cleaned document starts with an empty head, so the title and the charset meta
			// are added here.
			cleaned.title(dirtyDocument.title());
			cleaned.head().prepend("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=utf-8\">");
			cleaned.outputSettings().charset("UTF-8");
			return cleaned;
		} catch(Exception ex) {
			throw new FatalRetainServerException(ex);
		}
	}
	
	  public String balance(String html) {
		  // Parsing and reserializing lets jsoup close open tags; for example, "<b>x" returns a
		  // full document whose body holds "<b>x</b>".
		  Document d = Jsoup.parse(html);
		  return d.html();
	    }
	
	public static void main(String[] args) throws RetainServerException {
		String html = "<html><body><!--[if gte IE 4]><SCRIPT>alert('XSS');</SCRIPT><![endif]-->hi <B>i</b> am great <span onclick=\"alert('me')\" style=\"color:red;;;;;:::display:none; visibility:hidden; background-color:blue\">and so are you </span><div style=\"display:none\">and you <a href=\"javascript:alert('hi')\">too</a style=\"goo\"></div></body></html>";

		String tweet = "@&lt;a class=\"tweet-url twitter-atreply\" href=\"/#!/user_one\" rel=\"nofollow\"&gt;user_one&lt;/a&gt;: @&lt;a class=\"tweet-url twitter-atreply\" href=\"/#!/Me\" rel=\"nofollow\"&gt;Me&lt;/a&gt; Checked out that @&lt;a class=\"tweet-url twitter-atreply\" href=\"/#!/artist_two\" rel=\"nofollow\"&gt;artist_two&lt;/a&gt; EP last night. Never heard of him till seeing you tweet bout him. Shit <a href=\"http://www.sample.example\">www.sample.example</a> was fire. Need more.";
		// Prints the unquoted sample, then its sanitized body using the default style list with
		// images allowed.
		html = Parm.unQuote(tweet);
		
		System.out.println(html);
		System.out.println(new SanitizeHTML().sanitize(html, new WhiteListStyleHandler(WhiteListStyleHandler.DEFAULTLIST), true).body().html());
	}
}
