package com.pelvidex.jobs.profile;

/**
 * One advanced filter rule of a job profile: category (e.g. "subject"), operator and phrase.
 */
public class AdvancedCriteria {

	private String category;
	private String operator;
	private String phrase;

	public AdvancedCriteria(String category, String operator, String phrase) {
		this.category = category;
		this.operator = operator;
		this.phrase = phrase;
	}
}
