/*
 * Reads OpenShift projects and builds from oc's JSON output, maps them to ProjectModel and
 * AppBuildInfoModel objects for the UI, and cancels builds. initializeBuildList and
 * initializeBuildListByName fetch builds and order them with SortUtil. They fill each model
 * through initalizeBuild, which calls setHistory for name, app, count, status, times and strategy,
 * then setTrigger for trigger, image, source, revision, output and pull secret.
 * getBuildsListForBuildsTable reduces that list to one map per app. getBuildByName is a lighter
 * mapper used by the two get-builds listing methods.
 */
package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.model.ProjectModel;
import com.dallevel.mec.ui.model.builds.AppBuildInfoModel;
import com.dallevel.mec.ui.util.EditorUtil;
import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.SortUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OC_Builds_Util {

	public static final String COMPlETE = "complete";
	public static final String CANCEL = "cancel";
	public static final String STARTTIMESTAMP = "startTimestamp";
	/**
	 * Resolved once at class load and shared by the listing and cancel commands.
	 */
	public static final String OC_PATH = PathUtil.getOCHome();
	public static final String THREAD_BUILD = "initialize_builds";
	public static final String THREAD_BUILD_ITEM = "initialize_build_item";
	public static final String THREAD_BUILD_DETAIL = "initialize_build_item_details";

	public static List<ProjectModel> getProjectList() {
		String name = null;
		JSONObject meta = null;
		JSONObject annot = null;
		ProjectModel model = null;
		List<ProjectModel> project_list = null;
		String display = "";
		String path = PathUtil.getOCHome();
		String cmd = OCUtil.getCmd(path + "  get projects -o json");
		// When oc's output is not valid JSON the method returns null, not an empty list.
		if (OCUtil.isJSONValid(cmd)) {
			project_list = new ArrayList();
			JSONObject obj = new JSONObject(cmd);
			JSONArray items = obj.getJSONArray("items");
			if (items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					model = new ProjectModel();
					// An item without metadata is still added, as a model with no name or display
					// name.
					if(!items.getJSONObject(i).isNull("metadata")) {
						meta = items.getJSONObject(i).getJSONObject("metadata");
						name = meta.getString("name");
						display = "";
						if(!meta.isNull("annotations")){
							annot = meta.getJSONObject("annotations");
							if(!annot.isNull("openshift.io/display-name")) {
								display = annot.getString("openshift.io/display-name");
							}
						}
						model.setName(name);
						model.setDisplayName(display);
					}
					project_list.add(model);
				}
			}
		}
		return project_list;
	}

	/**
	 * Entries are keyed by app name, so each app keeps only the build that comes last in
	 * initializeBuildList's order. With no builds, an empty map is returned.
	 */
	public static HashMap<String, HashMap<String, String>> getBuildsListForBuildsTable() {
		HashMap<String, HashMap<String, String>> buildList = new HashMap<String, HashMap<String, String>>();
		List<AppBuildInfoModel> buildModelList = initializeBuildList();
		HashMap<String, String> map = null;
		String version = "";
		if (buildModelList != null) {
			for (AppBuildInfoModel model : buildModelList) {
				if (buildList.containsKey(model.getAppName())) {
					buildList.remove(model.getAppName());
				}
				map = new HashMap<String, String>();
				// Strips the app name and every hyphen from the build name; e.g. build my-app-3
				// with app my-app gives "-3", then "3".
				version = model.getName().replace(model.getAppName(), "").replace("-", "");
				map.put("type", model.getType());
				map.put("lastVersion", version);
				map.put("uri", model.getSource_repo());
				map.put("status", model.getStatus());
				map.put("Created:", model.getCreateTime());
				if(!StringUtils.isBlank(model.getDuration()))
					map.put("duration", OCUtil.getTransDuration(Long.parseLong(model.getDuration())));
				buildList.put(model.getAppName(), map);
			}
			return buildList;
		} else
			return buildList;

	}

	/**
	 * Returns null for a null item. metadata, spec and status must all be present, or
	 * getJSONObject throws JSONException.
	 */
	public static AppBuildInfoModel getBuildByName(JSONObject item) {
		AppBuildInfoModel model = null;
		if (item != null) {
			JSONObject meta = item.getJSONObject("metadata");
			JSONObject spec = item.getJSONObject("spec");
			JSONObject status = item.getJSONObject("status");
			model = new AppBuildInfoModel();
			model.setName(meta.getString("name"));
			if (!spec.isNull("strategy"))
				model.setType(spec.getJSONObject("strategy").get("type") + "");
			if (!status.isNull("phase")) {
				model.setStatus(status.get("phase") + "");
			}
			if (!status.isNull(STARTTIMESTAMP)) {
				model.setCreateTime(OCUtil.getCreatedTime(status.get(STARTTIMESTAMP) + ""));
			}
			// A build with no duration yet gets its elapsed time since the start timestamp. A
			// finished build gets its reported duration, formatted.
			if (status.isNull("duration")) {
				if (!status.isNull(STARTTIMESTAMP))
					model.setDuration(OCUtil.getRunningDuration(status.get(STARTTIMESTAMP) + ""));
			} else {
				if (!status.isNull("duration"))
					model.setDuration(OCUtil.getTransDuration(status.getLong("duration")));

			}
		}
		return model;

	}

	/**
	 * Returns null when oc fails or no build has the label app=<appName>, because the list is only
	 * created on the first item.
	 */
	public static List<AppBuildInfoModel> getBuildsListByAppName(String appName) {
		AppBuildInfoModel model = null;
		List<AppBuildInfoModel> list = null;
		String cmd = OC_PATH + " get builds -l app=" + appName + " -o json";

		String result = OCUtil.getCmd(cmd);
		if (OCUtil.isJSONValid(result)) {
			JSONObject obj = new JSONObject(result);
			JSONArray items = obj.getJSONArray("items");

			for (int i = 0; i < items.length(); i++) {
				if (list == null)
					list = new ArrayList();

				model = getBuildByName(items.getJSONObject(i));
				list.add(model);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Same mapping as getBuildsListByAppName but over every build oc returns, unfiltered; null
	 * when none or on failure.
	 */
	public static List<AppBuildInfoModel> getBuildsListForStartBuild() {
		AppBuildInfoModel model = null;
		List<AppBuildInfoModel> list = null;
		String cmd = OC_PATH + " get builds -o json";

		String result = OCUtil.getCmd(cmd);
		if (OCUtil.isJSONValid(result)) {
			JSONObject obj = new JSONObject(result);
			JSONArray items = obj.getJSONArray("items");

			for (int i = 0; i < items.length(); i++) {
				if (list == null)
					list = new ArrayList();

				model = getBuildByName(items.getJSONObject(i));
				list.add(model);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * Builds are cancelled one at a time. The confirmation lists every name but depends only on
	 * the last command's output not containing "error", and nothing is shown for a null or empty
	 * list.
	 */
	public static void cancelBuildByList(List<String> buildList) {
		String result = null;
		String cancel_str = "";
		if (buildList != null) {
			for (String name : buildList) {
				cancel_str = cancel_str + name + " ";
				String cmd = OC_PATH + " cancel-build " + name;
				result = OCUtil.getCmd(cmd);

			}
			if (result != null) {
				if(!result.contains("error")) {
					EditorUtil.openInfoMessage(cancel_str + " successfully  cancelled.");
				}
			}
		}
	}

	/**
	 * A null name does nothing; the confirmation appears only when oc's output lacks "error".
	 */
	public static void cancelBuildByName(String _name) {
		String result = null;
		if (_name != null) {
			String cmd = OC_PATH + " cancel-build " + _name;
			result = OCUtil.getCmd(cmd);
			if (result != null) {
				if(!result.contains("error")) {
					EditorUtil.openInfoMessage(_name + " successfully  cancelled.");
				}
			}
		}
	}

	/**
	 * The current project name is looked up on every call and is used only to prefix the output
	 * image in setTrigger. Returns null for a null build object.
	 */
	public static AppBuildInfoModel initalizeBuild(JSONObject buildObj) {
		String ocHome = PathUtil.getOCHome();
		String namespace = OCUtil.getCurrentProjectName(ocHome);
		AppBuildInfoModel model = null;
		JSONObject spec_obj = null;
		JSONObject metadata_obj = null;
		if (buildObj != null) {
			model = new AppBuildInfoModel();
			spec_obj = buildObj.getJSONObject("spec");
			metadata_obj = buildObj.getJSONObject("metadata");

			setHistory(metadata_obj, buildObj, spec_obj, model);
			setTrigger(namespace, buildObj, spec_obj, model);

		}
		return model;
	}

	public static List<AppBuildInfoModel> initializeBuildList() {
		String ocHome = PathUtil.getOCHome();
		List<AppBuildInfoModel> buildList = null;
		List<JSONObject> sortedlist = null;
		JSONArray items = null;
		JSONObject buildObj = null;
		AppBuildInfoModel model = null;

		items = OCUtil.getApplicationBuildsJsonArray(ocHome);

		// The models follow the order of the list SortUtil returns.
		sortedlist = SortUtil.sortJsonArrayByName(items);

		// Returns null, not an empty list, when there are no builds.
		if (sortedlist != null && sortedlist.size() > 0) {
			buildList = new ArrayList();

			for (int i = 0; i < sortedlist.size(); i++) {
				buildObj = sortedlist.get(i);
				model = initalizeBuild(buildObj);

				buildList.add(model);
			}
		}
		if (sortedlist != null)
			sortedlist.clear();
		return buildList;
	}

	public static List<AppBuildInfoModel> initializeBuildListByName(String _name) {
		String ocHome = PathUtil.getOCHome();
		List<AppBuildInfoModel> buildList = null;
		List<JSONObject> sortedlist = null;
		JSONArray items = null;
		JSONObject buildObj = null;
		AppBuildInfoModel model = null;

		// Same as initializeBuildList, but over the builds OCUtil returns for the given name.
		items = OCUtil.getApplicationBuildsJsonArrayByName(ocHome, _name);

		sortedlist = SortUtil.sortJsonArrayByName(items);

		if (sortedlist != null && sortedlist.size() > 0) {
			buildList = new ArrayList();

			for (int i = 0; i < sortedlist.size(); i++) {
				buildObj = sortedlist.get(i);
				model = initalizeBuild(buildObj);

				buildList.add(model);
			}
		}
		if (sortedlist != null)
			sortedlist.clear();
		return buildList;
	}

	private static void setHistory(JSONObject metadata_obj, JSONObject buildObj, JSONObject spec_obj,
			AppBuildInfoModel model) {
		String app_name = null;
		String created_str = null;
		String created = null;
		String default_date = null;
		String buildCount = null;
		String status = null;

		// The last hyphen segment is the build count and the rest, rejoined with hyphens, is the
		// app name; e.g. my-app-12 gives app my-app and count 12. A name with no hyphen becomes
		// both the app name and the count.
		String name = metadata_obj.getString("name");
		String[] split = name.split("-");
		buildCount = split[split.length - 1];

		for (int j = 0; j < split.length; j++) {
			if (split.length == 1) {
				app_name = split[j];
			} else if (j == 0) {
				app_name = split[j];
			} else if (j > 0 && j < split.length - 1) {
				app_name += "-" + split[j];
			}
		}

		model.setName(name);

		model.setAppName(app_name);
		model.setBuildCount(buildCount);

		JSONObject status_obj = buildObj.getJSONObject("status");

		// A reason, when present, is shown in place of the phase. If neither key exists, getString
		// throws JSONException.
		if (!status_obj.isNull("reason")) {
			status = status_obj.getString("reason");
		} else {
			status = status_obj.getString("phase");
		}
		model.setStatus(status);
		if (!status_obj.isNull("duration")) {
			// Kept as milliseconds in a string; formatting happens later in
			// getBuildsListForBuildsTable.
			model.setDuration(status_obj.getLong("duration") + "");
		}

		if (!metadata_obj.isNull("creationTimestamp")) {

			created_str = metadata_obj.getString("creationTimestamp");

		} else {
			// A missing creation timestamp passes "" to both time converters.
			created_str = "";
		}
		created = OCUtil.getCreatedTime(created_str);
		model.setCreateTime(created);

		default_date = OCUtil.getChangetoDefaultTime(created_str);
		model.setDefault_time(default_date);

		// strategy.type is read without a check, so a build lacking it throws JSONException.
		String type = spec_obj.getJSONObject("strategy").getString("type");
		model.setType(type);
	}

	private static void setTrigger(String namespace, JSONObject buildObj, JSONObject spec_obj,
			AppBuildInfoModel model) {
		if (!buildObj.getJSONObject("spec").isNull("triggeredBy")) {
			JSONArray triggers = buildObj.getJSONObject("spec").getJSONArray("triggeredBy");
			// When several triggers carry a message or image change, the later one overwrites the
			// earlier value on the model.
			for (int j = 0; j < triggers.length(); j++) {

				JSONObject trigger = triggers.getJSONObject(j);
				if (!trigger.isNull("message")) {
					String message = trigger.getString("message");
					model.setTriggeredby(message);
				}
				if (!trigger.isNull("imageChangeBuild")) {
					String fromref = trigger.getJSONObject("imageChangeBuild").getJSONObject("fromRef")
							.getString("name");
					model.setFromref(fromref);
				}
			}
		}

		if (!spec_obj.isNull("strategy")) {
			JSONObject stretegy = spec_obj.getJSONObject("strategy");

			// Only source-strategy builds get a builder image recorded.
			if (!stretegy.isNull("sourceStrategy")) {
				String image_name = stretegy.getJSONObject("sourceStrategy").getJSONObject("from").getString("name");
				model.setDocker_image(image_name);
			}
		}

		// source.type is required; its absence throws JSONException.
		String source_type = spec_obj.getJSONObject("source").getString("type");
		model.setSource_type(source_type);

		// a binary, Dockerfile or image source has no git part: no repository or ref
		String repo = spec_obj.getJSONObject("source").optJSONObject("git", new JSONObject()).optString("uri", null);
		model.setSource_repo(repo);

		// An empty object again stands in for a missing git part, so the ref check below simply
		// finds nothing.
		JSONObject git_obj = spec_obj.getJSONObject("source").optJSONObject("git", new JSONObject());

		if (!git_obj.isNull("ref")) {
			String ref = git_obj.getString("ref");
			model.setSource_ref(ref);
		}

		// When a revision is present it must contain git.message and git.author.name, or
		// getJSONObject/getString throws.
		if (!spec_obj.isNull("revision")) {
			git_obj = spec_obj.getJSONObject("revision").getJSONObject("git");
			String message = git_obj.getString("message");
			String author = git_obj.getJSONObject("author").getString("name");
			String total_gitmsg = message + " authored by" + author;
			model.setCommiter(total_gitmsg);
		}

		if (!spec_obj.isNull("output")) {
			// The output target is qualified with the current project; e.g. project demo and
			// target myapp:latest give demo/myapp:latest.
			String output = spec_obj.getJSONObject("output").getJSONObject("to").getString("name");

			model.setOutput(namespace + "/" + output);
		}

		if (!spec_obj.isNull("strategy")) {
			if (!spec_obj.getJSONObject("strategy").isNull("sourceStrategy")) {
				// A pull secret is read only from a source strategy; other strategies leave it
				// unset.
				if (!spec_obj.getJSONObject("strategy").getJSONObject("sourceStrategy").isNull("pullSecret")) {
					String secret_name = spec_obj.getJSONObject("strategy").getJSONObject("sourceStrategy")
							.getJSONObject("pullSecret").getString("name");
					model.setPullsecret(secret_name);
				}
			}
		}
	}
}
