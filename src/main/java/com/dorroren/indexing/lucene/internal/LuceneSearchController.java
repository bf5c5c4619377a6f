package com.dorroren.indexing.lucene.internal;

import com.dorroren.dao.RTNID;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.shared.indexing.TagSearch;
import com.dorroren.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.MatchNoDocsQuery;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermInSetQuery;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.WildcardQuery;
import org.apache.lucene.util.BytesRef;

/**
 * Turns the search requests into Lucene queries and runs them on the local index.
 *
 * Phrases: words are ANDed (ORed when the phrase contains "OR" or "||"), a leading "-" excludes a
 * word, "..." is an exact phrase, * and ? are wildcards. Raw queries accept "field:word" as well.
 */
public class LuceneSearchController {

   /** text fields that may be searched by name */
   private static final Set<String> TEXT_FIELDS = new HashSet<String>(Arrays.asList(LuceneIndex.F_SUBJECT, LuceneIndex.F_FROM, LuceneIndex.F_TO,
         LuceneIndex.F_BODY, LuceneIndex.F_ATTACHMENT, LuceneIndex.F_FILEDATA, LuceneIndex.F_CONTENT));

   /** keyword fields that may be searched by name in raw queries */
   private static final Set<String> KEYWORD_FIELDS = new HashSet<String>(Arrays.asList(LuceneIndex.F_ID, LuceneIndex.F_UUID, LuceneIndex.F_FOLDER,
         LuceneIndex.F_ITEM_TYPE, LuceneIndex.F_BOX_TYPE, LuceneIndex.F_TAG, LuceneIndex.F_CONFIDENTIAL, LuceneIndex.F_LITIGATION_HOLD,
         LuceneIndex.F_STATUS_OPENED, LuceneIndex.F_STATUS_READ, LuceneIndex.F_STATUS_PRIVATE));

   private static final Set<String> DATE_SORTS = new HashSet<String>(Arrays.asList("sort_created", "sort_delivered", "sort_stored", "sort_reldate"));

   private static final Set<String> TEXT_SORTS = new HashSet<String>(Arrays.asList("sort_subject", "sort_from"));

   private final LuceneIndex index;

   private final Analyzer analyzer = LuceneIndex.newAnalyzer();

   public LuceneSearchController(LuceneIndex index) {
      this.index = index;
   }

   /**
    * @return a new set of the fields indexed reversed as well (they support "endswith")
    */
   public static Set<String> getReversedFields() {
      return new HashSet<String>(Arrays.asList(LuceneIndex.F_SUBJECT, LuceneIndex.F_FROM, LuceneIndex.F_TO, LuceneIndex.F_ATTACHMENT));
   }

   /**
    * Runs the query and returns the hits start .. start+count-1 (all from start when count <= 0).
    */
   public ResultList search(Query query, int start, int count, String[] sortFields, boolean[] sortOrder) throws IOException {
      IndexSearcher searcher = index.acquire();
      try {
         int total = searcher.count(query);
         List<IndexSearchResult> results = new ArrayList<IndexSearchResult>();
         int from = Math.max(start, 0);
         int n = count > 0 ? count : total - from;
         if (n > 0 && from < total) {
            Sort sort = buildSort(sortFields, sortOrder);
            TopDocs top = (sort == null) ? searcher.search(query, from + n) : searcher.search(query, from + n, sort);
            ScoreDoc[] docs = top.scoreDocs;
            for (int i = from; i < docs.length; i++) {
               Document doc = searcher.doc(docs[i].doc);
               results.add(new IndexSearchResult(new RTNID(Long.valueOf(doc.get(LuceneIndex.F_ID))), Integer.valueOf(docs[i].doc)));
            }
         }
         return new ResultList(results, total);
      } finally {
         index.release(searcher);
      }
   }

   /**
    * @return the stored fields of the message's document, or null when it is not indexed
    */
   public Document getDocument(String id) throws IOException {
      IndexSearcher searcher = index.acquire();
      try {
         TopDocs top = searcher.search(new TermQuery(new Term(LuceneIndex.F_ID, id)), 1);
         return top.scoreDocs.length == 0 ? null : searcher.doc(top.scoreDocs[0].doc);
      } finally {
         index.release(searcher);
      }
   }

   private Sort buildSort(String[] sortFields, boolean[] sortOrder) {
      if (sortFields == null) {
         return null;
      }
      List<SortField> fields = new ArrayList<SortField>();
      for (int i = 0; i < sortFields.length; i++) {
         String name = sortFields[i];
         boolean reverse = sortOrder != null && i < sortOrder.length && sortOrder[i];
         if (DATE_SORTS.contains(name)) {
            fields.add(new SortField(name, SortField.Type.LONG, reverse));
         } else if (TEXT_SORTS.contains(name)) {
            fields.add(new SortField(name, SortField.Type.STRING, reverse));
         }
      }
      if (fields.isEmpty()) {
         return null;
      }
      fields.add(SortField.FIELD_SCORE);
      return new Sort(fields.toArray(new SortField[fields.size()]));
   }

   /**
    * Query of the search form.
    */
   public Query buildQuery(QueryGeneratorParams p) {
      BooleanQuery.Builder criteria = new BooleanQuery.Builder();
      boolean hasCriteria = false;
      String[] types = p.getSearchType();
      String[] phrases = p.getSearchPhrase();
      String[] operators = p.getSearchOperator();
      String[] connectors = p.getSearchConnector();
      boolean positive = false;
      if (types != null && phrases != null) {
         boolean anyOr = false;
         for (int i = 0; connectors != null && i < connectors.length; i++) {
            anyOr |= "or".equalsIgnoreCase(connectors[i]);
         }
         for (int i = 0; i < types.length && i < phrases.length; i++) {
            String phrase = phrases[i] == null ? "" : phrases[i].trim();
            if (phrase.length() == 0 || types[i] == null) {
               continue;
            }
            String op = (operators != null && i < operators.length && operators[i] != null) ? operators[i] : "contains";
            Query q = fieldQuery(types[i], op, phrase, p.isDontEscapeWildcards());
            if ("notcontains".equalsIgnoreCase(op) || "!equals".equals(op)) {
               criteria.add(q, BooleanClause.Occur.MUST_NOT);
            } else {
               criteria.add(q, anyOr ? BooleanClause.Occur.SHOULD : BooleanClause.Occur.MUST);
               positive = true;
            }
            hasCriteria = true;
         }
      }
      if (hasCriteria && !positive) {
         // only exclusions: they exclude from everything (a query of exclusions alone matches nothing)
         criteria.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
      }

      BooleanQuery.Builder query = new BooleanQuery.Builder();
      query.add(new MatchAllDocsQuery(), BooleanClause.Occur.FILTER);
      if (hasCriteria) {
         query.add(criteria.build(), BooleanClause.Occur.MUST);
      }
      if (p.isEasySearchEnable() && p.getEasySearchPhrase() != null && p.getEasySearchPhrase().trim().length() > 0) {
         boolean and = !"or".equalsIgnoreCase(p.getEasySearchOperator()) && !"any".equalsIgnoreCase(p.getEasySearchOperator());
         query.add(parse(LuceneIndex.F_CONTENT, p.getEasySearchPhrase(), and, false, true), BooleanClause.Occur.MUST);
      }
      addAnyOf(query, LuceneIndex.F_ITEM_TYPE, p.getItemType());
      addAnyOf(query, LuceneIndex.F_BOX_TYPE, p.getBox());
      addAnyOf(query, LuceneIndex.F_UUID, p.getUidScope());
      addAnyOf(query, LuceneIndex.F_PO, p.getPoScope());
      long attSize = StringUtils.stringToLong(p.getAttSize(), 0);
      if (attSize > 0) {
         query.add(range(LuceneIndex.F_ATT_SIZE, attSize, 0), BooleanClause.Occur.FILTER);
      }
      if (p.getTags() != null) {
         for (TagSearch tag : p.getTags()) {
            if ("confidential".equals(tag.getNaturalID())) {
               query.add(new TermQuery(new Term(LuceneIndex.F_CONFIDENTIAL, "true")), BooleanClause.Occur.FILTER);
            } else if (tag.getNaturalID() != null) {
               query.add(new TermQuery(new Term(LuceneIndex.F_TAG, tag.getNaturalID())), BooleanClause.Occur.FILTER);
            }
         }
      }
      if (p.getDateBegin() > 0 || p.getDateEnd() > 0) {
         query.add(range(dateField(p.getDateType()), p.getDateBegin(), p.getDateEnd()), BooleanClause.Occur.FILTER);
      }
      if (p.getCBDBD() > 0 || p.getCBDED() > 0) {
         query.add(range(LuceneIndex.F_BEGIN, p.getCBDBD(), p.getCBDED()), BooleanClause.Occur.FILTER);
      }
      if (p.getCEDBD() > 0 || p.getCEDED() > 0) {
         query.add(range(LuceneIndex.F_END, p.getCEDBD(), p.getCEDED()), BooleanClause.Occur.FILTER);
      }
      return query.build();
   }

   /**
    * Query of the quick search: one mailbox, optionally one folder, a phrase and a date range.
    */
   public Query quickQuery(String uid, long nodeID, String phrase, long dateBegin, long dateEnd) {
      BooleanQuery.Builder query = new BooleanQuery.Builder();
      query.add(new MatchAllDocsQuery(), BooleanClause.Occur.FILTER);
      if (uid != null && uid.length() > 0) {
         query.add(new TermQuery(new Term(LuceneIndex.F_UUID, uid)), BooleanClause.Occur.FILTER);
      }
      if (nodeID > 0) {
         query.add(new TermQuery(new Term(LuceneIndex.F_FOLDER, String.valueOf(nodeID))), BooleanClause.Occur.FILTER);
      }
      if (phrase != null && phrase.trim().length() > 0) {
         query.add(parse(LuceneIndex.F_CONTENT, phrase, true, false, true), BooleanClause.Occur.MUST);
      }
      if (dateBegin > 0 || dateEnd > 0) {
         query.add(range(LuceneIndex.F_RELDATE, dateBegin, dateEnd), BooleanClause.Occur.FILTER);
      }
      return query.build();
   }

   /**
    * Query typed by an administrator ("field:word" allowed; default field content).
    */
   public Query rawQuery(String raw) {
      if (raw == null || raw.trim().length() == 0 || "*".equals(raw.trim()) || "*:*".equals(raw.trim())) {
         return new MatchAllDocsQuery();
      }
      return parse(LuceneIndex.F_CONTENT, raw, true, true, true);
   }

   public Query idQuery(RTNID[] ids) {
      if (ids == null || ids.length == 0) {
         return new MatchNoDocsQuery();
      }
      List<BytesRef> terms = new ArrayList<BytesRef>();
      for (RTNID id : ids) {
         terms.add(new BytesRef(String.valueOf(id.getId())));
      }
      return new TermInSetQuery(LuceneIndex.F_ID, terms);
   }

   /**
    * @param dateType created, delivered, stored; storeDate and expireDate as the deletion jobs name them
    */
   private static String dateField(String dateType) {
      if ("storeDate".equals(dateType)) {
         return LuceneIndex.F_STORED;
      }
      if ("expireDate".equals(dateType)) {
         return LuceneIndex.F_EXPIRE;
      }
      if (LuceneIndex.F_CREATED.equals(dateType) || LuceneIndex.F_DELIVERED.equals(dateType) || LuceneIndex.F_STORED.equals(dateType)) {
         return dateType;
      }
      return LuceneIndex.F_RELDATE;
   }

   private static Query range(String field, long from, long to) {
      return LongPoint.newRangeQuery(field, from > 0 ? from : Long.MIN_VALUE, to > 0 ? to : Long.MAX_VALUE);
   }

   private static void addAnyOf(BooleanQuery.Builder query, String field, List<String> values) {
      if (values == null || values.isEmpty()) {
         return;
      }
      List<BytesRef> terms = new ArrayList<BytesRef>();
      for (String v : values) {
         terms.add(new BytesRef(String.valueOf(v)));
      }
      query.add(new TermInSetQuery(field, terms), BooleanClause.Occur.FILTER);
   }

   /**
    * One criterion of the search form on a field (unknown fields search all content; keyword
    * fields such as uuid and the status flags match the phrase exactly). "equals" and "!equals"
    * match the phrase as one exact phrase, "endswith" a word ending in it, other operators the
    * words of the phrase.
    */
   private Query fieldQuery(String type, String op, String phrase, boolean keepWildcards) {
      String field = TEXT_FIELDS.contains(type) || KEYWORD_FIELDS.contains(type) ? type : LuceneIndex.F_CONTENT;
      if ("endswith".equalsIgnoreCase(op) && getReversedFields().contains(field)) {
         String reversed = new StringBuilder(phrase.toLowerCase()).reverse().toString();
         return new WildcardQuery(new Term(LuceneIndex.REVERSED_PREFIX + field, reversed + "*"));
      }
      if ("equals".equals(op) || "!equals".equals(op)) {
         Query q = wordQuery(field, "\"" + phrase.replace("\"", "") + "\"", false);
         return q == null ? new MatchAllDocsQuery() : q;
      }
      return parse(field, phrase, true, false, keepWildcards);
   }

   /**
    * Parses a phrase as described in the class comment.
    */
   private Query parse(String field, String text, boolean defaultAnd, boolean allowFields, boolean wildcards) {
      List<String> words = split(text);
      boolean or = !defaultAnd || words.contains("OR") || words.contains("||");
      BooleanQuery.Builder builder = new BooleanQuery.Builder();
      boolean positive = false;
      for (String word : words) {
         if ("OR".equals(word) || "||".equals(word) || "AND".equals(word) || "&&".equals(word)) {
            continue;
         }
         boolean exclude = word.startsWith("-") && word.length() > 1;
         if (exclude) {
            word = word.substring(1);
         }
         String f = field;
         int colon = word.indexOf(':');
         if (allowFields && colon > 0) {
            String name = word.substring(0, colon);
            if (TEXT_FIELDS.contains(name) || KEYWORD_FIELDS.contains(name)) {
               f = name;
               word = word.substring(colon + 1);
            }
         }
         Query q = wordQuery(f, word, wildcards);
         if (q == null) {
            continue;
         }
         if (exclude) {
            builder.add(q, BooleanClause.Occur.MUST_NOT);
         } else {
            builder.add(q, or ? BooleanClause.Occur.SHOULD : BooleanClause.Occur.MUST);
            positive = true;
         }
      }
      if (!positive) {
         builder.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
      }
      return builder.build();
   }

   private Query wordQuery(String field, String word, boolean wildcards) {
      boolean quoted = word.length() > 1 && word.startsWith("\"") && word.endsWith("\"");
      if (quoted) {
         word = word.substring(1, word.length() - 1);
      }
      if (KEYWORD_FIELDS.contains(field)) {
         return new TermQuery(new Term(field, word));
      }
      if (!quoted && wildcards && (word.indexOf('*') >= 0 || word.indexOf('?') >= 0)) {
         return new WildcardQuery(new Term(field, word.toLowerCase()));
      }
      List<String> tokens = analyze(field, word);
      if (tokens.isEmpty()) {
         return null;
      }
      if (tokens.size() == 1) {
         return new TermQuery(new Term(field, tokens.get(0)));
      }
      PhraseQuery.Builder phrase = new PhraseQuery.Builder();
      for (String token : tokens) {
         phrase.add(new Term(field, token));
      }
      return phrase.build();
   }

   private List<String> analyze(String field, String text) {
      List<String> tokens = new ArrayList<String>();
      try {
         TokenStream ts = analyzer.tokenStream(field, text);
         try {
            CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
            ts.reset();
            while (ts.incrementToken()) {
               tokens.add(term.toString());
            }
            ts.end();
         } finally {
            ts.close();
         }
      } catch (IOException e) {
         // analyzing a string does no I/O
         throw new IllegalStateException(e);
      }
      return tokens;
   }

   /**
    * Splits on blanks, keeping "quoted phrases" together.
    */
   private static List<String> split(String text) {
      List<String> words = new ArrayList<String>();
      StringBuilder current = new StringBuilder();
      boolean inQuotes = false;
      for (char c : text.toCharArray()) {
         if (c == '"') {
            inQuotes = !inQuotes;
            current.append(c);
         } else if (Character.isWhitespace(c) && !inQuotes) {
            if (current.length() > 0) {
               words.add(current.toString());
               current.setLength(0);
            }
         } else {
            current.append(c);
         }
      }
      if (current.length() > 0) {
         words.add(current.toString());
      }
      return words;
   }
}
