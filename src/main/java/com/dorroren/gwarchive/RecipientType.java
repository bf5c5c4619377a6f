/*
 * Fixed set of six recipient kinds, each a shared constant that wraps its name, which also acts as
 * an XStream single-value converter for its own class.
 */
package com.dorroren.gwarchive;

import com.thoughtworks.xstream.converters.basic.AbstractSingleValueConverter;

public class RecipientType extends AbstractSingleValueConverter {

    /**
     * Uses equals, so only RecipientType itself matches and subclasses do not.
     */
    public boolean canConvert(Class clazz) {
        return clazz.equals(RecipientType.class);
    }

    /**
     * Wraps the text as given in a new instance, and unlike fromValue it neither checks the name
     * nor returns a shared constant.
     */
    public Object fromString(String value) {
        return new RecipientType(value);
    }

    public String toString() {
        return value;
    }

    public static final RecipientType USER = new RecipientType("USER");
    public static final RecipientType RESOURCE = new RecipientType("RESOURCE");
    public static final RecipientType PERSONAL_GROUP = new RecipientType("PERSONAL_GROUP");
    public static final RecipientType SYSTEM_GROUP = new RecipientType("SYSTEM_GROUP");
    public static final RecipientType PERSONAL_GROUP_MEMBER = new RecipientType("PERSONAL_GROUP_MEMBER");
    public static final RecipientType SYSTEM_GROUP_MEMBER = new RecipientType("SYSTEM_GROUP_MEMBER");
    private final String value;

    /**
     * Package-private, so outside code gets instances only from the constants, fromValue or
     * fromString.
     */
    RecipientType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the six names case-sensitively and returns the shared constant; any other text,
     * lower case included, falls back to USER, and null throws NullPointerException.
     */
    public static RecipientType fromValue(String v) {
        if (v.equals("USER"))
            return USER;
        else if (v.equals("RESOURCE"))
            return RESOURCE;
        else if (v.equals("PERSONAL_GROUP"))
            return PERSONAL_GROUP;
        else if (v.equals("SYSTEM_GROUP"))
            return SYSTEM_GROUP;
        else if (v.equals("PERSONAL_GROUP_MEMBER"))
            return PERSONAL_GROUP_MEMBER;
        else if (v.equals("SYSTEM_GROUP_MEMBER"))
            return SYSTEM_GROUP_MEMBER;
        else
            return USER;
    }

}
