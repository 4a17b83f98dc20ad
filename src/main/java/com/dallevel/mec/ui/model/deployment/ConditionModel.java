/*
 * Holds one row of a deployment config's history (name, status, trigger, creation time and replica
 * count), all as text set through the setters and null until then.
 */
package com.dallevel.mec.ui.model.deployment;

/**
 * A row of a deployment config's history.
 */
public class ConditionModel {

	private String name;
	private String status;
	private String trigger;
	private String created;
	/**
	 * Replica count kept as text, so no parsing or range check happens here.
	 */
	private String replicas;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTrigger() {
		return trigger;
	}

	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setReplicas(String replicas) {
		this.replicas = replicas;
	}

}
