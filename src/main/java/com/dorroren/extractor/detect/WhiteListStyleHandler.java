/*
 * Filters inline style attributes of jsoup elements so only white-listed CSS properties survive.
 * The constructor stores each allowed name lower-cased in a map. For each element with a non-empty
 * style, process drops the whole attribute if it holds a backslash; otherwise it removes CSS
 * comments and every "expression" substring, splits the rest into declarations, and keeps only
 * those whose property name is a map key. DEFAULTLIST is the shared base list, which
 * StreamProcessor copies and extends for its relaxed handler.
 */
package com.dorroren.extractor.detect;

import com.dorroren.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Keeps only the style properties named in a white list, stripping CSS comments and expressions.
 */
public class WhiteListStyleHandler implements StyleHandler {

	//CSS comments
	private final static Pattern REMOVE_COMMENTS = Pattern.compile("/\\*.*?\\*/",Pattern.DOTALL);
	//IE CSS expressions
	private final static Pattern REMOVE_EXPRESSION = Pattern.compile("expression", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Default list of allowed style properties.
	 */
	public static final List<String> DEFAULTLIST = new ArrayList<String>();
	static {
		// Names are matched case-insensitively through the constructor's map, so a name listed
		// twice, such as white-space, ends up as a single key.
		DEFAULTLIST.add("font");
		DEFAULTLIST.add("font-family");
		DEFAULTLIST.add("font-variant");
		DEFAULTLIST.add("font-weight");
		DEFAULTLIST.add("font-style");
		DEFAULTLIST.add("font-size");
		DEFAULTLIST.add("color");
		DEFAULTLIST.add("background-color");
		DEFAULTLIST.add("background-repeat");
		DEFAULTLIST.add("background-attachment");
		DEFAULTLIST.add("background-position");
		DEFAULTLIST.add("word-spacing");
		DEFAULTLIST.add("letter-spacing");
		DEFAULTLIST.add("text-decoration");
		DEFAULTLIST.add("vertical-align");
		DEFAULTLIST.add("text-transform");
		DEFAULTLIST.add("text-align");
		DEFAULTLIST.add("text-indent");
		DEFAULTLIST.add("line-height");
		DEFAULTLIST.add("margin-top");
		DEFAULTLIST.add("margin-right");
		DEFAULTLIST.add("margin-left");
		DEFAULTLIST.add("margin-bottom");
		DEFAULTLIST.add("margin");
		DEFAULTLIST.add("padding-top");
		DEFAULTLIST.add("padding-right");
		DEFAULTLIST.add("padding-left");
		DEFAULTLIST.add("padding-bottom");
		DEFAULTLIST.add("padding");
		DEFAULTLIST.add("display");
		DEFAULTLIST.add("visibility");
		DEFAULTLIST.add("border-top-style");
		DEFAULTLIST.add("border-right-style");
		DEFAULTLIST.add("border-left-style");
		DEFAULTLIST.add("border-bottom-style");
		DEFAULTLIST.add("border-top-color");
		DEFAULTLIST.add("border-right-color");
		DEFAULTLIST.add("border-left-color");
		DEFAULTLIST.add("border-bottom-color");
		DEFAULTLIST.add("border-top-width");
		DEFAULTLIST.add("border-right-width");
		DEFAULTLIST.add("border-left-width");
		DEFAULTLIST.add("border-bottom-width");
		DEFAULTLIST.add("border-width");
		DEFAULTLIST.add("border-color");
		DEFAULTLIST.add("border-style");
		DEFAULTLIST.add("border-top");
		DEFAULTLIST.add("border-right");
		DEFAULTLIST.add("border-left");
		DEFAULTLIST.add("border-bottom");
		DEFAULTLIST.add("border");
		DEFAULTLIST.add("width");
		DEFAULTLIST.add("height");
		DEFAULTLIST.add("float");
		DEFAULTLIST.add("clear");
		DEFAULTLIST.add("white-space");
		DEFAULTLIST.add("list-style-type");
		DEFAULTLIST.add("white-space");
		DEFAULTLIST.add("list-style-position");
		DEFAULTLIST.add("azimuth");
		DEFAULTLIST.add("text-shadow");
		DEFAULTLIST.add("border-spacing");
		DEFAULTLIST.add("border-collapse");
		DEFAULTLIST.add("caption-side");
		DEFAULTLIST.add("max-height");
		DEFAULTLIST.add("max-width");
		DEFAULTLIST.add("min-height");
		DEFAULTLIST.add("min-width");
		DEFAULTLIST.add("overflow");
		DEFAULTLIST.add("outline");
		DEFAULTLIST.add("outline-color");
		DEFAULTLIST.add("outline-width");
		DEFAULTLIST.add("outline-style");
		DEFAULTLIST.add("table-layout");
		DEFAULTLIST.add("unicode-bidi");			
	}

	/**
	 * Allowed attributes. Keys are lower case, value is the attribute as given.
	 */
	private final Map<String,String> goodAttributes = new HashMap<String, String>(128);

	/**
	 * Names differing only in case collapse to one key. process only checks the keys, so the
	 * stored value does not change the filtering.
	 */
	public WhiteListStyleHandler(final List<String> goodAttributes) {
		for (String string : goodAttributes) {
			this.goodAttributes.put(string.toLowerCase(), string);
		}
	}

	@Override
	public void process(final Elements elements) {
		// A null list is a no-op; elements without a style attribute are skipped below.
		if (elements == null) {
			return;
		}
		for (final Element element : elements) {
			String allStyles = element.attr("style");
			if (StringUtils.isEmpty(allStyles)) {
				continue;
			}


			// A backslash can write a property name or keyword as a CSS escape that the plain-text
			// checks below would miss, so the whole style is removed.
			if (allStyles.contains("\\")) {
				//take the safe route
				element.removeAttr("style");
				continue;
			}

			//Remove any comments
			allStyles = REMOVE_COMMENTS.matcher(allStyles).replaceAll("");
			//Remove any IE expressions, repeated so removal can't assemble a new one
			String previous;
			// Repeats until nothing changes. Example: "exexpressionpression" becomes "expression"
			// on the first pass, becomes empty on the second, and the third pass sees no change
			// and stops.
			do {
				previous = allStyles;
				allStyles = REMOVE_EXPRESSION.matcher(allStyles).replaceAll("");
			} while (!allStyles.equals(previous));
			
			// A semicolon inside a value, such as a quoted font name, splits that declaration into
			// pieces that are then dropped.
			final String[] stylesArray = allStyles.split(";");

			final StringBuilder sb = new StringBuilder();
			for (final String styleItem : stylesArray) {
				if (StringUtils.isEmpty(styleItem)) {
					continue;
				}
				String[] styleArrayArray = styleItem.split(":");
				// Exactly one colon is required. "color: red" passes. A value with a colon, such
				// as a url with a scheme, is dropped, and so is "color:", because split drops the
				// trailing empty string.
				if (styleArrayArray.length != 2) {
					continue;
				}
				final String item = styleArrayArray[0].trim().toLowerCase();
				if (goodAttributes.containsKey(item)) {
					// The declaration is kept untrimmed. Example with DEFAULTLIST: "color: red;
					// position: absolute" yields "color: red;" because position is not listed.
					sb.append(styleItem);
					sb.append(';');
				}	
			}
			// If no declaration survives, the style becomes an empty string rather than being
			// removed.
			element.attr("style", sb.toString());
		}
	}
}
