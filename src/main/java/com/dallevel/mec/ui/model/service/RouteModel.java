/*
 * Describes a route leading to a service with plain string fields; it shares its simple name with
 * model.Route.RouteModel but is a separate type, so imports must pick the right package.
 */
package com.dallevel.mec.ui.model.service;

/**
 * A route that leads to a service.
 */
public class RouteModel {

	private String name;
	private String hostname;
	private String targetPort;
	private String service;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public String getTargetPort() {
		return targetPort;
	}

	public void setTargetPort(String targetPort) {
		this.targetPort = targetPort;
	}

	public void setService(String service) {
		this.service = service;
	}

}
