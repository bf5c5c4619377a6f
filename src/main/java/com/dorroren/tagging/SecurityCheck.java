package com.dorroren.tagging;

/**
 * Outcome of a permission check for adding, editing or removing a tag definition: whether the
 * session has the right at all, and whether the definition in question is one it may act on.
 */
public class SecurityCheck {
    private final boolean passesSecurity;
    private final boolean matchesExtantItem;

    public SecurityCheck(boolean passesSecurity, boolean matchesExtantItem) {
        this.passesSecurity = passesSecurity;
        this.matchesExtantItem = matchesExtantItem;
    }

    public boolean isPassesSecurity() {
        return passesSecurity;
    }

    public boolean isMatchesExtantItem() {
        return matchesExtantItem;
    }

    @Override
    public String toString() {
        return "SecurityCheck [passesSecurity=" + passesSecurity + ", matchesExtantItem=" + matchesExtantItem + "]";
    }
}
