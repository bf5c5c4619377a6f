package com.dorroren.extractor.detect;

import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.dao.Audit;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.LimitedReader;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Reads a document stream from the storage engine and prepares its contents for the client.
 * Text containing surrogate pairs is converted to HTML.
 */
public class StreamProcessor {
	protected static final MNLogger logger = MNLoggerImpl.getMNLogger(StreamProcessor.class);

	public static final HtmlParser DEF_HTMLPARSER = new HtmlParser();
	public static final TextParser DEF_TEXTPARSER =  new TextParser();
	public static final SanitizeHTML DEF_HTMLSANITIZER = new SanitizeHTML();
	public static final WhiteListStyleHandler DEFAULT_HANDLER = new WhiteListStyleHandler(WhiteListStyleHandler.DEFAULTLIST);
	/**
	 * Built in the static block below as DEFAULTLIST plus "position", "top", "left", "bottom" and
	 * "right".
	 */
	public static final WhiteListStyleHandler RELAXED_HANDLER;
	
	static {
		List<String> list = new ArrayList<String>();
		list.addAll(WhiteListStyleHandler.DEFAULTLIST);
		list.add("position");
		list.add("top");
		list.add("left");
		list.add("bottom");
		list.add("right");
		RELAXED_HANDLER = new WhiteListStyleHandler(list);						
	}

	public static final Inject DEF_INJECTOR = new Inject();

	
	private final StreamProcessorConfig config;
	private final HtmlParser htmlparser;
	private final TextParser textparser;
	private final SanitizeHTML htmlsanitizer;
	private final Inject injector;
	private String forcedEncoding;
	private InputStream inputStream;
	private boolean  treatAsHtml;

	/**
	 * Uses the shared default parser, sanitizer and injector instances.
	 */
	public StreamProcessor(final StreamProcessorConfig config) {
		this(config,
				DEF_HTMLPARSER,
				DEF_TEXTPARSER,
				DEF_HTMLSANITIZER,
				DEF_INJECTOR);
	}


	public StreamProcessor(final StreamProcessorConfig config,
			final HtmlParser htmlparser,
			final TextParser textparser,
			final SanitizeHTML htmlsanitizer,
			final Inject injector) {
		this.config = config;
		//if HTML it has to be HTML, if text it can be text or HTML (like surrogate pairs)
		this.treatAsHtml = config.isHTML;
		this.htmlparser = htmlparser;
		this.textparser = textparser;
		this.htmlsanitizer = htmlsanitizer;
		this.injector = injector;
	}

	/**
	 * Reads, decodes, size-limits and post-processes the stream, returning the final text.
	 * Non-server failures are reported and rethrown as FatalRetainServerException; the stream and
	 * reader are always closed.
	 */
	public String process(boolean loadImg) throws RetainServerException {
		logger.debug("Processing " + config);
		InputStream is = null;
		Reader reader = null;

		try {

			//Read in the stream from storage engine
			try {
				is = getInputStream();
			} catch (StorageException e) {
				logger.error("", e);
				throw new FatalRetainServerException(e);
			}
			
			//To use mark,reset more than once (like detecting enc, and parsing doc)
			is = new BufferedInputStream(is);			

			
			//Do we have a forced encoding?
			String encoding = null;
			// Any non-null forced encoding is used as is to decode the stream.
			if (forcedEncoding != null) {
				encoding = forcedEncoding;
			} else {
				//extract the encoding
				try {
					if (config.isHTML) {
						encoding = htmlparser.getEncoding(is);
					} else {
						encoding = textparser.getEncoding(is);
					}
					logger.trace("Detected encoding:" + encoding);
				} catch (RetainServerException e) {
					logger.error("" , e);
					throw e;
				}
				// A detector that finds no usable charset ends processing rather than guessing
				// one.
				if (encoding == null) {
					throw new FatalRetainServerException("Encoding not detected.");
				}
			}

			//get a reader to the contents
			try {
				reader = CharsetUtils.getReader(is, encoding); 
			} catch (RetainServerException e) {
				logger.error("", e);
				throw e;
			}
			// A max size of zero or below, such as UNLIMITED_SIZE (-1), leaves the reader
			// unbounded.
			if (reader != null && config.getMaxSize() > 0) {
				reader = new LimitedReader(reader, config.getMaxSize());
			}

			//read the contents
			String contents = null;
			try {
				contents = StreamUtils.readCompleteReader(reader);	
				if (logger.isTraceEnabled()) {
					logger.trace("Contents (pre sanitize/inject:" + contents);
				}
			} catch (IOException e) {
				logger.error("",e);
				throw new FatalRetainServerException(e);
			}


			//Does it have surrogate pairs? If so, convert it to HTML and treat it as HTML
			if (false == config.isHTML && Audit.hasSurrogatePair(contents)) {
				// Each surrogate pair becomes one hex character reference and every other char is
				// HTML-escaped, so the result is valid HTML. Example: the pair for U+1F600 becomes
				// "&#x1f600;".
				StringBuffer biff = new StringBuffer();
				// A single-char string cannot hold a pair, and for it the buffer stays empty, so
				// contents becomes "".
				if (contents.length() > 1) {
					for (int i = 0; i < contents.length();i++) {
						// Appending the extracted surrogate pair to the
						// output
						// StringBuffer appropriately
						if( i < contents.length() - 1 && Character.isSurrogatePair(contents.charAt(i),contents.charAt(i+1))) {
							final String esc = "&#x"+Integer.toHexString(Character.toCodePoint(contents.charAt(i),
									contents.charAt(i+1))) + ";";	
							biff.append(esc);
							//Advance the index iteratior again so we don't look at the second char
							i++;
						} else {
							biff.append(StringEscapeUtils.escapeHtml(String.valueOf(contents.charAt(i))));
						}

					}					
				}
				contents = biff.toString();
				// The text is now HTML, but the sanitize and consolidate steps below still test
				// config.isHTML and so are skipped for it.
				this.treatAsHtml = true;
			}

			//sanitize it (if requested)
			Document jsoup = null;
			if (config.isHTML) {
				if (config.isSanitize()) {
					try {
						jsoup = htmlsanitizer.sanitize(contents,config.getStylehandler(), loadImg);
						//force it to output a new charset
						jsoup.outputSettings().charset("UTF-8");
						contents = jsoup.html();
						if (logger.isTraceEnabled()) {
							logger.trace("Contents post sanitize:" + contents);
						}
					} catch (RetainServerException e) {
						logger.error("", e);
						throw e;
					}
				}

				//consolidate content IDs within the document
				ContentIDConsolidator consolidator = config.getConsolidator();
				// Re-parses the current contents, so it sees the sanitized output when sanitizing
				// ran.
				if (consolidator != null) {
					jsoup = Jsoup.parse(contents);
					jsoup = consolidator.alterDocument(jsoup);
					contents = jsoup.html();
				}
			}


			//Inject content
			if (!StringUtils.isEmpty(config.getInjectedItem())) {
				// jsoup is null unless the sanitize or consolidate step ran.
				contents = injector.inject(contents, config.getInjectedItem(), jsoup);
				if (logger.isTraceEnabled()) {
					logger.trace("Contents post injection:" + contents);
				}
			}

			//log the final contents
			if (logger.isDebugEnabled() && !logger.isTraceEnabled()) {
				logger.debug("Final results:" + contents);
			}
			return contents;

		} catch (final RetainServerException re) {
			throw re;
		}
		catch (final Exception e) {
			ErrorHandle.reportError("StreamProcessor",e);
			throw new FatalRetainServerException(e);
		}
		finally {
			StreamUtils.close(is);
			StreamUtils.close(reader);
		}

	}


	/**
	 * Allow the stream to be passed in vs grabbing it by documentID.
	 * @param is
	 */
	public synchronized void setInputStream(final InputStream is) {
		this.inputStream = is;
	}

	/**
	 * Gets data stream using the configuration.
	 * @return
	 * @throws StorageException 
	 */
	public synchronized InputStream getInputStream() throws StorageException {
		// A stream passed in through setInputStream, or one already fetched, is returned as is and
		// the storage engine is not consulted.
		if (inputStream != null) {
			return inputStream;
		}

		//get an instance of the impl.
		StorageEngine engine = StorageEngineFactory.getEngine(this.config.getStorageType());
		engine.setDocument(this.config.getDocument());

		// The storage engine fetches by the document's hash; the stream is cached so later calls
		// reuse it.
		final InputStream is =  getInputStream(StorageConfigFactory.getConfig(this.config.getStorageType()), engine, this.config.getDocument().getHash());
		inputStream = is;
		return is;		
	}

	/**
	 * Overridable hook that isolates the storage engine call.
	 */
	protected synchronized InputStream getInputStream(StorageConfig sconfig, StorageEngine engine, final String docID) throws StorageException {
		return engine.getDocument(sconfig, docID);
	}

	public static void main(String[] args) throws Exception {
		StreamProcessorConfig c = new  StreamProcessorConfig(true, null, null, null, true, -1, RELAXED_HANDLER, null);
		StreamProcessor p = new StreamProcessor(c);
		InputStream is = new FileInputStream("C:\\users\\user\\desktop\\ts.htm");
		p.setInputStream(is);
		System.out.println(p.process(true));
		is.close();
	}

	public String getForcedEncoding() {
		return forcedEncoding;
	}


	public void setForcedEncoding(String forcedEncoding) {
		this.forcedEncoding = forcedEncoding;
	}


	public boolean treatAsHTML() {
		return treatAsHtml;
	}


}
