/*
 * Compares devices and narrows a device list in place by email prefix. Matching ignores case.
 */
package com.dorroren.mobile.management.devices;

import com.dorroren.dao.Device;
import com.dorroren.dao.DeviceProperty;
import com.dorroren.utils.StringUtils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DeviceSorter implements Comparator<Device>
{

	@Override
	public int compare(Device o1, Device o2)
	{
		return 0;
	}
	
	/**
	 * Keeps devices with no properties, with no email property, or with an empty email. It removes
	 * only those whose first email property does not start with the lowercased discriminator. For
	 * example, "Jo" keeps john@x and removes amy@x. An empty or null discriminator leaves the list
	 * unchanged.
	 */
	public void filter(final String discriminatorInput, List<Device> devices)
	{
	  if(StringUtils.isEmpty(discriminatorInput)) return;
	  String discriminator = discriminatorInput.toLowerCase();
	  
	  Iterator<Device> it = devices.iterator();
	  while(it.hasNext())
	  {
	    Device d = it.next();
	    Set<DeviceProperty> dp = d.getProperties();
	    if(dp == null || dp.isEmpty()) continue;
	    for(DeviceProperty deviceProperty : dp)
	    {
	      if("email".equals(deviceProperty.getPropertyName()))
	      {
	        String email = deviceProperty.getPropertyValue();
	        if(StringUtils.isEmpty(email)) break;
	          
	        email = email.toLowerCase();  
	          
	        if(!email.startsWith(discriminator)) it.remove();
	        break;
	      }
	    }
	  }
	  
	  
	}
}
