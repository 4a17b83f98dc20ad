/*
 * Collects what the Pods tab shows for one pod: status text such as readiness, restart policy,
 * age, IP and node, label and annotation maps, and lists of container statuses, init containers,
 * containers and volumes. It only stores what callers set; nothing is derived, parsed or checked,
 * and every field starts null.
 */
package com.dallevel.mec.ui.model.pod;

import java.util.HashMap;
import java.util.List;

/**
 * A pod as the Pods tab shows it.
 */
public class PodModel {

	private String name;
	/**
	 * Readiness is kept as a preformatted string, not as counts; this class does not compute it
	 * from the container statuses.
	 */
	private String ready;
	private String status;
	private String restartPolicy;
	/**
	 * Age is text supplied by the caller, not a timestamp, so it is not recomputed as time passes.
	 */
	private String age;
	private String podIP;
	private String nodeName;
	private String namespace;
	/**
	 * The label and annotation maps, like every collection here, are kept as passed, not copied.
	 */
	private HashMap<String, String> labels;
	private HashMap<String, String> annotations;
	private List<ContainerStatusModel> contatinerstatuses;
	/**
	 * Init containers and regular containers share ContainerModel but live in separate lists, so
	 * code that iterates only containers skips the init ones.
	 */
	private List<ContainerModel> initcontainers;
	private List<ContainerModel> containers;
	private List<VolumeMountModel> volumes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReady() {
		return ready;
	}

	public void setReady(String ready) {
		this.ready = ready;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRestartPolicy() {
		return restartPolicy;
	}

	public void setRestartPolicy(String restartPolicy) {
		this.restartPolicy = restartPolicy;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPodIP() {
		return podIP;
	}

	public void setPodIP(String podIP) {
		this.podIP = podIP;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public HashMap<String, String> getLabels() {
		return labels;
	}

	public void setLabels(HashMap<String, String> labels) {
		this.labels = labels;
	}

	public HashMap<String, String> getAnnotations() {
		return annotations;
	}

	public void setAnnotations(HashMap<String, String> annotations) {
		this.annotations = annotations;
	}

	public List<ContainerStatusModel> getContatinerstatuses() {
		return contatinerstatuses;
	}

	public void setContatinerstatuses(List<ContainerStatusModel> contatinerstatuses) {
		this.contatinerstatuses = contatinerstatuses;
	}

	public List<ContainerModel> getInitcontainers() {
		return initcontainers;
	}

	public void setInitcontainers(List<ContainerModel> initcontainers) {
		this.initcontainers = initcontainers;
	}

	public List<ContainerModel> getContainers() {
		return containers;
	}

	public void setContainers(List<ContainerModel> containers) {
		this.containers = containers;
	}

	public List<VolumeMountModel> getVolumes() {
		return volumes;
	}

	public void setVolumes(List<VolumeMountModel> volumes) {
		this.volumes = volumes;
	}

}
