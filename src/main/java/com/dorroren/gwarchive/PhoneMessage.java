/*
 * Extends Mail with the caller's name, company and phone number as text, plus a PhoneFlags object
 * holding the call markers.
 */
package com.dorroren.gwarchive;

public class PhoneMessage extends Mail {

    protected String caller;
    protected String company;
    protected String phone;
    protected PhoneFlags flags;

    public String getCaller() {
        return caller;
    }

    public void setCaller(String value) {
        this.caller = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    /**
     * Null until setFlags is called, because no empty PhoneFlags is created on demand.
     */
    public PhoneFlags getFlags() {
        return flags;
    }

    public void setFlags(PhoneFlags value) {
        this.flags = value;
    }

}
