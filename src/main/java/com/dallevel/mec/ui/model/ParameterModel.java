/*
 * Holds one parameter of a quick-start template as plain mutable fields; it has no logic, so every
 * text field stays null and required stays false until a setter runs.
 */
package com.dallevel.mec.ui.model;

/**
 * A parameter of a quick-start template.
 */
public class ParameterModel {

	private String name;
	private String displayName;
	private String description;
	private String value;
	/**
	 * Defaults to false, so a parameter counts as optional until setRequired(true) is called.
	 */
	private boolean required;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

}
