/*
 * Collects search criteria as parallel type, operator and phrase lists plus a post-office scope,
 * then copies them onto an ISearchAjax in one call. addOption rejects any null argument before
 * adding, so the three lists stay the same length and index i of each forms one criterion.
 */
package com.dorroren.deletion;

import com.dorroren.search.ISearchAjax;

import java.util.ArrayList;
import java.util.List;

public class DeletionOptions {
  private final ArrayList<String> type = new ArrayList<>();
  private final ArrayList<String> op = new ArrayList<>();
  private final ArrayList<String> phrase = new ArrayList<>();
  private final List<String> poScope = new ArrayList<>();

  public void addPoScope(String domain, String po) {
    // Entries take the form domain.po; for example, domain "corp" and po "hq" give "corp.hq".
    poScope.add(domain + "." + po);
  }

  public void addOption(String ptype, String pop, String pphrase) {
    if (ptype == null || pop == null || pphrase == null) {
      throw new IllegalArgumentException("Null input detected");
    } else {
      type.add(ptype);
      op.add(pop);
      phrase.add(pphrase);
    }
  }

  private String[] getTypes() {
    return type.toArray(new String[type.size()]);
  }

  private String[] getOps() {
    return op.toArray(new String[op.size()]);
  }

  private String[] getPhrases() {
    return phrase.toArray(new String[phrase.size()]);
  }

  public void setSearchAjax(ISearchAjax sa) {
    sa.setPOScope(poScope);
    sa.setSearchType(getTypes());
    sa.setSearchOperator(getOps());
    sa.setSearchPhrase(getPhrases());
    // Every criterion is joined with "and": two criteria give {"and", "and"}, and no criteria give
    // an empty array.
    String[] searchConnector = new String[type.size()];
    for (int i = 0 ; i < searchConnector.length; i++)  searchConnector[i] = "and";
    sa.setSearchConnector(searchConnector);
  }


}
