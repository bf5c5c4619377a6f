package com.dorroren.tagging;

import com.dorroren.dao.social.TagDef;

import java.util.Comparator;

/**
 * Orders tag definitions by name, ignoring case; definitions without a name come first.
 */
public class TagDefinitionNameSorter implements Comparator<TagDef> {
    public static final TagDefinitionNameSorter INSTANCE = new TagDefinitionNameSorter();

    private TagDefinitionNameSorter() {
    }

    public int compare(TagDef o1, TagDef o2) {
        String n1 = o1.getName() == null ? "" : o1.getName();
        String n2 = o2.getName() == null ? "" : o2.getName();
        return n1.compareToIgnoreCase(n2);
    }
}
