/*
 * Plain mutable holder for one route's fields as the Routes tab shows them; every field starts
 * null and is filled only through the setters, and the port is kept as text rather than a number.
 */
package com.dallevel.mec.ui.model.Route;

import java.util.HashMap;

/**
 * A route as the Routes tab shows it.
 */
public class RouteModel {

	private String name;
	private String service;
	private String hostname;
	private String path;
	private String port;
	private HashMap<String, String> annotations;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public HashMap<String, String> getAnnotations() {
		return annotations;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes to that map show through
	 * getAnnotations.
	 */
	public void setAnnotations(HashMap<String, String> annotations) {
		this.annotations = annotations;
	}

}
