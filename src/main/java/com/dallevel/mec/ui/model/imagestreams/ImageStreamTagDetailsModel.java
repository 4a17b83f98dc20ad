/*
 * Runs the oc command-line tool to fetch one image stream tag as JSON and copies selected parts of
 * its image metadata into this model for display. initailize first makes sure the shared
 * collections exist, then builds and runs the command. It then walks image, dockerImageMetadata
 * and Config, filling the layers, architecture, command, user, working directory, environment and
 * listed labels. The collections are static, so every instance shares them with the getInstance
 * singleton, and entries pile up across calls unless clearAllMapAndList runs first.
 */
package com.dallevel.mec.ui.model.imagestreams;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageStreamTagDetailsModel {

	/**
	 * Creates the single instance lazily on the first call and returns that same object on every
	 * later call.
	 */
	public static ImageStreamTagDetailsModel getInstance() {
		if (instance == null) {
			instance = new ImageStreamTagDetailsModel();
		}
		return instance;
	}

	/**
	 * Creates only the collections that are still null, so existing contents survive; initailize
	 * calls it before adding any entries.
	 */
	private void initialiSetting() {
		if (labels == null) {
			labels = new HashMap<>();
		}
		if (envs == null) {
			envs = new HashMap<>();
		}
		if (layers == null) {
			layers = new ArrayList<String>();
		}
		if (cmds == null) {
			cmds = new ArrayList<String>();
		}

	}

	/**
	 * Empties the shared collections but keeps the same objects, so references obtained from the
	 * getters stay valid; scalar fields such as architecture or user are not reset and keep their
	 * last values.
	 */
	public void clearAllMapAndList() {
		if (labels != null) {
			labels.clear();
		}
		if (envs != null) {
			envs.clear();
		}
		if (layers != null) {
			layers.clear();
		}
		if (cmds != null) {
			cmds.clear();
		}
	}

	public static List<String> getCmds() {
		return cmds;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getDescription() {
		return description;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public String getAuthor() {
		return author;
	}

	public String getBuilt() {
		return built;
	}

	public String getDigest() {
		return digest;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public HashMap<String, String> getLabels() {
		return labels;
	}

	public HashMap<String, String> getEnvs() {
		return envs;
	}

	public String getArchitecture() {
		return architecture;
	}

	public void setArchitecture(String architecture) {
		this.architecture = architecture;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSti_scripts_path() {
		return sti_scripts_path;
	}

	public void setSti_scripts_path(String sti_scripts_path) {
		this.sti_scripts_path = sti_scripts_path;
	}

	public String getWorkingDir() {
		return workingDir;
	}

	public void setWorkingDir(String workingDir) {
		this.workingDir = workingDir;
	}

	public List<String> getLayers() {
		return layers;
	}

	/**
	 * Replaces the static list for every instance; a later initailize appends to whatever list was
	 * passed here, and a null is replaced with a new empty list by initialiSetting.
	 */
	public void setLayers(List<String> layers) {
		ImageStreamTagDetailsModel.layers = layers;
	}

	public void initailize(String appname, String version, String lastDocker) {

		String env = "";
		String label = "";
		String tagName = "";
		JSONObject obj = null;
		JSONObject image_obj = null;
		JSONObject dockerImageMeta = null;
		JSONObject config_obj = null;
		JSONArray layer_array = null;
		JSONArray env_array = null;
		String oc_path = PathUtil.getOCHome();

		initialiSetting();
		// oc get istag deployment-demo:v6 -o json
		tagName = appname + ":" + version;
		String oc_cmd = oc_path + " get istag " + tagName + " -o json";
		// The output is parsed as JSON next; if it is not a JSON object, the JSONObject
		// constructor throws JSONException and no field is filled.
		String result = OCUtil.getCmd(oc_cmd);

		obj = new JSONObject(result);

		// Each level is checked with isNull, which is true both for a missing key and for JSON
		// null, so absent sections are skipped instead of throwing.
		if (!obj.isNull("image")) {
			image_obj = obj.getJSONObject("image");

			if (!image_obj.isNull("dockerImageLayers")) {
				layer_array = image_obj.getJSONArray("dockerImageLayers");
				for (int i = 0; i < layer_array.length(); i++) {
					// Layer names are appended in the array's order, one entry per layer object.
					layers.add(layer_array.getJSONObject(i).getString("name"));
				}
			}

			if (!image_obj.isNull("dockerImageMetadata")) {
				dockerImageMeta = image_obj.getJSONObject("dockerImageMetadata");
				if (!dockerImageMeta.isNull("Architecture")) {
					setArchitecture(dockerImageMeta.getString("Architecture"));
				}

				if (!dockerImageMeta.isNull("Config")) {
					config_obj = dockerImageMeta.getJSONObject("Config");
					
					if (!config_obj.isNull("Cmd")) {
						final JSONArray cmdArray = config_obj.getJSONArray("Cmd");
						for (int i = 0; i < cmdArray.length(); ++i) {
							cmds.add(cmdArray.getString(i));
						}

					}

					if (!config_obj.isNull("User")) {
						setUser(config_obj.getString("User"));
					}
					if (!config_obj.isNull("WorkingDir")) {
						setWorkingDir(config_obj.getString("WorkingDir"));
					}

					if (!config_obj.isNull("Env")) {
						env_array = config_obj.getJSONArray("Env");
						for (int i = 0; i < env_array.length(); i++) {
							env = env_array.getString(i);
							// Split only at the first '=' so values may contain '=' or be empty
							String[] split = env.split("=", 2);
							// For "PATH=/usr/bin" the key is "PATH" and the value "/usr/bin"; an
							// entry "DEBUG" with no '=' stores key "DEBUG" with an empty value.
							String value = split.length > 1 ? split[1] : "";
							// STI_SCRIPTS_PATH is kept in its own field as well as going into envs
							// like every other entry.
							if (split[0].equals("STI_SCRIPTS_PATH")) {
								setSti_scripts_path(value);
							}

							// A repeated key overwrites the earlier value, so the last occurrence
							// in the array wins.
							envs.put(split[0], value);
						}
					}

					// Only these label keys are copied; other labels on the image are ignored, and
					// listed keys the image lacks leave no entry in labels.
					String labels_name[] = { "architecture", "authoritative-source-url", "build-date",
							"com.redhat.build-host", "com.redhat.component", "description", "distribution-scope",
							"io.k8s.description", "io.k8s.display-name", "io.openshift.expose-services",
							"io.openshift.s2i.scripts-url", "io.openshift.tags", "io.s2i.scripts-url", "maintainer",
							"name", "release", "summary", "url", "usage", "vcs-ref", "vcs-type", "vendor", "version" };

					if (!config_obj.isNull("Labels")) {
						JSONObject labels_obj = config_obj.getJSONObject("Labels");

						for (String labelName : labels_name) {
							if (!labels_obj.isNull(labelName)) {
								label = labels_obj.getString(labelName);

								labels.put(labelName, label);
							}

						}

					}

				}
			}
		}
	}

	private String name;
	private String summary;
	private String description;
	private String sourceUrl;
	private String author;
	private String built;
	private String digest;
	private String createdTime;
	private String architecture;
	private String user;
	private String workingDir;
	private String sti_scripts_path;
	/**
	 * Static, so shared by all instances, unlike the scalar fields above, which belong to each
	 * object.
	 */
	private static HashMap<String, String> labels;
	private static HashMap<String, String> envs;
	private static List<String> cmds;
	private static List<String> layers;
	private static ImageStreamTagDetailsModel instance = null;

}
