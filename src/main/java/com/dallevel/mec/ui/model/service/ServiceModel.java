/*
 * Holds one row of the service list: name, cluster and external IP, ports and age, each a plain
 * string with no parsing and null until set.
 */
package com.dallevel.mec.ui.model.service;

/**
 * A row of the service list.
 */
public class ServiceModel {

	private String name;
	private String clusterIP;
	private String externalIP;
	/**
	 * Holds every port in one string, unlike the PortModel list that ServiceItemModel keeps.
	 */
	private String ports;
	private String age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClusterIP() {
		return clusterIP;
	}

	public void setClusterIP(String clusterIP) {
		this.clusterIP = clusterIP;
	}

	public String getExternalIP() {
		return externalIP;
	}

	public void setExternalIP(String externalIP) {
		this.externalIP = externalIP;
	}

	public String getPorts() {
		return ports;
	}

	public void setPorts(String ports) {
		this.ports = ports;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

}
