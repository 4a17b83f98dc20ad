/*
 * Describes one container of a deployment config or replication controller through plain fields:
 * image and app name, a port list, and maps of environment variables and secrets.
 */
package com.dallevel.mec.ui.model.deployment;

import java.util.HashMap;
import java.util.List;

/**
 * A container of a deployment config or a replication controller.
 */
public class DeploymentContainerModel {

	private String imageName;
	private String appName;
	private List<String> ports;
	private HashMap<String, String> envMap;
	private HashMap<String, String> secretMap;

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public List<String> getPorts() {
		return ports;
	}

	public void setPorts(List<String> ports) {
		// The list is kept as passed in, not copied, and each port stays a string.
		this.ports = ports;
	}

	public HashMap<String, String> getEnvMap() {
		return envMap;
	}

	public void setEnvMap(HashMap<String, String> envMap) {
		this.envMap = envMap;
	}

	public HashMap<String, String> getSecretMap() {
		return secretMap;
	}

}
