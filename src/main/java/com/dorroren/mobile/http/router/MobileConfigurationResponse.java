/*
 * Stores a status code and a message as two strings, normally filled together from one
 * MobileConfigurationResponseType by setResponse. The three static instances are shared results
 * for no connection, not authorized and parse failure.
 */
package com.dorroren.mobile.http.router;

/**
 * Wire XML object for the Router's reply to a configuration transfer
 */
public class MobileConfigurationResponse {
	public static final MobileConfigurationResponse DEFAULT_ERROR;
	public static final MobileConfigurationResponse BAD_PASSWORD;

	public static final MobileConfigurationResponse BAD_PARSE;
	static {
		MobileConfigurationResponse r=null;
		r=new MobileConfigurationResponse();
		r.setResponse(MobileConfigurationResponseType.NOCONNECTION);
		DEFAULT_ERROR=r;
		
		r=new MobileConfigurationResponse();
		r.setResponse(MobileConfigurationResponseType.NOTAUTHORIZED);
		BAD_PASSWORD=r;

		r=new MobileConfigurationResponse();
		r.setResponse(MobileConfigurationResponseType.XML_PARSE_FAILED);
		BAD_PARSE=r;
	}
	public enum MobileConfigurationResponseType{
		XML_PARSE_FAILED("The Server Failed To Parse The XML"),
		DATA_STORE_FAILED("The DataStore failed to store the Configuration"),
		UNEXPECTED_ERROR("The server recieved an unexpected error please notify an admin"),
		OK("The configuration has been stored correctly"),
		NOCONNECTION("Couldnt connect to Router"),
		NOTAUTHORIZED("Not authorized");
		
		private final String text;
		private MobileConfigurationResponseType(String text){
			this.text=text;
		}
		public String getText() {
			return text;
		}
	}
	
	
	/**
	 * The capitalized field names match the Message and StatusCode element names that toString
	 * writes, and XStream uses field names as element names by default.
	 */
	private String Message;
	private String StatusCode;
	
	
	
	
	public void setResponse(MobileConfigurationResponseType response) {
		Message=response.getText();
		// StatusCode gets the constant's name, so OK gives StatusCode OK and Message The
		// configuration has been stored correctly.
		StatusCode=response.toString();
	}
	@Override
	public String toString() {
		// Values are inserted verbatim, so a null field prints as null.
		return "<MobileConfigurationResponse><Message>"+Message+"</Message>"+"<StatusCode>"+StatusCode+"</StatusCode></MobileConfigurationResponse>";
	}
	
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	
	
	
}
