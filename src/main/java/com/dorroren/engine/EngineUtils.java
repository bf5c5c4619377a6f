package com.dorroren.engine;

import com.dorroren.engine.broker.StorageBroker;
import com.dorroren.utils.RTFParser2;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BoundedInputStream;

/**
 * Helpers around the storage engines.
 */
public class EngineUtils {

	/** RTF bodies larger than this are sent as they are. */
	private static final long RTF_PARSE_LIMIT = 10L * 1024 * 1024;

	private static volatile StorageBroker broker;

	/**
	 * Registers the broker of the running server (null when the server stops).
	 */
	public static void setBroker(StorageBroker b) {
		broker = b;
	}

	public static StorageBroker getBroker() {
		return broker;
	}

	/**
	 * @return true when a body of this content type and size is an RTF body that is turned into
	 *         text before it is shown
	 */
	public static boolean useRTFParser(String contentType, long size) {
		return contentType != null && contentType.equalsIgnoreCase("bodytext/rtf") && size < RTF_PARSE_LIMIT;
	}

	/**
	 * Copies a stored document to os.
	 * 
	 * @param size when above 0, at most this many bytes are copied
	 * @param flag bit 1: gzip the output; RTF bodies (see useRTFParser) are written as UTF-8 text
	 *            instead and never gzipped
	 * @param localeString locale of the reader (the content is not localized)
	 */
	public static void getDocument(StorageEngine engine, StorageConfig cfg, String hash, OutputStream os, String contentType,
			Integer size, int flag, String localeString) throws IOException, StorageException {
		long limit = size == null ? 0 : size.intValue();
		InputStream is = engine.getDocument(cfg, hash);
		try {
			if (limit > 0) {
				is = new BoundedInputStream(is, limit);
			}
			if (useRTFParser(contentType, limit)) {
				Reader r = new InputStreamReader(is, "UTF-8");
				Writer w = new OutputStreamWriter(os, "UTF-8");
				try {
					RTFParser2 rtfP = new RTFParser2(r, w, "Windows-1252", RTFParser2.UTF8_BOM);
					rtfP.parseRTF();
				} catch (IOException e) {
					throw e;
				} catch (Exception e) {
					throw new StorageException(e);
				}
				w.flush();
				return;
			}
			if ((flag & 1) != 0) {
				GZIPOutputStream gz = new GZIPOutputStream(os);
				IOUtils.copyLarge(is, gz);
				gz.finish();
				gz.flush();
			} else {
				IOUtils.copyLarge(is, os);
				os.flush();
			}
		} finally {
			IOUtils.closeQuietly(is);
		}
	}
}
