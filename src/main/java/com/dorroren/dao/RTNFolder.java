package com.dorroren.dao;

import java.util.Set;

/**
 * A stored folder.
 */
public interface RTNFolder extends RTNContainer {

   Set<? extends RTNContainer> getChildFolders();
}
