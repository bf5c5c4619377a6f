/*
 * Holds the sort column key, the sort direction, the starting row CSS class and the interactive
 * flag for a report table; all of them are set once in the constructor and only read afterwards.
 */
package com.dorroren.management.status;

public class OrderedTable {

	protected final String order;
	protected final String dir;
	protected final boolean interactive;
	protected final String rowBackGround;
	public OrderedTable(String orderBy, String dir, String rowBack, boolean interactive){
		this.order = orderBy;
		this.dir = dir;
		this.interactive = interactive;
	    this.rowBackGround = rowBack;
	}

	public boolean isInteractive(){
		return this.interactive;
	}

	public String getRowBackGround(){
		return this.rowBackGround;
	}

	public String getOrder(){
		return this.order;
	}

	public String getDir(){
		return this.dir;
	}
}
