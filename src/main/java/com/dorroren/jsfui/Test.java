/*
 * Session-scoped JSF bean that holds a user name and builds a greeting from it, returning an empty
 * greeting until a non-empty name is set.
 */
package com.dorroren.jsfui;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

@ManagedBean
@SessionScoped
public class Test implements Serializable {

	private static final long serialVersionUID = 585L;

	private String userName = "";
	
	public String getGreeting() {
		if (userName.length() == 0) {
			return "";
		}
		return " bbb " + userName;
	}
	
	public String getUserName() {
		return userName;
	}
	
	public void setUserName(String newValue) {
		this.userName = newValue;
	}
	
}
