package com.dallevel.mec.ui.model;

/**
 * A project of the cluster: its name and display name.
 */
public class ProjectModel {

	/**
	 * Both fields stay null until set, and nothing here checks that name is unique or not blank.
	 */
	private String name;
	private String displayName;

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

}
