/*
 * Immutable value holding a member uid with a user type code and a scope code. The constructor
 * stores any int without checking it against the constants.
 */
package com.dorroren.management;

/**
 * Immutable.
 * 
 */
public final class DelJobMember {
    /**
     * Codes used for the userType argument.
     */
    public static final int UT_USER = 0;
    public static final int UT_DL = 1;
    public static final int UT_PO = 2;
    public static final int UT_EXDB = 3;

    /**
     * Codes used for the userScope argument.
     */
    public static final int US_INCLUDE = 0;
    public static final int US_EXCLUDE = 1;
    public static final int US_LITIGATION = 2;
    public static final int US_MBDELETE = 3;

    private final String UID;
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    final int userType;
    private final int userScope;

    public DelJobMember(String uid, int userType, int userScope) {
        UID = uid;
        this.userType = userType;
        this.userScope = userScope;
    }

    /**
     * @return the uID
     */
    public String getUID() {
        return UID;
    }

    /**
     * @return the userType
     */
    public int getUserType() {
        return userType;
    }

    /**
     * @return the userScope
     */
    public int getUserScope() {
        return userScope;
    }
    
    @Override
    public String toString() {
        return "uid=" + UID + ",userType=" + userType + ",userScope=" + userScope;
    }

}
