/*
 * Extends NameAndEmail with a DistributionType and a RecipientType, both null until set.
 */
package com.dorroren.gwarchive;

public class Recipient extends NameAndEmail {

    protected DistributionType distType;
    protected RecipientType recipType;

    public DistributionType getDistType() {
        return distType;
    }

    public void setDistType(DistributionType value) {
        this.distType = value;
    }

    /**
     * May be null; when the type must be built from text, RecipientType.fromValue falls back to
     * USER.
     */
    public RecipientType getRecipType() {
        return recipType;
    }

    public void setRecipType(RecipientType value) {
        this.recipType = value;
    }

}
