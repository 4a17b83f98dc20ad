/*
 * Builds deployment models for a UI by running oc command-line calls and parsing their JSON or
 * tabular output. Lists come either from the pods of a selected project, grouped by their
 * deploymentconfig label, or from the project's deployment configs, each of which is turned into a
 * model by getDeploymentByJson. getDeploymentByJson also adds a pod status and container details
 * through setContainerModel. The detail model is filled from a replication controller's
 * annotations, selector, replica count and per-container env, image and ports. Other helpers fetch
 * logs or cancel a rollout. Commands built without a project name act on the project oc currently
 * has selected.
 */
package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.model.deployment.DeploymentContainerModel;
import com.dallevel.mec.ui.model.deployment.DeploymentItemDetailsModel;
import com.dallevel.mec.ui.model.deployment.DeploymentModel;
import com.dallevel.mec.ui.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OC_Deployment_Util {

	/**
	 * Annotation keys on a replication controller that getDeploymentDetailInfos reads for the
	 * owning config's name and the rollout phase.
	 */
	public static final String DC_NAME = "openshift.io/deployment-config.name";
	public static final String STATUS_RC = "openshift.io/deployment.phase";

	public static final String DEPLOYMENT_STATUS_REASON = "openshift.io/deployment.status-reason";
	public static final String DEPLOYMENT = "deployment";
	public static final String DEPLOYMENTCONFIG = "deploymentconfig";
	public static final String TIME = "time";
	public static final String REASON = "reason";
	public static final String MESSAGE = "message";
	public static final String CANCEL = "cancel";
	
	/**
	 * Resolved once when the class loads. Methods that use it differ from those that call
	 * PathUtil.getOCHome() on each invocation.
	 */
	public static final String oc_path = PathUtil.getOCHome();

	public static final String APP = "app";
	public static final String RUNNING = "running";
	public static final String IMAGEPULLBACKOFF = "imagepullbackoff";
	public static final String NORESOURCES = "noresources";

	public static final String DEPLOYMENT_LATEST = "openshift.io/deployment-config.latest-version";
	public static final String LABELS = "labels";

	/**
	 * Returns null, not an empty list, when the output is not valid JSON or no pod carries a
	 * deploymentconfig label.
	 */
	public static List<DeploymentModel> getDeploymentsListTest(String projectname) {
		List<DeploymentModel> deploymentList = null;

		JSONObject meta = null;
		JSONObject labels = null;
		JSONObject annotations = null;
		JSONObject status = null;
		
		DeploymentModel model = null;

		String ocHome = PathUtil.getOCHome();
		// The project must be selected first because the pod query below passes no namespace.
		OCUtil.selectProject(ocHome, projectname);

		// Lists the pods of the selected project; every pod labelled with a
		// deploymentconfig adds that deploymentconfig to the list once.
		String cmd = ocHome + " get pods -o json";

		String result = OCUtil.getCmd(cmd);

		if (OCUtil.isJSONValid(result)) {
			JSONObject obj = new JSONObject(result);
			JSONArray items = obj.getJSONArray("items");
			// the project's deployment configs, for the replicas of each one listed
			JSONArray dcs = OCUtil.getApplicationDeploymentConfigJsonArray(ocHome, projectname);

			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);

				meta = item.getJSONObject("metadata");
				// getJSONObject throws if a pod has no annotations, so such a pod aborts the whole
				// listing.
				annotations = meta.getJSONObject("annotations");
				status = item.getJSONObject("status");

				if (!meta.isNull(LABELS)){
					labels = meta.getJSONObject(LABELS);
					if(labels.keySet().contains(DEPLOYMENTCONFIG)) {
						if(null == deploymentList) {
							deploymentList = new ArrayList<>();
						}
						// Removes the earlier entry for this config so that the pod read last
						// determines its fields. For example, pods a and b of config web leave one
						// web model, built from b and placed at the end of the list.
						deleteAlreadyExistModel(deploymentList, labels.getString(DEPLOYMENTCONFIG));

						model = new DeploymentModel();
						// Appending "" turns the annotation value, whatever its JSON type, into a
						// string.
						model.setLastVersion(annotations.get(DEPLOYMENT_LATEST)+"");
						model.setName(labels.getString(DEPLOYMENTCONFIG));
						// Lowercased so that a phase such as "Running" compares equal to RUNNING.
						model.setStatus(status.get("phase").toString().toLowerCase());
						model.setCreated(OCUtil.getCreatedTime(meta.getString("creationTimestamp")));
						// Scans every config and keeps the replica count of the one with this
						// name. If no config matches, replicas stay unset.
						for (int j = 0; j < dcs.length(); j++) {
							if (dcs.getJSONObject(j).getJSONObject("metadata").getString("name").equals(model.getName()))
								model.setReplicas(dcs.getJSONObject(j).getJSONObject("spec").getInt("replicas") + "");
						}

						deploymentList.add(model);

					}
				}
			}
		}

		return deploymentList;
	}

	/**
	 * Does nothing for a null list. It is called before each add, so it normally finds at most one
	 * entry with the given name.
	 */
	public static void deleteAlreadyExistModel(List<DeploymentModel> list, String name) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getName().equals(name)) {

					list.remove(i);
					continue;
				}
			}
		}else{
			return;
		}
	}
	/**
	 * Fetches one deployment config by name within the given project and parses it the same way as
	 * the full listing.
	 */
	public static DeploymentModel getDeploymentByName(String _projectName, String _selected) {

		String ocHome = PathUtil.getOCHome();

		JSONObject dc_obj = OCUtil.getApplicationDeploymentConfigJson(ocHome, _projectName, _selected);

		DeploymentModel model = getDeploymentByJson(dc_obj);

		return model;
	}

	/**
	 * Fields absent from the JSON are left unset on the model, apart from name and
	 * creationTimestamp, which must be present. Status and last version are only filled when the
	 * pod query returns output without the word "error".
	 */
	public static DeploymentModel getDeploymentByJson(JSONObject dc_obj) {

		DeploymentModel model = null;

		JSONObject spec = null;
		JSONObject selector = null;
		JSONObject strategy = null;
		JSONObject roll = null;
		JSONObject status = null;
		JSONObject meta = null;

		String createdTime = null;
		
		JSONArray triggers = null;
		JSONObject trigger = null;

		JSONObject annotations = null;
		String annotation_str = null;

		String status_str = null;

		List<String> triggerList = null;

		triggerList = new ArrayList<>();

		//now lets feed it to model
		model = new DeploymentModel();

		spec = dc_obj.getJSONObject("spec");

		meta = dc_obj.getJSONObject("metadata");
		model.setName(meta.getString("name"));

		//  "metadata": {
		//      "annotations": {
		//          "openshift.io/generated-by": "OpenShiftWebConsole"
		//      }},
		//  "spec": {    "selector": {
        //  "deploymentconfig": "jenkins"},

		if (!meta.isNull("annotations")) {
			annotations = meta.getJSONObject("annotations");
			if (!annotations.isNull("openshift.io/generated-by")) {
				annotation_str = annotations.getString("openshift.io/generated-by");
				model.setAnnotation(annotation_str);
			}
		}

		// The raw timestamp is passed through OCUtil.getCreatedTime before being stored.
		createdTime = OCUtil.getCreatedTime(meta.getString("creationTimestamp"));
		model.setCreated(createdTime);

		if (!spec.isNull("triggers")) {
			triggers = spec.getJSONArray("triggers");

			for (int j = 0; j < triggers.length(); j++) {
				trigger = triggers.getJSONObject(j);
				// Each trigger type is prefixed with its index, e.g. "0_ConfigChange", so repeated
				// types stay distinct.
				triggerList.add(j + "_" + trigger.getString("type"));
			}
		}

		if (!spec.isNull("selector")) {
			selector = spec.getJSONObject("selector");
			if (!selector.isNull("deploymentconfig")) {
				// Only the deploymentconfig key of the selector is kept.
				model.setSelectors(selector.getString("deploymentconfig"));
			}
		}
		if (!spec.isNull("replicas")) {
			model.setReplicas(spec.getInt("replicas") + "");
		}

		//strategy type and rolling params (timeout, interval etc.)
		if (!spec.isNull("strategy")) {
			strategy = spec.getJSONObject("strategy");
			model.setStrategy(strategy.getString("type"));

			if (!strategy.isNull("rollingParams")) {
				roll = strategy.getJSONObject("rollingParams");

				if (!roll.isNull("timeoutSeconds")) {
					model.setTimeout(roll.getInt("timeoutSeconds")+"");

				}

				if (!roll.isNull("intervalSeconds")) {

					model.setInterval(roll.getInt("intervalSeconds")+"");
				}
				if (!roll.isNull("maxSurge")) {
					// maxSurge and maxUnavailable are read as strings, such as "25%".
					model.setMaxSurge(roll.getString("maxSurge"));
				}
				if (!roll.isNull("maxUnavailable")) {
					model.setMaxunavailable(roll.getString("maxUnavailable"));
				}
				if (!roll.isNull("updatePeriodSeconds")) {
					model.setUpdatePeriod(roll.getInt("updatePeriodSeconds")+"");
				}

			}

		}

		// Looks up pods by the app label equal to this config's name, in the currently selected
		// project.
		status_str = getDeploymentStatusByAppName(model.getName());
		if (status_str != null) {
			status = dc_obj.getJSONObject("status");
			// latestVersion is only read once a status was found, so a config whose pods could not
			// be queried has no last version.
			model.setLastVersion(status.getInt("latestVersion") + "");
			model.setStatus(status_str);
		}
		setContainerModel(spec, model);
		return model;

	}


	/**
	 * Returns an empty list when there are no configs. Each config triggers its own pod-status oc
	 * call inside getDeploymentByJson.
	 */
	public static List<DeploymentModel> getDeploymentsList(String projectname) {

		String ocHome = PathUtil.getOCHome();

		DeploymentModel model = null;
		//fetch DeploymentconfigList using oc command
		JSONArray dcArray = OCUtil.getApplicationDeploymentConfigJsonArray(ocHome, projectname);

		List<DeploymentModel> deploymentList = new ArrayList<>();
		//make Object from json and add it to model
		for (int i = 0; i < dcArray.length(); i++) {
			model = getDeploymentByJson(dcArray.getJSONObject(i));
			deploymentList.add(model);
		}

		return deploymentList;
	}

	/**
	 * Walks spec.template.spec.containers. If any level is missing, or there are no containers,
	 * the model's container list stays unset.
	 */
	private static void setContainerModel(JSONObject spec, DeploymentModel model) {

		JSONObject template = null;
		JSONObject spec_child = null;
		JSONArray containers = null;
		JSONObject container = null;
		JSONArray ports = null;
		JSONObject port = null;

		List<String> portList = null;
		DeploymentContainerModel dcontainer = null;
		List<DeploymentContainerModel> containerList = null;

		if (!spec.isNull("template")) {
			// template, spec, containers, image
			template = spec.getJSONObject("template");

			if (!template.isNull("spec")) {
				spec_child = template.getJSONObject("spec");

				if (!spec_child.isNull("containers")) {
					//containers is array
					//each container has image,name
					//ports is array
					//ports has containerport,protocol
					containers = spec_child.getJSONArray("containers");

					if (containers.length() > 0) {

						containerList = new ArrayList<>();

						for (int i = 0; i < containers.length(); i++) {
							container = containers.getJSONObject(i);
							dcontainer = new DeploymentContainerModel();

							if (!container.isNull("image")) {
								dcontainer.setImageName(container.getString("image"));
							}
							if (!container.isNull("name")) {
								dcontainer.setAppName(container.getString("name"));
							}

							if (!container.isNull("ports")) {
								portList = new ArrayList<>();

								//get portList from container
								ports = container.getJSONArray("ports");
								for (int j = 0; j < ports.length(); j++) {
									port = ports.getJSONObject(j);
									if (!port.isNull("containerPort")) {
										// Each port becomes "containerPort/protocol", e.g. 8080
										// with TCP gives "8080/TCP". Entries without a
										// containerPort are skipped.
										portList.add(port.getInt("containerPort") + "/" + port.getString("protocol"));
									}
								}
								dcontainer.setPorts(portList);

							}
							containerList.add(dcontainer);
						}
						model.setContainerList(containerList);

					}

				}

			}

		}
	}

	/**
	 * Reads a replication controller by name from the current project. If the output is not valid
	 * JSON, an empty model is returned.
	 */
	public static DeploymentItemDetailsModel getDeploymentDetailInfos(String _name) {

		JSONObject obj = null;
		JSONObject meta = null;
		JSONObject spec = null;
		JSONObject annotations = null;
		JSONObject selector = null;
		JSONArray containers = null;
		JSONObject container = null;
		JSONArray ports = null;
		JSONObject port = null;
		JSONArray envArray = null;
		JSONArray secretArray = null;
		JSONObject secret = null;

		String status = null;
		String dc = null;
		String statusreason = null;
		String selector_deploy = null;
		String selector_dc = null;
		String replicas = null;
		String value = null;

		List<DeploymentContainerModel> containerList = null;
		DeploymentContainerModel model = null;
		HashMap<String, Object> annotationMap = null;
		List<String> portList = null;
		HashMap<String, String> envMap = null;
		HashMap<String, String> secretMap = null;
		DeploymentItemDetailsModel deployModel = new DeploymentItemDetailsModel();

		String command = oc_path + " get rc " + _name + " -o json";
		String result = OCUtil.getCmd(command);

		if (OCUtil.isJSONValid(result)) {
			obj = new JSONObject(result);
			meta = obj.getJSONObject("metadata");
			if (!meta.isNull("annotations")) {
				annotationMap = new HashMap<String, Object>();
				annotations = meta.getJSONObject("annotations");

				// getString throws if any of these three annotations is missing, even though the
				// other annotations would still be usable.
				status = annotations.getString(STATUS_RC);
				dc = annotations.getString(DC_NAME);
				statusreason = annotations.getString(DEPLOYMENT_STATUS_REASON);

				deployModel.setStatus(status);
				deployModel.setDc(dc);
				deployModel.setStatusreason(statusreason);

				// Copies every annotation, including the three read above, into the model's map.
				for (String key : annotations.keySet()) {
					annotationMap.put(key, annotations.get(key));
				}

				deployModel.setMap(annotationMap);
			}

			spec = obj.getJSONObject("spec");
			if (!spec.isNull("selector")) {
				selector = spec.getJSONObject("selector");
				// Both selector keys must be present, or getString throws.
				selector_deploy = selector.getString("deployment");
				selector_dc = selector.getString("deploymentconfig");

				deployModel.setSelector_deploy(selector_deploy);
				deployModel.setSelector_dc(selector_dc);

			}

			if (!spec.isNull("replicas")) {
				replicas = spec.getInt("replicas") + "";
				deployModel.setReplicas(replicas);
			}

			if (!spec.isNull("template")) {
				// Unlike setContainerModel, this chain assumes the template has a spec with a
				// containers array.
				containers = spec.getJSONObject("template").getJSONObject("spec").getJSONArray("containers");

				if (containers.length() > 0) {
					if (containerList == null) {
						containerList = new ArrayList<>();
					}
					for (int j = 0; j < containers.length(); j++) {
						model = new DeploymentContainerModel();
						container = containers.getJSONObject(j);
						// each container keeps its own ports
						portList = new ArrayList<>();

						if (!container.isNull("env")) {

							envArray = container.getJSONArray("env");

							if (envArray.length() > 0) {
								envMap = new HashMap<String, String>();
								for (int i = 0; i < envArray.length(); i++) {

									JSONObject env = envArray.getJSONObject(i);
									value = null;
									if (!env.isNull("value")) {
										value = env.getString("value");
									}
									// A missing or blank env value is stored as an empty string,
									// so each env name still appears in the map.
									if (StringUtils.isBlank(value)) {
										value = "";
									}
									envMap.put(env.getString("name"), value);
								}
								model.setEnvMap(envMap);
							}

						}
						if (!container.isNull("envFrom")) {
							secretArray = container.getJSONArray("envFrom");
							if (secretArray.length() > 0) {
								secretMap = new HashMap<String, String>();
								for (int i = 0; i < secretArray.length(); i++) {
									secret = secretArray.getJSONObject(i);
									// a configMapRef entry names no secret; the prefix is optional
									if (!secret.isNull("secretRef"))
										secretMap.put(secret.getJSONObject("secretRef").getString("name"),
												secret.optString("prefix"));
								}
							}
						}

						model.setImageName(container.getString("image"));
						model.setAppName(container.getString("name"));
						// optJSONArray with an empty default means a container without ports gets
						// an empty port list rather than none.
						ports = container.optJSONArray("ports", new JSONArray());

						for (int k = 0; k < ports.length(); k++) {
							port = ports.getJSONObject(k);
							portList.add(port.getInt("containerPort") + "/" + port.getString("protocol"));

						}
						model.setPorts(portList);
						containerList.add(model);
					}
					deployModel.setContainerList(containerList);
					// Returns the same object as the final return. It is only reached when at
					// least one container was processed.
					return deployModel;
				}

			}

		}
		return deployModel;

	}

	public static String getLogs(String name) {
		// the log so far: following it (-f) would hold the blocking getCmd while the pod runs
		String command = oc_path + " logs rc/" + name;
		// Returns whatever output OCUtil.getCmd captures from the replication controller's logs.
		String logs = OCUtil.getCmd(command);
		return logs;
	}

	public static String cancelDeploy(String name) {

		// Cancels the in-progress rollout of the named deployment config, e.g. "oc rollout cancel
		// dc/web", and returns the command output.
		String command = oc_path + " rollout " + CANCEL + " dc/" + name;
		String result = OCUtil.getCmd(command);
		return result;

	}

	/**
	 * Returns null when the output contains "error", and NORESOURCES when it contains "No".
	 * Otherwise it returns the lowercased STATUS column, e.g. "Running" becomes "running".
	 */
	public static String getDeploymentStatusByAppName(String appName) {

		String cmd = null;
		String result = null;
		String status = null;

		cmd = oc_path + " get pods -l " + APP + "=" + appName + " --no-headers=true";
		result = OCUtil.getCmd(cmd);

		if (!result.contains("error")) {

			if (!result.contains("No")) {
				// Double tabs are collapsed first, but the later whitespace split already treats
				// any run of spaces or tabs as one separator.
				String[] split = result.replace("\t\t", "\t").split("\n");

				// the status of the last listed pod wins
				for (String string : split) {
					split = string.split("\\s+");
					// With --no-headers the columns are NAME, READY, STATUS, so index 2 is the pod
					// status.
					status = (split[2]).toLowerCase();
				}
			} else {
				status = NORESOURCES;
			}
		}

		return status;
	}


}
