package com.dorroren.extractor.service;

import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;
import com.dorroren.engine.StorageEngine;
import com.dorroren.extractor.TextExtractor;
import com.dorroren.io.LimitedReader;
import com.pelvidex.archive.StorageException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Extracts the text of a stored attachment with the extractor class chosen by the caller.
 */
public class TextExtractionService {

   private final RTNDocument document;

   private final RTNAttachment attachment;

   private final StorageEngine engine;

   private final String forcedCharset;

   private boolean useRenderer;

   /**
    * @param forcedCharset charset to decode with, null to detect it
    */
   public TextExtractionService(RTNDocument document, RTNAttachment attachment, StorageEngine engine, String forcedCharset) {
      this.document = document;
      this.attachment = attachment;
      this.engine = engine;
      this.forcedCharset = forcedCharset;
   }

   /**
    * @param useRenderer produce a rendition for display (e.g. the HTML itself) instead of plain text
    */
   public void setUseRenderer(boolean useRenderer) {
      this.useRenderer = useRenderer;
   }

   /**
    * @param extractorClassName name of a TextExtractor class
    * @param limit at most this many characters are read (-1: no limit)
    */
   public Reader extractTextReader(String extractorClassName, long limit) throws InterruptedException, StorageException {
      TextExtractor extractor = newExtractor(extractorClassName);
      if (Thread.interrupted()) {
         throw new InterruptedException();
      }
      InputStream in = engine.getDocument(engine.newStorageConfig(), document.getHash());
      if (in == null) {
         throw new StorageException(new IOException("No content for " + attachment.getName() + " (" + document.getHash() + ")"));
      }
      try {
         Reader reader = extractor.extract(in, forcedCharset, useRenderer);
         if (limit > 0) {
            reader = new LimitedReader(reader, (int) Math.min(limit, Integer.MAX_VALUE));
         }
         return reader;
      } catch (IOException e) {
         try {
            in.close();
         } catch (IOException e2) {
            // the extraction failure is what is reported
         }
         throw new StorageException(e);
      }
   }

   /**
    * @param limit at most this many characters are read (-1: no limit)
    */
   public TextExtractionResult extractText(long limit, String extractorClassName) throws InterruptedException, StorageException {
      Reader reader = extractTextReader(extractorClassName, limit);
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      try {
         int n;
         while ((n = reader.read(buf)) != -1) {
            sb.append(buf, 0, n);
            if (Thread.interrupted()) {
               throw new InterruptedException();
            }
         }
         return new TextExtractionResult(true, sb.toString(), TextExtractionResult.OK);
      } catch (IOException e) {
         return new TextExtractionResult(false, null, TextExtractionResult.READ_ERROR);
      } finally {
         try {
            reader.close();
         } catch (IOException e) {
            // nothing left to read
         }
      }
   }

   private static TextExtractor newExtractor(String className) {
      try {
         return Class.forName(className).asSubclass(TextExtractor.class).newInstance();
      } catch (Exception e) {
         throw new IllegalArgumentException("No text extractor " + className, e);
      }
   }

   /**
    * Outcome of an extraction: success flag, the text, and a code (OK, READ_ERROR; callers use 3
    * for "nothing extracted").
    */
   public static class TextExtractionResult {

      public static final int OK = 0;

      public static final int READ_ERROR = 2;

      private final boolean success;

      private final String text;

      private final int code;

      public TextExtractionResult(boolean success, String text, int code) {
         this.success = success;
         this.text = text;
         this.code = code;
      }

      public boolean isSuccess() {
         return success;
      }

      public String getText() {
         return text;
      }

      public int getCode() {
         return code;
      }
   }
}
