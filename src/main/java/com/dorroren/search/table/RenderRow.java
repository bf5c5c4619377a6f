/*
 * Turns one message into its row text using the options in RenderParams.
 */
package com.dorroren.search.table;

import com.dorroren.dao.RTNMessage;

public interface RenderRow
{
	public String render(RTNMessage n, RenderParams p);
}
