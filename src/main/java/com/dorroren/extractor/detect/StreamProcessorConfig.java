/*
 * Holds the settings StreamProcessor reads while turning a stored document into output: whether
 * the content is HTML, whether to sanitize, a size cap, a style handler, a content-ID
 * consolidator, the storage type and document, and an item to inject. Every instance field is
 * final and set once in the constructor, and the rest of the class is getters plus toString.
 */
package com.dorroren.extractor.detect;

import com.dorroren.dao.social.Document;

/**
 * Configuration for the stream processor. This is meant to be immutable.
 */
public class StreamProcessorConfig {

	/**
	 * StreamProcessor wraps its reader in a LimitedReader only when maxSize is above zero, so this
	 * -1, or zero, means no cap.
	 */
	public static int UNLIMITED_SIZE = -1;
	
	/**
	 * Package-private because StreamProcessor reads it directly; it picks the HTML or text
	 * encoding detector and gates sanitizing and consolidation.
	 */
	final boolean isHTML;
	private final int maxSize;
	private final StyleHandler stylehandler;
	private final ContentIDConsolidator consolidator;
	private final String storageType;
	/**
	 * StreamProcessor gives this to the storage engine and uses its hash as the document ID when
	 * no stream was set.
	 */
	private final Document document;
	private final String injectedItem;
	private final boolean sanitize;
	
	
	
	/**
	 * 
	 * @param isHTML If isHTML and sanitize are true, we'll sanitize the document
	 * @param injectedItem inject something into the document, can be null meaning don't inject anything
	 * @param sanitize if True, we'll sanitize
	 */
	public StreamProcessorConfig(boolean isHTML,String storageType, final Document document, final String injectedItem, final boolean sanitize, int maxSize, StyleHandler stylehandler,ContentIDConsolidator consolidator) {
		this.consolidator = consolidator;
		this.stylehandler = stylehandler;
		this.isHTML = isHTML;
		this.maxSize = maxSize;
		this.storageType = storageType;
		this.document = document;
		this.injectedItem = injectedItem;
		this.sanitize = sanitize;
	}

	public boolean isHTML() {
		return isHTML;
	}

	public String getStorageType() {
		return storageType;
	}

	public Document getDocument() {
		return document;
	}

	public String getInjectedItem() {
		return injectedItem;
	}

	public boolean isSanitize() {
		return sanitize;
	}
	
	public int getMaxSize() {
		return maxSize;
	}
	

	@Override
	public String toString() {
		// StreamProcessor logs this text at debug level before processing.
		StringBuilder builder = new StringBuilder();
		builder.append("StreamProcessorConfig [consolidator=");
		builder.append(consolidator);
		builder.append(", document=");
		builder.append(document);
		builder.append(", injectedItem=");
		builder.append(injectedItem);
		builder.append(", isHTML=");
		builder.append(isHTML);
		builder.append(", maxSize=");
		builder.append(maxSize);
		builder.append(", sanitize=");
		builder.append(sanitize);
		builder.append(", storageType=");
		builder.append(storageType);
		builder.append(", stylehandler=");
		builder.append(stylehandler);
		builder.append("]");
		return builder.toString();
	}

	public StyleHandler getStylehandler() {
		return stylehandler;
	}


	public ContentIDConsolidator getConsolidator() {
		return consolidator;
	}
}
