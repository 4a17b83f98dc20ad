/*
 * Holds one container's status as plain strings: name, state reason, state time, ready flag and
 * restart count, each read and written through simple accessors; the empty constructor leaves all
 * of them null.
 */
package com.dallevel.mec.ui.model.pod;

public class ContainerStatusModel {

	private String name;
	private String state_reasen;
	private String state_time;
	private String ready;
	private String restart_count;
	
	public ContainerStatusModel() {
		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState_reasen() {
		return state_reasen;
	}

	public void setState_reasen(String state_reasen) {
		this.state_reasen = state_reasen;
	}

	public String getState_time() {
		return state_time;
	}

	public void setState_time(String state_time) {
		this.state_time = state_time;
	}

	public String getReady() {
		return ready;
	}

	public void setReady(String ready) {
		this.ready = ready;
	}

	public String getRestart_count() {
		return restart_count;
	}

	public void setRestart_count(String restart_count) {
		this.restart_count = restart_count;
	}
	
	
}
