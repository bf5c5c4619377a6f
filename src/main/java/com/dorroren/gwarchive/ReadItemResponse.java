/*
 * Pairs one Item with a Status; serializers wrap items in a Vector of these before writing them
 * out as XML.
 */
package com.dorroren.gwarchive;

public class ReadItemResponse {

    protected Item item;
    protected Status status;

    public Item getItem() {
        return item;
    }

    public void setItem(Item value) {
        this.item = value;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status value) {
        this.status = value;
    }

}
