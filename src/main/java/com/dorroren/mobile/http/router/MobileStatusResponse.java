/*
 * Parses a router status reply, an XML list of code strings, into an object whose null list marks
 * an error. obtainResult trims the reply body and hands it to fromXml, turning any exception into
 * DEFAULT_ERROR, and callers then test isError or isInvalidTenantID.
 */
package com.dorroren.mobile.http.router;

import com.dorroren.http.HttpResponse;
import com.dorroren.utils.ErrorHandle;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileStatusResponse 
{
	public static final String INVALID_TENANT_ID = "TENANT_ID_INVALID";
	public static final MobileStatusResponse DEFAULT_ERROR = new MobileStatusResponse();
	
	private static final XStream xs = new XStream(new JDomDriver());
	static {
		xs.alias("MobileStatusResponse", List.class);
		xs.alias("code", String.class);
		// All types are denied first, then only null, primitives, lists and strings are allowed,
		// so XML naming any other class fails to deserialize.
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.allowTypeHierarchy(List.class);
		xs.allowTypes(new Class[] { String.class });
	} 
	
	private List<String> codeList;
	
	
	
	  /** Creates a new instance of MobileStatusResponse representing an error. */
    public MobileStatusResponse() 
    {
    	codeList = null;
    }
    public MobileStatusResponse(List<String> codeList) 
    {
    	this.codeList = new ArrayList<String>(codeList);
    }


    public List<String> getCodeList() 
    {
    	// An error instance yields a new empty list, while a valid one yields a read-only view of
    	// its own copy.
    	return codeList == null ? new ArrayList<String>() : Collections.unmodifiableList(codeList);
    }
    

    public void setCodeList(List<String> codeList) 
	{
		this.codeList = new ArrayList<String>(codeList);
	}
    public boolean isError()
    {
    	return codeList == null;
    }
    public boolean isInvalidTenantID()
    {
    	return codeList == null ? false : codeList.contains(INVALID_TENANT_ID);
    } 


	public static MobileStatusResponse fromXml(String xml) 
	{
		Object deserialized = xs.fromXML(xml);
		// A root that is not a list, or any element that is not a string, turns the whole reply
		// into DEFAULT_ERROR; an empty list gives a non-error response with no codes.
		if (!(deserialized instanceof List))
			return DEFAULT_ERROR;
		
		List lst = (List) deserialized;
		List<String> codeList = new ArrayList<String>();
		for (Object o : lst)
		{
			if (!(o instanceof String)) 
				return DEFAULT_ERROR;
			
			codeList.add((String) o);
		}
		
		return new MobileStatusResponse(codeList);
	}
	
	public static MobileStatusResponse obtainResult(HttpResponse hr)
	{


		MobileStatusResponse result = null;
		try
		{
			result = MobileStatusResponse.fromXml(hr.getResponseData().trim());
		}
		catch (Exception e)
		{
			try
			{
			ErrorHandle.reportError("hr " + hr + " converted to ERROR", e);
			}
			catch (Throwable t)
			{}
			result = MobileStatusResponse.DEFAULT_ERROR; 
		}

		return result;
	}
}
