package com.dorroren.cfg.model;

/**
 * One line of a saved search (query is the name of the search) of a user.
 */
public class UserSql {
	private long id;
	private User user;
	private String query;
	private String category;
	private String searchType;
	private String searchOperator;
	private String searchPhrase;
	private String searchConnector;
	private int searchOrder;

	public UserSql() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getSearchOperator() {
		return searchOperator;
	}

	public void setSearchOperator(String searchOperator) {
		this.searchOperator = searchOperator;
	}

	public String getSearchPhrase() {
		return searchPhrase;
	}

	public void setSearchPhrase(String searchPhrase) {
		this.searchPhrase = searchPhrase;
	}

	public String getSearchConnector() {
		return searchConnector;
	}

	public void setSearchConnector(String searchConnector) {
		this.searchConnector = searchConnector;
	}

	public int getSearchOrder() {
		return searchOrder;
	}

	public void setSearchOrder(int searchOrder) {
		this.searchOrder = searchOrder;
	}
}
