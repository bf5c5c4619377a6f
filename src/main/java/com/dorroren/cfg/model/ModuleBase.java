package com.dorroren.cfg.model;

import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;

import java.util.HashSet;
import java.util.Set;

/**
 * Installed integration module: one instance of a mail system (moduleSubType holds the
 * MessagingSystemTypes ordinal) with its options.
 */
public class ModuleBase {
	private long id;
	private int moduleSubType;
	private String applicationInstance;
	private String friendlyName;
	private String moduleVersion;
	private long installDate;
	private int configured;
	private int exposed;
	private Set<ModuleOption> options = new HashSet<ModuleOption>();

	public ModuleBase() {
	}

	public ModuleBase(MessagingSystemTypes type, String applicationInstance) {
		this.moduleSubType = type.ordinal();
		this.applicationInstance = applicationInstance;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getModuleSubType() {
		return moduleSubType;
	}

	public void setModuleSubType(int moduleSubType) {
		this.moduleSubType = moduleSubType;
	}

	public String getApplicationInstance() {
		return applicationInstance;
	}

	public void setApplicationInstance(String applicationInstance) {
		this.applicationInstance = applicationInstance;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public String getModuleVersion() {
		return moduleVersion;
	}

	public void setModuleVersion(String moduleVersion) {
		this.moduleVersion = moduleVersion;
	}

	public long getInstallDate() {
		return installDate;
	}

	public void setInstallDate(long installDate) {
		this.installDate = installDate;
	}

	public int getConfigured() {
		return configured;
	}

	public void setConfigured(int configured) {
		this.configured = configured;
	}

	public int getExposed() {
		return exposed;
	}

	public void setExposed(int exposed) {
		this.exposed = exposed;
	}

	public Set<ModuleOption> getOptions() {
		return options;
	}

	public void setOptions(Set<ModuleOption> options) {
		this.options = options;
	}

	public void addOption(ModuleOption option) {
		option.setModule(this);
		options.add(option);
	}
}
