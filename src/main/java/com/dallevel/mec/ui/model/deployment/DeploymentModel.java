/*
 * Holds one deployment config as the Deployments tab shows it: identity and status text, the
 * rollout strategy settings, and the list of its containers. Every value, numbers and durations
 * included, is kept as the text the caller supplies, so nothing here parses, checks ranges or
 * converts units; each field stays null until its setter runs.
 */
package com.dallevel.mec.ui.model.deployment;

import java.util.List;

/**
 * A deployment config as the Deployments tab shows it.
 */
public class DeploymentModel {

	private String name;
	private String lastVersion;
	private String status;
	private String created;
	private String annotation;
	private String selectors;
	/**
	 * Replica count as text; a consumer that needs a number must parse it and handle null or
	 * non-numeric values itself.
	 */
	private String replicas;
	private String strategy;
	/**
	 * The strategy settings from timeout to updatePeriod are plain strings, stored exactly as
	 * supplied without validation.
	 */
	private String timeout;
	private String interval;
	private String maxSurge;
	private String maxunavailable;
	private String updatePeriod;
	private List<DeploymentContainerModel> containerList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getSelectors() {
		return selectors;
	}

	public void setSelectors(String selectors) {
		this.selectors = selectors;
	}

	public String getReplicas() {
		return replicas;
	}

	public void setReplicas(String replicas) {
		this.replicas = replicas;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getMaxSurge() {
		return maxSurge;
	}

	public void setMaxSurge(String maxSurge) {
		this.maxSurge = maxSurge;
	}

	public String getMaxunavailable() {
		return maxunavailable;
	}

	public void setMaxunavailable(String maxunavailable) {
		this.maxunavailable = maxunavailable;
	}

	public String getUpdatePeriod() {
		return updatePeriod;
	}

	public void setUpdatePeriod(String updatePeriod) {
		this.updatePeriod = updatePeriod;
	}

	public List<DeploymentContainerModel> getContainerList() {
		return containerList;
	}

	public void setContainerList(List<DeploymentContainerModel> containerList) {
		// Stored as given, not copied, so later changes to the passed list appear here.
		this.containerList = containerList;
	}

}
