/*
 * Reads the environment variables of a build configuration or deployment configuration from the oc
 * env command as JSON and appends them to one static list of "name@value" strings. getInstance has
 * to run first because it creates that list; if it has not, the load fails inside the try block
 * and stores nothing. Output that is not valid JSON adds nothing. A missing key along the expected
 * path ends the load silently, but entries added before the failure are kept.
 */
package com.dallevel.mec.ui.model.deployment;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvironmentModelforDeyploy {

	/**
	 * The list is public and static, so every instance and any other class share it, and setList
	 * replaces it outright.
	 */
	public static List<String> environmentlist;

	public static EnvironmentModelforDeyploy instance;

	/**
	 * get EnvironmentModel
	 * 
	 * @return
	 */
	public static EnvironmentModelforDeyploy getInstance() {
		// The instance and the list are checked separately, so a list that setList has set to null
		// is recreated on the next call.
		if (instance == null)
			instance = new EnvironmentModelforDeyploy();

		if (environmentlist == null)
			environmentlist = new ArrayList<String>();
		return instance;
	}

	/**
	 * get EnvironmentModel list
	 * 
	 * @return
	 */
	public List<String> getList() {
		return environmentlist;
	}

	/**
	 * set EnvironmentModel lists
	 * 
	 * @param list
	 */
	public void setList(List<String> list) {
		environmentlist = list;
	}

	/**
	 * from Build Config Environment Info
	 * 
	 * @param buildName
	 */
	public void initializeBuildConfig(String buildName) {
		String ocpath = PathUtil.getOCHome();

		String oc_cmd = ocpath + " env bc/" + buildName + " -o json";
		String cmd = OCUtil.getCmd(oc_cmd);

		String name = null;

		String value = null;

		if (OCUtil.isJSONValid(cmd)) {

			JSONObject obj = new JSONObject(cmd);

			try {
				JSONObject spec = obj.getJSONObject("spec");
				JSONObject strategy = spec.getJSONObject("strategy");
				JSONObject sourceStrategy = strategy.getJSONObject("sourceStrategy");
				// Only the source strategy's env array is read. A build config whose strategy has
				// no sourceStrategy throws here and adds nothing.
				JSONArray array = sourceStrategy.getJSONArray("env");
				for (int i = 0; i < array.length(); i++) {
					JSONObject env = array.getJSONObject(i);
					name = env.getString("name");
					// A variable whose value key is missing or null is stored with an empty value,
					// for example "NAME@".
					if (!env.isNull("value")) {
						value = env.getString("value");
					} else {
						value = "";
					}
					environmentlist.add(name + "@" + value);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * from Deploy Config Environment Info
	 * @param buildName
	 */
	public void initializeDeployConfig(String buildName) {

		String ocpath = PathUtil.getOCHome();

		String oc_cmd = ocpath + " env dc/" + buildName + " -o json";
		String cmd = OCUtil.getCmd(oc_cmd);

		String name = null;

		String value = null;

		JSONObject container = null;
		JSONArray envArray = null;
		JSONObject env = null;

		if (OCUtil.isJSONValid(cmd)) {

			JSONObject obj = new JSONObject(cmd);

			try {
				JSONObject spec = obj.getJSONObject("spec");
				JSONObject template = spec.getJSONObject("template");
				JSONObject spec1 = template.getJSONObject("spec");
				JSONArray array = spec1.getJSONArray("containers");

				for (int i = 0; i < array.length(); i++) {

					container = array.getJSONObject(i);
					// Each container's env array is appended in container order. A container
					// without env throws, which stops the load: later containers are skipped,
					// while entries from earlier containers stay in the list.
					envArray = container.getJSONArray("env");

					for (int j = 0; j < envArray.length(); j++) {

						env = envArray.getJSONObject(j);
						name = env.getString("name");
						if (!env.isNull("value")) {
							value = env.getString("value");
						} else {
							value = "";
						}
						// Deploy entries are stored as "name@value" too, and neither method
						// clears the list, so both loads append to the same shared list.
						environmentlist.add(name + "@" + value);
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
