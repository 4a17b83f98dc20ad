package com.dallevel.mec.ui.bean;

/**
 * A row of a location check table: location, items and check mark.
 */
public class MECLocationCheckBean {

	private String location;
	private String items;
	/**
	 * The check column of the row; its getter keeps the same spelling, getCkeck.
	 */
	private String ckeck;

	public String getLocation() {
		return location;
	}

	public String getItems() {
		return items;
	}

	public String getCkeck() {
		return ckeck;
	}

}
