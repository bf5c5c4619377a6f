/*
 * Describes one part of a message body: its raw bytes plus an id, content id, content type,
 * length, offset and hash, each set on its own. The getters for the optional fields put a default
 * in place of null, so a reader cannot tell an unset value from one set to the same empty or zero
 * value.
 */
package com.dorroren.gwarchive;

public class MessagePart {

    protected byte[] value;
    protected String id;
    protected String contentId;
    protected String contentType;
    protected Integer length;
    protected Integer offset;
    protected String hash;

    /**
     * Returns the stored array itself, so a change made through it or through the array passed to
     * setValue shows up in both.
     */
    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getContentId() {
        if (contentId == null) {
            return "";
        } else {
            return contentId;
        }
    }

    public void setContentId(String value) {
        this.contentId = value;
    }

    /**
     * An unset content type reads as "text/plain", and passing null to the setter brings that
     * default back.
     */
    public String getContentType() {
        if (contentType == null) {
            return "text/plain";
        } else {
            return contentType;
        }
    }

    public void setContentType(String value) {
        this.contentType = value;
    }

    /**
     * Unboxes to int, so an unset length reads as 0 rather than null.
     */
    public int getLength() {
        if (length == null) {
            return 0;
        } else {
            return length;
        }
    }

    public void setLength(Integer value) {
        this.length = value;
    }

    public int getOffset() {
        if (offset == null) {
            return 0;
        } else {
            return offset;
        }
    }

    public void setOffset(Integer value) {
        this.offset = value;
    }

    public String getHash() {
        if (hash == null) {
            return "";
        } else {
            return hash;
        }
    }

    public void setHash(String value) {
        this.hash = value;
    }

}
