package com.dorroren.message.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Criteria of an audit search and the HQL (alias "a" = Audit) built from them. Phrases are
 * matched case-insensitively as substrings of the field chosen by their search type ("userid",
 * "mailbox", "info", "ip"); the event constraint is matched against the record name.
 */
public class AuditQueryParams {

   private static final String[][] SORT_KEYS = { { "dt", "a.dt" }, { "actorUserid", "a.actorUserid" }, { "ip", "a.ip" },
         { "action", "a.action" }, { "jobname", "a.jobName" } };

   private String[] searchPhrase;
   private String eventConstraint;
   private String query;
   private final Vector<String> boundParameters = new Vector<String>();
   private final List<Object> parameterValues = new ArrayList<Object>();

   /**
    * @param uuidRestriction given HQL prefix "(a.targetUuid='..' or ...) and ", or ""
    */
   public AuditQueryParams(String[] searchPhrase, String[] searchType, long dateBegin, long dateEnd, int actionCount,
         ArrayList<String> actions, String eventConstraint, String uuidRestriction, String sortBy, String order) {
      this.searchPhrase = new String[searchPhrase == null ? 0 : searchPhrase.length];
      for (int i = 0; i < this.searchPhrase.length; i++) {
         this.searchPhrase[i] = scrub(searchPhrase[i]);
      }
      this.eventConstraint = scrub(eventConstraint);

      StringBuilder hql = new StringBuilder("from Audit a where ");
      if (uuidRestriction != null) {
         hql.append(uuidRestriction);
      }
      hql.append("a.dt >= ? and a.dt <= ?");
      bind(Long.valueOf(dateBegin));
      bind(Long.valueOf(dateEnd));

      // all actions selected: no constraint
      if (actions != null && actions.size() < actionCount) {
         hql.append(" and a.action in (");
         for (int i = 0; i < actions.size(); i++) {
            hql.append(i == 0 ? "?" : ",?");
            bind(actions.get(i));
         }
         if (actions.isEmpty()) {
            hql.append("''");
         }
         hql.append(")");
      }

      for (int i = 0; i < this.searchPhrase.length; i++) {
         String phrase = this.searchPhrase[i];
         String type = (searchType != null && i < searchType.length) ? searchType[i] : "";
         if (phrase.length() == 0) {
            continue;
         }
         String like = "%" + phrase.toLowerCase() + "%";
         if ("userid".equals(type)) {
            hql.append(" and lower(a.actorUserid) like ?");
            bind(like);
         } else if ("mailbox".equals(type)) {
            hql.append(" and lower(a.targetUserid) like ?");
            bind(like);
         } else if ("info".equals(type)) {
            hql.append(" and (lower(a.name) like ? or lower(a.jobName) like ?)");
            bind(like);
            bind(like);
         } else if ("ip".equals(type)) {
            hql.append(" and lower(a.ip) like ?");
            bind(like);
         }
      }

      if (this.eventConstraint.length() > 0) {
         hql.append(" and lower(a.name) like ?");
         bind("%" + this.eventConstraint.toLowerCase() + "%");
      }

      String sortColumn = SORT_KEYS[0][1];
      for (String[] key : SORT_KEYS) {
         if (key[0].equals(sortBy)) {
            sortColumn = key[1];
         }
      }
      String direction = "DESC".equalsIgnoreCase(order) ? "desc" : "asc";
      hql.append(" order by ").append(sortColumn).append(' ').append(direction).append(", a.id ").append(direction);
      query = hql.toString();
   }

   /** Trims a phrase and drops the characters LIKE treats as wildcards. */
   private static String scrub(String s) {
      if (s == null) {
         return "";
      }
      return s.replace("%", "").replace("_", "").trim();
   }

   private void bind(Object value) {
      parameterValues.add(value);
      boundParameters.add(String.valueOf(value));
   }

   public String[] getSearchPhrase() {
      return searchPhrase;
   }

   public String getEventConstraint() {
      return eventConstraint;
   }

   /** HQL with positional parameters. */
   public String getQuery() {
      return query;
   }

   /** The parameter values as text, in order. */
   public Vector<String> getBoundParameters() {
      return boundParameters;
   }

   List<Object> getParameterValues() {
      return parameterValues;
   }
}
