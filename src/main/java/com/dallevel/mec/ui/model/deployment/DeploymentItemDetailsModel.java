/*
 * Gathers the details of one replication controller as text fields, a generic map and a list of
 * containers, all set by callers and null until then; it does no parsing of its own.
 */
package com.dallevel.mec.ui.model.deployment;

import java.util.HashMap;
import java.util.List;

/**
 * The details of one replication controller.
 */
public class DeploymentItemDetailsModel {

	private String status;
	private String dc;
	private String statusreason;
	private String selector_deploy;
	private String selector_dc;
	private String replicas;
	/**
	 * Values are typed Object, so a reader must cast each entry to whatever type the filler put
	 * in.
	 */
	private HashMap<String, Object> map;
	/**
	 * Same container type that DeploymentModel uses; the list passed to setContainerList is stored
	 * itself, not copied.
	 */
	private List<DeploymentContainerModel> containerList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDc() {
		return dc;
	}

	public void setDc(String dc) {
		this.dc = dc;
	}

	public String getStatusreason() {
		return statusreason;
	}

	public void setStatusreason(String statusreason) {
		this.statusreason = statusreason;
	}

	public String getSelector_deploy() {
		return selector_deploy;
	}

	public void setSelector_deploy(String selector_deploy) {
		this.selector_deploy = selector_deploy;
	}

	public String getSelector_dc() {
		return selector_dc;
	}

	public void setSelector_dc(String selector_dc) {
		this.selector_dc = selector_dc;
	}

	public String getReplicas() {
		return replicas;
	}

	public void setReplicas(String replicas) {
		this.replicas = replicas;
	}

	public HashMap<String, Object> getMap() {
		return map;
	}

	public void setMap(HashMap<String, Object> map) {
		this.map = map;
	}

	public List<DeploymentContainerModel> getContainerList() {
		return containerList;
	}

	public void setContainerList(List<DeploymentContainerModel> containerList) {
		this.containerList = containerList;
	}

}
