/*
 * Pass-through Sanitizer that returns the given text unchanged and ignores loadImg.
 */
package com.dorroren.engine.broker;

public class NullSanitizer implements Sanitizer {
	
	public String sanitize(String htmlfragmentOrWhole, boolean loadImg) {
		return htmlfragmentOrWhole;
	}
	
}
