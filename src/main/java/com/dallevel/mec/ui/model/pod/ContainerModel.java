/*
 * Holds one container of a pod as plain fields: name, image, CPU and memory as text, and lists of
 * environment variables and volume mounts, all null until a setter fills them.
 */
package com.dallevel.mec.ui.model.pod;

import java.util.List;

/**
 * A container of a pod.
 */
public class ContainerModel {

	private String name;
	private String image;
	private String cpu;
	private String memory;
	/**
	 * Both lists are stored as passed, not copied; VolumeMountModel is the same type that PodModel
	 * uses for its volumes.
	 */
	private List<EnvironmentModel> envList;
	private List<VolumeMountModel> mountlist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCpu() {
		return cpu;
	}

	public void setCpu(String cpu) {
		this.cpu = cpu;
	}

	public String getMemory() {
		return memory;
	}

	public void setMemory(String memory) {
		this.memory = memory;
	}

	public List<EnvironmentModel> getEnvList() {
		return envList;
	}

	public void setEnvList(List<EnvironmentModel> envList) {
		this.envList = envList;
	}

	public List<VolumeMountModel> getMountlist() {
		return mountlist;
	}

	public void setMountlist(List<VolumeMountModel> mountlist) {
		this.mountlist = mountlist;
	}

}
