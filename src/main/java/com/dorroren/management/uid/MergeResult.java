/*
 * Holds a MergeTask, a MergeResultCode and an info string exactly as passed to the constructor,
 * with no null checks. The fields cannot be reassigned, and toString shows all three.
 */
package com.dorroren.management.uid;

public class MergeResult
{
  private final MergeTask task;
  private final MergeResultCode code;
  private final String info;

  public MergeResult (MergeTask task, MergeResultCode code, String info)
  {
    super ();
    this.task = task;
    this.code = code;
    this.info = info;
  }

  public MergeTask getTask ()
  {
    return task;
  }

  /**
   * @return the code
   */
  public MergeResultCode getCode ()
  {
    return code;
  }

  /**
   * @return the info
   */
  public String getInfo ()
  {
    return info;
  }

  @Override
  public String toString ()
  {
    return "MergeResult [code=" + code + ", info=" + info + ", task=" + task + "]";
  }

}
