package com.dorroren.extractor.detect;

import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Charset helpers of the text extraction.
 */
public class CharsetUtils {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(CharsetUtils.class);

   private CharsetUtils() {
      // static helpers only
   }

   /**
    * @return a reader decoding the stream with the charset; an unknown or unsupported charset
    *         falls back to UTF-8. Undecodable bytes become replacement characters.
    */
   public static Reader getReader(InputStream is, String encoding) throws RetainServerException {
      if (is == null) {
         throw new FatalRetainServerException("No stream to read");
      }
      Charset charset;
      try {
         charset = Charset.forName(encoding);
      } catch (Exception e) {
         log.debug("Unknown charset " + encoding + ", reading as UTF-8");
         charset = Charset.forName("UTF-8");
      }
      return new InputStreamReader(is, charset);
   }
}
