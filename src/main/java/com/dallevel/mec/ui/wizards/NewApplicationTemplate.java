/*
 * Holds one template that the Create App wizard's first page shows as a button, with fields much
 * like TemplateModel's plus a trimname. Every field is null until set, and the JSON parameters and
 * labels are kept as the objects handed in, not copied.
 */
package com.dallevel.mec.ui.wizards;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A template shown as a button on the first page of the Create App wizard.
 */
public class NewApplicationTemplate {

	private String name;
	private String tags;
	private String description;
	private String type;
	/**
	 * A value separate from name that callers set themselves; nothing here derives it from name.
	 */
	private String trimname;
	/**
	 * Repository, ref and context directory together describe the sample source; each is a
	 * separate string, and nothing checks that they agree.
	 */
	private String samplerepo;
	private String sampleref;
	private String sampleContextDir;
	private JSONArray parameters;
	private JSONObject labels;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTrimname() {
		return trimname;
	}

	public void setTrimname(String trimname) {
		this.trimname = trimname;
	}

	public String getSamplerepo() {
		return samplerepo;
	}

	public void setSamplerepo(String samplerepo) {
		this.samplerepo = samplerepo;
	}

	public String getSampleref() {
		return sampleref;
	}

	public void setSampleref(String sampleref) {
		this.sampleref = sampleref;
	}

	public String getSampleContextDir() {
		return sampleContextDir;
	}

	public void setSampleContextDir(String sampleContextDir) {
		this.sampleContextDir = sampleContextDir;
	}

	public JSONArray getParameters() {
		return parameters;
	}

	public void setParameters(JSONArray parameters) {
		// Stored as given, so changes made through getParameters affect this template.
		this.parameters = parameters;
	}

	public JSONObject getLabels() {
		return labels;
	}

	public void setLabels(JSONObject labels) {
		this.labels = labels;
	}

}
