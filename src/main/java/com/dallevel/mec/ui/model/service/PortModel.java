/*
 * Holds one port of a service (its name, port number, protocol and target port), all as strings
 * with no parsing and null until set.
 */
package com.dallevel.mec.ui.model.service;

/**
 * A port of a service.
 */
public class PortModel {

	private String name;
	private String port;
	private String protocol;
	/**
	 * Text, not a number; nothing checks that it is numeric.
	 */
	private String targetPort;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setTargetPort(String targetPort) {
		this.targetPort = targetPort;
	}

}
