package com.dorroren.confidential;

/**
 * One exception an owner grants to the confidentiality of their messages: a user (type 0, guid
 * is the user's mailbox UID) or a group (type 1, guid is the group id) may see them.
 */
public class ConfidentialRight {
  public static final int USER = 0;
  public static final int GROUP = 1;

  private final int type;
  private final String guid;

  public ConfidentialRight(int type, String guid) {
    this.type = type;
    this.guid = guid;
  }

  public int getType() {
    return type;
  }

  public String getGuid() {
    return guid;
  }

  @Override
  public String toString() {
    return "ConfidentialRight [type=" + type + ", guid=" + guid + "]";
  }
}
