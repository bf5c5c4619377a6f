package com.dorroren.publish.api;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Some utilities for the publishing API module
 */
public class PubUtils {

	private PubUtils() {
		// Empty on purpose
	}

	/**
	 * Wraps the specified error into into XML. The resulting node will look like that:
	 * &lt;status&gt;<br>
	 * &lt;value&gt;0x0&lt;/value&gt;<br>
	 * &lt;description&gt;...&lt;/description&gt;<br>
	 * &lt;/status&gt;
	 * @param languageCode Language code passed in to find the error string in the proper language
	 */
	public static Element createStatusElement(String languageCode, PubError error) {
		assert error != null;
		return createStatusElement(languageCode, error, null);
	} // createStatusElement

	/**
	 * Wraps the specified error into into XML.
	 * @param languageCode Language code passed in to find the error string in the proper language
	 * @param addText Text to  be appended to the default description text
	 */
	public static Element createStatusElement(String languageCode, PubError error, String addText) {
		assert error != null;
		String message = error.getErrorStr(languageCode);
		if (message != null) {
			// When there is extra text, the localized message is trimmed and joined to it as
			// "message: text".
			if ((addText != null) && (addText.length() > 0)) {
				message = message.trim() + ": " + addText;
			}
		} else {
			// With no localized string, the extra text alone becomes the description, which may be
			// null.
			message = addText;
		}
		return createStatusElement(error.getErrorCode(), message);
	} // createStatusElement

	private static Element createStatusElement(int value, String description) {

		Element statusDescription = DocumentHelper.createElement("description");
		Element statusNode = DocumentHelper.createElement("status");
		Element StatusValue = DocumentHelper.createElement("value");

		statusNode.add(StatusValue);
		statusNode.add(statusDescription);

		// The value is written in lowercase hex without padding, e.g. 61962 becomes "0xf20a".
		StatusValue.setText("0x" + Integer.toHexString(value));
		// The description element is always present, but it stays empty when there is no text.
		if ((description != null) && (description.length() > 0)) {
			statusDescription.setText(description);
		}

		return statusNode;
	} // createStatusElement
} // PubUtils
