/*
 * Guesses a stream's character encoding with ICU's CharsetDetector and returns the first candidate
 * the JVM supports, or null if none is.
 */
package com.dorroren.extractor.detect;

import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class TextParser {
	public String getEncoding(final InputStream input) throws RetainServerException  {
		try {
		InputStream stream = input;
		final Map<String, String> metadata = new HashMap<String, String>();
		// The detector marks and resets to read ahead; StreamProcessor already passes a buffered
		// stream, so normally no wrap happens.
		if (!stream.markSupported()) {
			stream = new BufferedInputStream(stream);
		}
		CharsetDetector detector = new CharsetDetector();
		detector.setText(stream);
		// detectAll orders matches by falling confidence, so the break keeps the likeliest usable
		// charset.
		for (CharsetMatch match : detector.detectAll()) {
			if (Charset.isSupported(match.getName())) {
				metadata.put("encoding", match.getName());
				break;
			}
		}	
		return metadata.get("encoding");
		} catch (Exception e) {
			throw new FatalRetainServerException(e);
		}
	}
	
}
