/*
 * Gathers the details of one service: name, cluster IP, type, hostname, session setting and
 * selectors as text, an annotation map, and the service's port and route lists. Callers fill it
 * through setters; it keeps their objects as given and derives nothing.
 */
package com.dallevel.mec.ui.model.service;

import java.util.HashMap;
import java.util.List;

/**
 * The details of one service.
 */
public class ServiceItemModel {

	private String name;
	private String clusterIP;
	private String type;
	private String hostname;
	private String session;
	private String selectors;
	/**
	 * Values are typed Object, unlike the String maps of the route and pod models, so readers must
	 * cast.
	 */
	private HashMap<String, Object> annotations;
	private List<PortModel> portList;
	/**
	 * Uses the RouteModel from this package, not the one in model.Route.
	 */
	private List<RouteModel> routeList;

	public void setName(String name) {
		this.name = name;
	}

	public String getClusterIP() {
		return clusterIP;
	}

	public void setClusterIP(String clusterIP) {
		this.clusterIP = clusterIP;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getSelectors() {
		return selectors;
	}

	public void setSelectors(String selectors) {
		this.selectors = selectors;
	}

	public HashMap<String, Object> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(HashMap<String, Object> annotations) {
		this.annotations = annotations;
	}

	public List<PortModel> getPortList() {
		return portList;
	}

	public void setPortList(List<PortModel> portList) {
		this.portList = portList;
	}

	public List<RouteModel> getRouteList() {
		return routeList;
	}

	public void setRouteList(List<RouteModel> routeList) {
		this.routeList = routeList;
	}

}
