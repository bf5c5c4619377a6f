/*
 * Immutable set of options handed with each message to RenderRow.render: which recipient and date
 * columns to include, the browse mode, the row's even flag and the localizer for text.
 */
package com.dorroren.search.table;

public class RenderParams
{
	private final boolean includeRecipients;
	private final boolean includeBeginDate;
	private final boolean includeEndDate;
	private final int browseMode;
	private final boolean even;
	private final Localizer localizer;

	/**
	 * Note the argument order: localizer comes before even, unlike the field order.
	 */
	public RenderParams(boolean includeRecipients, boolean includeBeginDate,
			boolean includeEndDate, int browseMode, Localizer localizer, boolean even) {
		super();
		this.even = even;
		this.includeRecipients = includeRecipients;
		this.includeBeginDate = includeBeginDate;
		this.includeEndDate = includeEndDate;
		this.browseMode = browseMode;
		this.localizer = localizer;
	}
	/**
	 * @return the includeRecipients
	 */
	public boolean isIncludeRecipients() {
		return includeRecipients;
	}
	/**
	 * @return the includeBeginDate
	 */
	public boolean isIncludeBeginDate() {
		return includeBeginDate;
	}
	/**
	 * @return the includeEndDate
	 */
	public boolean isIncludeEndDate() {
		return includeEndDate;
	}
	public int getBrowseMode() {
		return browseMode;
	}
	/**
	 * Leaves out the localizer and the even flag, so two instances can print the same while
	 * rendering differently.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RenderParams [browseMode=")
				.append(browseMode)
				.append(", includeBeginDate=")
				.append(includeBeginDate)
				.append(", includeEndDate=")
				.append(includeEndDate)
				.append(", includeRecipients=")
				.append(includeRecipients)
				.append("]");
		return builder.toString();
	}
	public Localizer getLocalizer() {
		return localizer;
	}

	public boolean isEven(){
		return even;
	}
}
