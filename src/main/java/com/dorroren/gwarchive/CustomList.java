/*
 * Holds the custom field entries; getCustom creates the list on its first call, so it never
 * returns null.
 */
package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	CustomList
 * 		Custom Field list
 *
 */
public class CustomList {

    protected List<Custom> custom;

	public List<Custom> getCustom() {
        if (custom == null) {
            custom = new ArrayList<Custom>();
        }
        return this.custom;
    }


}
