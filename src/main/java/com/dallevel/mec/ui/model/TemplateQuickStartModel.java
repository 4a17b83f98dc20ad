package com.dallevel.mec.ui.model;

import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * Quickstart Template Variable Setting Popup .
 * </pre>
 */
public class TemplateQuickStartModel {

	private String displayName;
	private String name;
	private String required;
	private String value;
	private String description;
	private String generate;

	/**
	 * The instance and the list are both static; every instance reads and writes the same list.
	 */
	private static TemplateQuickStartModel instance;

	private static List<TemplateQuickStartModel> list;

	public TemplateQuickStartModel() {
	}

	/**
	 * get TemplateQuickStartModel
	 * 
	 * @return
	 */
	public static TemplateQuickStartModel getInstance() {
		// getInstance() is what creates the list, so it must be called before initialize or
		// clearList, which use the list without checking it for null.
		if (instance == null)
			instance = new TemplateQuickStartModel();

		if (list == null)
			list = new ArrayList<TemplateQuickStartModel>();
		return instance;
	}

	/**
	 * get displayName
	 * 
	 * @return
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * set displayName
	 * 
	 * @param displayName
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * get name
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * set name
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * get required
	 * 
	 * @return
	 */
	public String getRequired() {
		return required;
	}

	/**
	 * set required
	 * 
	 * @param required
	 */
	public void setRequired(String required) {
		this.required = required;
	}

	/**
	 * get value
	 * 
	 * @return
	 */
	public String getValue() {
		return value;
	}

	/**
	 * set value
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * get description
	 * 
	 * @return
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * set description
	 * 
	 * @param description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * get generate
	 * 
	 * @return
	 */
	public String getGenerate() {
		return generate;
	}

	/**
	 * set generate
	 * @param generate
	 */
	public void setGenerate(String generate) {
		this.generate = generate;
	}

	/**
	 * get TemplateQuickStartModel list
	 * @return
	 */
	public List<TemplateQuickStartModel> getList() {
		return list;
	}

	/**
	 * set TemplateQuickStartModel list
	 * @param list
	 */
	public void setList(List<TemplateQuickStartModel> list) {
		TemplateQuickStartModel.list = list;
	}

	/**
	 * Loads the parameters of a template in the openshift project into the list
	 * @param path
	 * @param templateName
	 */
	public void initialize(String path, String templateName) {
		// The template is always looked up in the openshift namespace.
		String oc_cmd = path + " get template " + templateName + " -n  openshift -o json";
		String oc_result = OCUtil.getCmd(oc_cmd);
		// Unlike the other loaders, parse errors are not caught here and reach the caller.
		JSONObject obj = new JSONObject(oc_result);
		// Parameters are appended to the existing list, so clearList() must run first to avoid
		// duplicates across loads.
		JSONArray parameters = obj.getJSONArray("parameters");

		for (int i = 0; i < parameters.length(); i++) {
			TemplateQuickStartModel model = new TemplateQuickStartModel();
			JSONObject parameter = parameters.getJSONObject(i);
			// displayName and name are required keys; a parameter missing either throws and stops
			// the load part way.
			model.setDisplayName(parameter.getString("displayName"));
			model.setName(parameter.getString("name"));
			// The optional fields stay null when the key is absent or JSON null; required is kept
			// as "true" or "false".
			if (!parameter.isNull("required")) {
				model.setRequired(String.valueOf(parameter.getBoolean("required")));
			}
			if (!parameter.isNull("value")) {
				model.setValue(parameter.getString("value"));
			}
			if (!parameter.isNull("description")) {
				model.setDescription(parameter.getString("description"));
			}
			if (!parameter.isNull("generate")) {
				model.setGenerate(parameter.getString("generate"));
			}
			list.add(model);
		}
	}

	public void clearList() {
		list.clear();
	}
}
