/*
 * Holds one image stream tag or quick-start template offered by the Create App wizard as plain
 * mutable fields, all null until set. The text fields describe the entry and its sample source
 * (repository, ref, context directory), while parameters and labels stay as the org.json values
 * handed in.
 */
package com.dallevel.mec.ui.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An image stream tag or a quick-start template offered by the Create App wizard.
 */
public class TemplateModel {

	private String name;
	private String type;
	private String displayName;
	private String tags;
	private String description;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTags() {
		return tags;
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

	public void setSampleContextDir(String sampleContextDir) {
		this.sampleContextDir = sampleContextDir;
	}

	public JSONArray getParameters() {
		return parameters;
	}

	public void setParameters(JSONArray parameters) {
		// Stores the given array itself, not a copy, so edits made through getParameters change
		// this model too.
		this.parameters = parameters;
	}

	public JSONObject getLabels() {
		return labels;
	}

	public void setLabels(JSONObject labels) {
		// Same as the parameters: the given object is kept, not copied.
		this.labels = labels;
	}

	/**
	 * The callers read the sample context directory under this name.
	 */
	public String getAmpleContextDir() {
		return sampleContextDir;
	}

}
