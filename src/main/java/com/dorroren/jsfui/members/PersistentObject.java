/*
 * Declares the save, delete and load operations for a persistent object.
 */
package com.dorroren.jsfui.members;

public interface PersistentObject {

	void save();
	void delete();
	void load();

}
