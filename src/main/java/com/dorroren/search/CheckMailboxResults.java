/*
 * Carries CheckMailbox paging state between requests: per-type counts, forwarded total, the next
 * page, the UID, the last page size and the overall total. getFromRequest rebuilds it from request
 * parameters, passing 0 as the fallback to stringToInt for each number. The counts array is copied
 * on the way in and on the way out, so no caller can change the stored counts.
 */
package com.dorroren.search;

import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.MetaNames;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

public final class CheckMailboxResults {
  private final int[]  iArray;
  private final int    forwarded;
  private final int    page;
  private final String uid;
  private final int    queryResultsSize;
  private final int    totalResults;

  /**
   * A new int array already holds zeros; its length is the number of item types, matching the
   * counters in CheckMailbox.process.
   */
  public static int[] getBlank() {
    int[] iArray = new int[MetaNames.itemTypeConstants.size()];
    Arrays.fill(iArray, 0);

    return iArray;
  }

  public static CheckMailboxResults getFromRequest(HttpServletRequest request, String uid) {
    String[] sArray = request.getParameterValues("iArray");

    int[] iArray;

    // When iArray values are posted, their count is used as given, so the array length follows the
    // request rather than the number of item types.
    if (sArray != null) {
      iArray = new int[sArray.length];

      for (int i = 0; i < iArray.length; i++) {
        iArray[i] = StringUtils.stringToInt(sArray[i], 0);
      }
    } else {
      // First page
      iArray = CheckMailboxResults.getBlank();
    }

    return new CheckMailboxResults(iArray,
        StringUtils.stringToInt(Parm.returnRequestMember(request, "forwarded"), 0),
        StringUtils.stringToInt(Parm.returnRequestMember(request, "page"), 0), uid,
        StringUtils.stringToInt(Parm.returnRequestMember(request, "querySize"), 0),
        StringUtils.stringToInt(Parm.returnRequestMember(request, "totalResults"), 0));

  }

  public CheckMailboxResults(int[] iArray, int forwarded, int page, String uid, int querySize,
      int totalResults) {
    // Copied so later changes to the caller's array do not reach the stored counts.
    this.iArray = iArray.clone();
    this.forwarded = forwarded;
    this.page = page;
    this.uid = uid;
    this.queryResultsSize = querySize;
    this.totalResults = totalResults;
  }

  public int[] getIArray() {
    // Returns a copy, so the stored counts cannot be changed through the returned array.
    return iArray.clone();
  }

  public int getForwarded() {
    return forwarded;
  }

  public int getPage() {
    return page;
  }

  public String getUid() {
    return uid;
  }

  public int getQueryResultsSize() {
    return queryResultsSize;
  }

  public int getTotalResults() {
    return totalResults;
  }
}
