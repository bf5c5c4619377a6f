/*
 * Lets a UI load, list, save and delete profiles for one messaging system without knowing profile
 * internals. Each method derives the profile type from the system, builds a Profile sized by the
 * number of message types, and calls its database methods.
 */
package com.dorroren.management.auto;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Profile;
import com.dorroren.search.table.NullLocalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The purpose of this class is to help facilitate expanding profiles from a UI.
 * 
 * The data types involved in expanding a profile are complex, thus often times this complexity can be encapsulated in
 * a method here.
 */
public class ProfileDrone {
	private final MessagingSystemTypes system;

	public ProfileDrone(MessagingSystemTypes system) {
		this.system = system;
	}

	
	public Map<String,Object> load(String profileID) {
	
		int profileType = getType();
		
		// The second argument is the count of entries in Profile.getMsgtype().
		Profile myProfile = new Profile(profileType, Profile.getMsgtype().length);
		
		myProfile.setProfileID(profileID);
		myProfile.loadFromDB(NullLocalizer.instance);
		
		return SetupDrone.convertBean(Profile.class, myProfile);
	}
	
	/**
	 * Delegates to Profile.grabAllProfiles with the profile type and the given pattern.
	 */
	public List<String> getList(String pattern){
		
		int profileType = getType();
		Profile myProfile = new Profile(profileType, Profile.getMsgtype().length);
		
		return myProfile.grabAllProfiles(profileType, pattern);
	}
	
	/**
	 * The new ID is written into the caller's map, while the old ID is passed to saveToDB
	 * separately.
	 */
	public String save(Map<String,Object> map, String oldProfileID, String newProfileID) {
		//Profile
		int profileType = getType();
		
		map.put("ProfileID", newProfileID);
		
		Profile myProfile = new Profile(profileType, Profile.getMsgtype().length);
		myProfile.loadFromMap(map);
		return myProfile.saveToDB(oldProfileID, NullLocalizer.instance);
	}
	
	public String delete(String profileID) {
		//Profile
		int profileType = getType();
		
		Profile myProfile = new Profile(profileType, Profile.getMsgtype().length);
		myProfile.setProfileID(profileID);
		
		return myProfile.deleteFromDB(NullLocalizer.instance);
	}
	
	/**
	 * Maps the application type to a job type first, then maps that job type to a profile type.
	 */
	private int getType() {
		return ManagementUtil.getAppropriateProfileTypeForJobType(
				ManagementUtil.getAppropriateJobTypeForApplicationType(system));
	}
	
	
	
	
	
	/**
	 * Default settings a UI can start a profile map from.
	 */
	public Map<String,Object> getCommonMapping(){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("dontstubNonMail","true");
		map.put("enableArchive","true");
		map.put("enableStub", "false");
		map.put("includeUsers","true");
		map.put("includeResources","true");
		map.put("itemstoreFlag","true");
		return map;
	}
}
