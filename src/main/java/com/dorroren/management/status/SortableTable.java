/*
 * Base for report tables: subclasses call appendHeader for each column and nextBackground once per
 * row, in output order.
 */
package com.dorroren.management.status;

import com.dorroren.search.table.Localizer;
import com.pelvidex.cfg.ASConfig;

public class SortableTable {

	protected final Localizer localizer;
	final protected OrderedTable params;
	protected String rowBgColor;

	public SortableTable(OrderedTable params, Localizer localizer){
		this.params = params;
		this.localizer = localizer;
		this.rowBgColor = this.params.getRowBackGround();
	}

	/**
	 * For an interactive view with a non-null href, the label links to href plus &order and &dir,
	 * and only the current sort column gets an arrow image; otherwise the cell holds the plain
	 * label.
	 */
	protected String appendHeader(String headerName, String headerValue, String nextDir, String currentDir, String href){

		String image = "";
		String link = null;
		if( this.params.isInteractive() && href != null ){
			image = ASConfig.getCfg().imagePath() + "/";
			if(headerValue.equals( this.params.getOrder() ) ){
				if("up".equals(currentDir)){
					image += "arrow_up_green.png";
				}else{
					image += "arrow_down_green.png";
				}
				image = "<img src=\"" +image + "\" />" ;
			}else{
				image = "";
			}
			if( href != null ){
				link = "<a style=\"text-decoration: none\" href=\"" + href + "&order=" + headerValue + "&dir=" + nextDir +"\">"+headerName+image+"</a>";
			}
		}else{
			link = headerName;
		}
	    return "<td>"+ link + "</td>";
	}

	/**
	 * Flips the class between statusfirst and statussecond and returns the new one; any other
	 * value becomes statusfirst, and rowBack must not be null.
	 */
	protected String nextBackground(){
		return rowBgColor = rowBgColor.equals("statusfirst")?"statussecond":"statusfirst";
	}
}
