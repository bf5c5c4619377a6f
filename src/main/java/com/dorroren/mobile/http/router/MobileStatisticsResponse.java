/*
 * Carries a router status code and a private copy of named statistic values, which getValue reads
 * back by key; main builds a sample and prints it as XML.
 */
package com.dorroren.mobile.http.router;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MobileStatisticsResponse 
{
	private final StatusCode code; 
	private final Map<String, String> results = new HashMap<String, String>();

	public enum StatusCode
	{
		ok, 
		error,
		authenticationfailure,
		baddeviceid       
	}

	/**
	 * Copies each entry into the object's own map, so later changes to the caller's map are not
	 * seen; a null map throws NullPointerException.
	 */
	public MobileStatisticsResponse(StatusCode code, Map<String, String> results)
	{
		this.code = code;
		Set<Map.Entry<String, String>> entries = results.entrySet();
		for (Map.Entry<String, String> entry : entries)
		{
			this.results.put(entry.getKey(), entry.getValue());
		}
	}
   public String getValue(String key)
   {
	   // Returns null for a key that was not supplied.
	   return results.get(key);
   }
	
	
	@Override
	public String toString() {
		return "MobileStatisticsResponse [code=" + code + ", results="
				+ results + "]";
	}

	public StatusCode getCode() {
		return code;
	}
	
	
	public static void main(String[] args)
	{
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("totalErrors", "25");
		map.put("totalMessages", "32923929");
		map.put("errorsToday", "3");
		map.put("messagesToday", "3939");
		MobileStatisticsResponse r = new MobileStatisticsResponse(MobileStatisticsResponse.StatusCode.ok, map);
		System.out.println(MobileHttp.getXS().toXML(r));
	}
}
