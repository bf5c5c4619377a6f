/*
 * Offers the storage engines for a JSF selection as a map from localized title to engine name,
 * plus per-engine form fields. The constructor fills the map once from StorageConfigFactory's
 * engine list, looking up each title in the storage message bundle. The per-engine getters return
 * constants and read no stored configuration.
 */
package com.dorroren.jsfui.handlers;

import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.dao.Partition;
import com.dorroren.jsfui.localization.Messages;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.faces.bean.ManagedBean;

@ManagedBean
public class StorageHandler implements Serializable {

	private static final long serialVersionUID = 5346615227533416422L;

	/**
	 * Insertion order follows the factory's engine list; two engines with the same localized title
	 * would leave only the later engine under that key.
	 */
	private Map<String, String> engines;// localized title -> engine name

	public StorageHandler() {
		populateEngines();
	}

	private void populateEngines() {
		engines = new LinkedHashMap<String, String>();

		String myEngines[] = StorageConfigFactory.getEngineList();

		for (int i = 0; i < myEngines.length; i++) {
			//localized version
			String title = Messages
					.getString("com.dorroren.jsfui.localization.storage", myEngines[i] + "Title", new String[0]);
			// The bundle key is the engine name plus "Title", e.g. engine "disk" is looked up as
			// "diskTitle".
			engines.put(title, myEngines[i]);
		}

	}

	public Map<String, String> getEngines() {
		return engines;

	}

	public List<Partition> getStandardPartitions() {
		return null;
	}

	public void addStandardPartition() {
	}

	public void deleteStandardPartitionMember(Partition member) {
	}

	public String getStandardStoragePath() {
		return "this-test/path/";
	}

	public boolean isStandardStoreDBCapable() {
		return true;
	}

	//now fill out each type.
	public String getLivelinkServer() {
		return "llhost";
	}

	public Integer getLivelinkPort() {
		return 100;
	}

	public String getLivelinkAdmin() {
		return "lluser";
	}

	public String getLivelinkPass() {
		return "#@(*$@(#";
	}

	public String getLivelinkPath() {
		return "llpath";
	}

	public Boolean getLivelinkUseHTTP() {
		return Boolean.TRUE;
	}

	public Boolean getLivelinkTranslateFolders() {
		return Boolean.FALSE;
	}

	public Boolean getLivelinkPrependHeaders() {
		return Boolean.TRUE;
	}

	public String getLivelinkLanguage() {
		return "en";
	}

	/**
	 * A new array is built on every call, so callers may change it freely.
	 */
	public String[] getLivelinkLanguages() {
		return new String[] { "en", "de" };
	}

	public Boolean getLivelinkSetCategory() {
		return Boolean.TRUE;
	}

	public Boolean getLivelinkSetComment() {
		return Boolean.TRUE;
	}

	public Boolean getLivelinkDebugProxy() {
		return Boolean.FALSE;
	}

	//Centera

	public String getCenteraServer() {
		return "localhost";
	}

	public String getCenteraUser() {
		return "cuser";
	}

	public String getCenteraAuthMethod() {
		return "anon";
	}

	public String getCenteraPass() {
		return "#@$(*@#";
	}

	public String getCenteraPEAPath() {
		return "/pea/pod/";
	}

	//HCAP
	public String getHCAPHostname() {
		return "localhost";
	}

	public Integer getHCAPPort() {
		return 1250;
	}

	public String getHCAPProtocol() {
		return "HTTP";
	}

	public String getHCAPBasePath() {
		return "/hcap/base";
	}

	//NetApp

	public Boolean getNetappEnableSnaplock() {
		return Boolean.TRUE;
	}

	public String getNetappServer() {
		return "localhost";
	}

	public Integer getNetappPort() {
		return 12312;
	}

	public String getNetappAdmin() {
		return "adminuser";
	}

	public String getNetappPass() {
		return "@#*$";
	}

	public String getNetappBasePath() {
		return "/netapp/base/path";
	}

	//Caringo

	public String getCaringoConfType() {
		return "static";
	}

	public String getCaringoHostname() {
		return "localhost";
	}

	public String getCaringoClustername() {
		return "cluster2";
	}

	public Integer getCaringoPort() {
		return 1337;
	}

	public Integer getCaringoReplicas() {
		return 1;
	}

	//Amazon
	public String getAmazonAccessKeyId() {
		return "AMAZON_ACCESS_KEY_ID";
	}

	public String getAmazonSecretKeyId() {
		return "AMAZON_SECRET_KEY";
	}

	public String getAmazonCustomerDomain() {
		return "customer.example";
	}

	//Azure

	public String getAzureProtocol() {
		return "HTTPS";
	}

	public String getAzureAccountName() {
		return "micro1";
	}

	public String getAzureAccountKey() {
		return "AZURE_ACCOUNT_KEY";
	}

	public Integer getAzureTimeoutMS() {
		return 10000;
	}

	public Integer getAzureConcurrentRequests() {
		return 15;
	}

}
