/*
 * Replaces each cid: reference in an img src with a base64 data URI built from the email's stored
 * attachments. alterDocument loads the email's document list lazily, once, through IDownload with
 * the configured maximum size. It matches each content id with getMatchingDocument and reads the
 * matching content through a storage engine of the configured type. The jsoup document is changed
 * in place and returned.
 */
package com.dorroren.extractor.detect;

import com.dorroren.archive.IDownload;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.RTNDocument;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.archive.StorageException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.codec.binary.Base64InputStream;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class EngineConsolidator implements ContentIDConsolidator {

	private final String engineType;
	private final long maxSize;
	private final Object emailID;
	private final IDownload download;
	
	public EngineConsolidator(IDownload download, String engineType, long maxSize, Object emailID) {
		this.engineType = engineType;
		this.maxSize = maxSize;
		this.emailID = emailID;
		this.download = download;
	}
	
	public InputStream getStream(DocumentPlusContentID document) throws StorageException {
		// A null wrapper yields null, whereas the private overload throws for a null document.
		if (document == null) {
			return null;
		}
		return getStream(document.getDocument());
	}
	
	public DocumentPlusContentID getMatchingDocument(String contentID, List<DocumentPlusContentID> docList) throws StorageException {
	    if (docList == null) {
	      throw new StorageException(new IOException("null doclist"));
	    }
	    for (DocumentPlusContentID d : docList) {
	    	// The stored id may be bare or wrapped in angle brackets, compared without case; for
	    	// example, cid "logo@x" matches "<LOGO@X>". The first match in list order wins, and no
	    	// match gives null.
	    	if (d.getContentID().equalsIgnoreCase(contentID) 
	    			|| d.getContentID().equalsIgnoreCase("<" + contentID + ">")) {
	    		return d;
	    	}
	    }
	    return null;
	  }
	
	private InputStream getStream(RTNDocument document) throws StorageException {
	    if (document == null) {
	      throw new StorageException(new IOException("null document"));
	    }

	    StorageEngine engine = StorageEngineFactory.getEngine(engineType);
	    engine.setDocument(document);
	    return engine.getDocument(engine.newStorageConfig(), document.getHash());
	    
	  }
	

	@Override
	// <img src=\"cid:image003.gif@01CA3685.4FB4F9D0\"
	public Document alterDocument(Document jsoupDoc) {
		
		Elements imgs = null;
		List<DocumentPlusContentID> documents = null;
		imgs = jsoupDoc.select("img");
		if(imgs!=null && !imgs.isEmpty()) {
			for(Element imgTag: imgs) {
				String img = imgTag.attr("src");
				// Needs at least one character after "cid:", so a bare "cid:" src is left alone.
				if (img != null && img.length() >= "cid:".length() + 1) {
					if (img.toLowerCase().startsWith("cid:")) {
						String cid = img.substring("cid:".length());
						InputStream cis = null;
						ByteArrayOutputStream baos = null;
						String payload = null;
						// The list is fetched only for the first cid image and reused for the
						// rest. A data-access failure ends the loop, leaving later images
						// unchanged, and an empty list returns at once.
						if(documents==null) {
							try {
								documents = download.getDocuments(emailID, maxSize);
							} catch(RetainMessageDataAccessException ex) {
								ErrorHandle.reportError("consolidation", ex);
								break;
							}

							if(documents.isEmpty()) {
								return jsoupDoc;
							}
						}
						try {
							// inline the referenced attachment as a base64 data URI
							DocumentPlusContentID doc = getMatchingDocument(cid, documents);
							if(doc != null) {
								cis = getStream(doc);
								// The true flag makes the stream base64-encode what it reads, so
								// payload holds the whole attachment encoded.
								cis = new Base64InputStream(cis, true);
								baos = new ByteArrayOutputStream();
								new SStreamer().copy(cis, baos);
								payload = baos.toString();
								
								imgTag.attr("src", "data:"+doc.getContentType()+";base64,"+payload);
							}
						} catch (Exception e1) {
							// A failure on one image is reported and that image keeps its cid:
							// src; the finally block closes both streams either way.
							ErrorHandle.reportError("grabcontent", e1);
							payload = null;
						} finally {
							StreamUtils.close(baos);
							StreamUtils.close(cis);
						}
					}
				}
			}
		}
		return jsoupDoc;
	}

}
