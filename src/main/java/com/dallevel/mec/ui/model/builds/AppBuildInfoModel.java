/*
 * Holds the details of one build as plain strings for a build popup, with a getter and setter for
 * each field. No accessor converts, validates or defaults a value. Every field stays null until it
 * is set, and any formatting has to be done by the caller before the value is stored.
 */
package com.dallevel.mec.ui.model.builds;

/**
 * <pre>
 * Template Build Popup Model.
 * </pre>
 */
public class AppBuildInfoModel {
	private String appName;

	/**
	 * The count is kept as a string like every other field, so comparing or sorting counts or
	 * durations works on text unless the caller parses them first.
	 */
	private String buildCount;

	private String status;

	private String duration;

	private String createTime;

	/**
	 * This field is independent of createTime. Nothing here derives one from the other, so callers
	 * have to fill both.
	 */
	private String default_time;

	private String type;

	private String triggeredby;

	private String docker_image;

	private String source_type;

	private String source_repo;

	private String source_ref;

	private String commiter;

	private String output;

	private String pullsecret;

	/**
	 * This name is separate from appName, and the two are set independently.
	 */
	private String name;

	private String fromref;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBuildCount() {
		return buildCount;
	}

	public void setBuildCount(String buildCount) {
		this.buildCount = buildCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDefault_time() {
		return default_time;
	}

	public void setDefault_time(String default_time) {
		this.default_time = default_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTriggeredby() {
		return triggeredby;
	}

	public void setTriggeredby(String triggeredby) {
		this.triggeredby = triggeredby;
	}

	public String getDocker_image() {
		return docker_image;
	}

	public void setDocker_image(String docker_image) {
		this.docker_image = docker_image;
	}

	public String getSource_type() {
		return source_type;
	}

	public void setSource_type(String source_type) {
		this.source_type = source_type;
	}

	public String getSource_repo() {
		return source_repo;
	}

	public void setSource_repo(String source_repo) {
		this.source_repo = source_repo;
	}

	public String getSource_ref() {
		// Reading through this is the same as reading the field directly, as the other getters do.
		// It adds no behaviour.
		return this.source_ref;
	}

	public void setSource_ref(String source_ref) {
		this.source_ref = source_ref;
	}

	public String getCommiter() {
		return this.commiter;
	}

	public void setCommiter(String commiter) {
		this.commiter = commiter;
	}

	public String getOutput() {
		return this.output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getPullsecret() {
		return this.pullsecret;
	}

	public void setPullsecret(String pullsecret) {
		this.pullsecret = pullsecret;
	}

	public String getFromref() {
		return fromref;
	}

	public void setFromref(String fromref) {
		this.fromref = fromref;
	}
}
