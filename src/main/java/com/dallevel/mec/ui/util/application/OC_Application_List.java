/*
 * Runs oc for the application-creation flow. getTemplateModelList merges quickstart templates and
 * image stream tags from the openshift namespace into one list of TemplateModel entries.
 * changeToParmeterList turns a template's JSON parameters into ParameterModel objects.
 * createApplicationforQuickStart switches to the chosen project and then runs oc new-app with
 * those parameters, labels and an optional source secret.
 */
package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.model.ParameterModel;
import com.dallevel.mec.ui.model.TemplateModel;
import com.dallevel.mec.ui.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OC_Application_List {

	public static final String PARAMETERS = "parameters";
	public static final String LABELS = "labels";
	public static final String APP = "app";
	public static final String ADD = "add";
	public static final String DELETE = "delete";
	public static final String DATABASE_SERVICE_NAME = "databaseservicename";
	/**
	 * Resolved once when the class loads and shared by every command built here.
	 */
	private static final String oc_path = PathUtil.getOCHome();

	public static String createApplicationforQuickStart(String project, String templateName, List<ParameterModel> parameters, JSONObject labels, String secret) {
		String parameter = "";
		String label = "";
		// new-app acts on the current project, so the switch must run first; its output is not
		// checked.
		String cmd = oc_path + " project " + project;
		OCUtil.getCmd(cmd);
		for (ParameterModel model : parameters) {
			if (model.getValue() != null) {
				// Only parameters that carry a value are passed, so the others keep the template's
				// own defaults; e.g. name APP_NAME with value demo appends " -p APP_NAME=demo".
				parameter += " -p " + model.getName() + "=" + model.getValue();
				System.out.println("parameter : " + parameter);
			}
		}

		if (labels != null) {
			// Each label becomes " -l key=value"; a null labels object adds none.
			for (String key : labels.keySet())
				label += " -l " + key + "=" + labels.get(key);
			System.out.println("label : " + label);

		}
		String secret_cmd = "";
		// A null or blank secret adds no --source-secret flag.
		if (!StringUtils.isBlank(secret)) {
			secret_cmd = " --source-secret=" + secret;
		}
		// The template is always taken from the openshift namespace, as openshift/<templateName>.
		cmd = oc_path + " new-app openshift/" + templateName + " " + parameter + label + secret_cmd;
		System.out.println("cmd : " + cmd);
		String result = OCUtil.getCmd(cmd);
		System.out.println("QuickStart Application Generate Result : " + result);
		return result;
	}

	public static List<TemplateModel> getTemplateModelList() {
		List<TemplateModel> list = null;
		String path = PathUtil.getOCHome();
		String cmd = OCUtil.getCmd(path + " get is -n openshift -o json");
		if (!OCUtil.isJSONValid(cmd)) // oc failed or is not logged in: no templates
			return new ArrayList<TemplateModel>();
		JSONObject obj = new JSONObject(cmd);
		JSONArray array = obj.getJSONArray("items");
		String templateName = null;
		JSONArray tags = null;
		JSONObject annot = null;
		String version = null;
		String samplerepo = "";
		String description = "";
		String sampleref = "";
		String sampleContext = "";

		String quickCmd = OCUtil.getCmd(path + " get template -n openshift -o json");
		// If the template listing fails, the image stream result is discarded as well and an empty
		// list is returned.
		if (!OCUtil.isJSONValid(quickCmd))
			return new ArrayList<TemplateModel>();
		JSONObject quickObj = new JSONObject(quickCmd);

		JSONArray quickarray = quickObj.getJSONArray("items");
		String quicktemplateName = null;
		JSONObject quickmetaObj = null;
		JSONObject quickannot = null;
		JSONObject tag_obj = null;
		JSONObject spec = null;

		String quickdescription = "";
		String quicktags = "";
		String displayName = "";

		// The list is created only when both the template and the image stream arrays are
		// non-empty; otherwise the method returns null rather than an empty list.
		if (quickarray.length() > 0 && array.length() > 0) {
			list = new ArrayList();
			for (int i = 0; i < quickarray.length(); i++) {
				JSONObject item = quickarray.getJSONObject(i);
				quickmetaObj = item.getJSONObject("metadata");

				/******* set Name ******/
				displayName = "";
				// displayName is reset for each item, so a template without the display-name
				// annotation gets "" and not the previous template's value.
				if (!quickmetaObj.isNull("annotations") && !quickmetaObj.getJSONObject("annotations").isNull(OCUtil.OPENSHIFT_DISPLAYNAME)) {
					displayName = quickmetaObj.getJSONObject("annotations").getString(OCUtil.OPENSHIFT_DISPLAYNAME);
				}
				quicktemplateName = quickmetaObj.getString("name");
				
				// Templates whose name contains "jenkins" are left out of the list.
				if(!quicktemplateName.contains("jenkins")) {
				TemplateModel model = new TemplateModel();
				model.setName(quicktemplateName);
				model.setType("QUICKSTART");
				model.setDisplayName(displayName);

				/**** set annotation ***/
				if (!quickmetaObj.isNull("annotations")) {
					quickannot = quickmetaObj.getJSONObject("annotations");
					// optString yields "" for a missing key, so absent tags or description become
					// empty strings.
					quicktags = quickannot.optString("tags");
					quickdescription = quickannot.optString("description");
					model.setTags(quicktags);
					model.setDescription(quickdescription);
				}

				if (!item.isNull("parameters")) {
					model.setParameters(item.getJSONArray("parameters"));
				}
				if (!item.isNull("labels")) {
					model.setLabels(item.getJSONObject("labels"));
				}
				list.add(model);
			}

			}
			// Each tag of each image stream becomes its own "template" entry; e.g. stream nodejs
			// with tags 8 and 10 yields nodejs:8 and nodejs:10.
			for (int i = 0; i < array.length(); i++) {
				templateName = array.getJSONObject(i).getJSONObject("metadata").getString("name");

				spec = array.getJSONObject(i).getJSONObject("spec");
				if (!spec.isNull("tags")) {
					tags = spec.getJSONArray("tags");
					if (tags.length() > 0) {
						for (int j = 0; j < tags.length(); j++) {
							TemplateModel model = new TemplateModel();
							tag_obj = tags.getJSONObject(j);
							model.setType("template");
							
							// tags without annotations get no description or sample info
							annot = null;
							if (!tag_obj.isNull("annotations")) {
								annot = tag_obj.getJSONObject("annotations");
							}
							// A tag without a name leaves the model's name unset.
							if (!tag_obj.isNull("name")) {
								version = tag_obj.getString("name");
								model.setName(templateName + ":" + version);

							}
							if (annot != null && !annot.isNull("description")) {
								description = annot.getString("description");
								model.setDescription(description);
							}

							// getString throws JSONException when a value is not a string; the
							// exception is printed and the partly filled model is still added.
							try {
								if (annot != null && !annot.isNull("sampleRepo")) {
									samplerepo = annot.getString("sampleRepo");
									model.setSamplerepo(samplerepo);
								}
								if (annot != null && !annot.isNull("sampleContextDir")) {
									sampleContext = annot.getString("sampleContextDir");
									model.setSampleContextDir(sampleContext);
								}
								if (annot != null && !annot.isNull("sampleRef")) {
									sampleref = annot.getString("sampleRef");
									model.setSampleref(sampleref);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							list.add(model);
						}

					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns null for a null array; otherwise one ParameterModel per element, in array order,
	 * with any missing or null field left unset.
	 */
	public static List<ParameterModel> changeToParmeterList(JSONArray parameters) {
		List<ParameterModel> parameterList = null;
		JSONObject parameter = null;
		if (parameters != null) {
			parameterList = new ArrayList();
			for (int i = 0; i < parameters.length(); i++) {
				ParameterModel model = new ParameterModel();
				parameter = parameters.getJSONObject(i);

				if (!parameter.isNull("description")) {
					model.setDescription(parameter.getString("description"));
				}

				if (!parameter.isNull("displayName")) {
					model.setDisplayName(parameter.getString("displayName"));
				}

				if (!parameter.isNull("name")) {
					model.setName(parameter.getString("name"));
				}

				if (!parameter.isNull("required")) {
					// org.json's getBoolean accepts a boolean or the strings "true"/"false" and
					// throws JSONException otherwise.
					model.setRequired(parameter.getBoolean("required"));
				}

				if (!parameter.isNull("value")) {
					model.setValue(parameter.getString("value"));
				}
				parameterList.add(model);
			}
		}
		return parameterList;
	}
}
