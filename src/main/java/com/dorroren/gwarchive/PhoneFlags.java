/*
 * Bundles seven independent yes/no markers for a phone message, each a nullable Boolean with a
 * plain getter and setter.
 */
package com.dorroren.gwarchive;

public class PhoneFlags {

    /**
     * No flag has a default, so all seven start as null.
     */
    protected Boolean called;
    protected Boolean pleaseCall;
    protected Boolean willCall;
    protected Boolean returnedYourCall;
    protected Boolean wantsToSeeYou;
    protected Boolean cameToSeeYou;
    /**
     * Urgent is kept apart from the call-back flags, so any mix of markers may be set together.
     */
    protected Boolean urgent;

    /**
     * Returns the wrapper, so an unset flag is null rather than false, and assigning it to a
     * boolean then throws NullPointerException.
     */
    public Boolean isCalled() {
        return called;
    }

    public void setCalled(Boolean value) {
        this.called = value;
    }

    public Boolean isPleaseCall() {
        return pleaseCall;
    }

    public void setPleaseCall(Boolean value) {
        this.pleaseCall = value;
    }

    public Boolean isWillCall() {
        return willCall;
    }

    public void setWillCall(Boolean value) {
        this.willCall = value;
    }

    public Boolean isReturnedYourCall() {
        return returnedYourCall;
    }

    public void setReturnedYourCall(Boolean value) {
        this.returnedYourCall = value;
    }

    public Boolean isWantsToSeeYou() {
        return wantsToSeeYou;
    }

    public void setWantsToSeeYou(Boolean value) {
        this.wantsToSeeYou = value;
    }

    public Boolean isCameToSeeYou() {
        return cameToSeeYou;
    }

    public void setCameToSeeYou(Boolean value) {
        this.cameToSeeYou = value;
    }

    public Boolean isUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean value) {
        this.urgent = value;
    }

}
