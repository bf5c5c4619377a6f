package com.dorroren.cfg.model;

/**
 * Setting of a module, filed by category, sub category, group and type.
 */
public class ModuleOption {
	private long id;
	private ModuleBase module;
	private String category;
	private String subCategory;
	private String group;
	private String type;
	private String propertyName;
	private String propertyValue;
	private int propertyOrder;

	public ModuleOption() {
	}

	public ModuleOption(String category, String subCategory, String group, String type, String propertyName,
			String propertyValue) {
		this.category = category;
		this.subCategory = subCategory;
		this.group = group;
		this.type = type;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ModuleBase getModule() {
		return module;
	}

	public void setModule(ModuleBase module) {
		this.module = module;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public int getPropertyOrder() {
		return propertyOrder;
	}

	public void setPropertyOrder(int propertyOrder) {
		this.propertyOrder = propertyOrder;
	}
}
