package com.dorroren.authenticate.ldap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LDAPParams {

	private final String host;
	private final int port;
	private final boolean ssl;
	private final String adminDN;
	private final String adminPass;
	private final boolean LDAPEnabled;
	private final String searchTop;
	private final List<String> relevantAttributes;
	private final int emailSystemType;

	public LDAPParams(String host, int port, String adminDN, String adminPass, boolean enabled, String searchTop, int emailSystemType, boolean ssl) {
		this.host = host;
		this.port = port;
		this.adminDN = adminDN;
		this.adminPass = adminPass;
		this.LDAPEnabled = enabled;
		this.searchTop = searchTop;
		this.emailSystemType = emailSystemType;
		this.relevantAttributes = buildRelevantAttributes(emailSystemType);
		this.ssl=ssl;
	}

	public String toString() {
		StringBuilder s=new StringBuilder();
		if (relevantAttributes != null) {
			s.append(relevantAttributes);
			s.append("]");
		}
		return "host="+host+",port="+port+",ssl="+ssl+",adminDN="+adminDN+",adminPass=****,enabled="+LDAPEnabled+",searchTop="+searchTop+",emailSystemType="+emailSystemType+",relevantAttribs="+s.toString();
	}


	public String getHost() {
		return host;
	}
	public int getPort() {
		return port;
	}
	public String getAdminDN() {
		return adminDN;
	}
	public String getAdminPass() {
		return adminPass;
	}
	public boolean isLDAPEnabled() {
		return LDAPEnabled;
	}
	public String getSearchTop() {
		return searchTop;
	}
	public List<String> getRelevantAttributes() {
		return new ArrayList<String>(relevantAttributes);
	}
	public static String buildSearchFilter(String pattern, String[] arguments) {
		for (int i=0;i<arguments.length;i++) {
			arguments[i] = escapeLDAPSearchFilter(arguments[i].trim());
		}
		return MessageFormat.format(pattern,(Object[]) arguments);
	}

	/*
	 * Replacement for all special characters in the ldap search syntax.... ie, not a supported way to write a string arguement in a LDAP search filter
	 */
	public static final String escapeLDAPSearchFilter(String filter) {
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<filter.length(); i++) {
			char curChar = filter.charAt(i);
			switch (curChar) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(curChar);
			}
		}
		return sb.toString();
	}

	private List<String> buildRelevantAttributes(int emailSystemType) {
		if (emailSystemType<0) {
			return new ArrayList<String>();
		}
		return Arrays.asList("GUID","mail","nGWObjectID");
	}



	public int getEmailSystemType() {
		return emailSystemType;
	}

	public boolean isSsl() {
		return ssl;
	}

	public static void main(String[] args) {
		String pattern="(&(objectClass=person)(mail={0}))";
		String[] arguments={"someone@mail.example"};
		System.out.println(LDAPParams.buildSearchFilter(pattern, arguments));
	}


}
