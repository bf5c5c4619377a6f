package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	CategoryRefList
 * 		Item Category list
 *
 * 		category
 * 			Category entry
 *		primary
 *			Primary Category entry
 *
 */
public class CategoryRefList {

    protected List<String> category;
    /**
     * Not checked to be one of the entries in the category list.
     */
    protected String primary;
    
	/**
	 * Creates the list on first access and returns the live list, so additions by the caller are
	 * kept.
	 */
	public List<String> getCategory() {
        if (category == null) {
            category = new ArrayList<String>();
        }
        return this.category;
    }

    /**
     * Returns the value of the primary property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPrimary() {
        return primary;
    }

    /**
     * Sets the value of the primary property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPrimary(String value) {
        this.primary = value;
    }

}
