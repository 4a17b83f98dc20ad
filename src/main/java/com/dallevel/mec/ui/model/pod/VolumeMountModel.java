package com.dallevel.mec.ui.model.pod;

/**
 * A volume, or a volume mounted in a container.
 */
public class VolumeMountModel {

	private String name;
	/**
	 * Applies to a mount in a container; for a pod's own volume it may stay null.
	 */
	private String mountPath;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMountPath() {
		return mountPath;
	}

	public void setMountPath(String mountPath) {
		this.mountPath = mountPath;
	}

}
