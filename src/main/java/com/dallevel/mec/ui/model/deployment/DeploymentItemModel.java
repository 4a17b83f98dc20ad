/*
 * Turns text output from the oc command about deployment configurations into ConditionModel
 * entries. initailizeDeploymentList reads the rollout history for a named configuration and builds
 * one model per line after the first two. setInDeploymentModel fills a model from a description
 * block and then searches the history text for its trigger. countDeployment counts the deployment
 * headers in a description.
 */
package com.dallevel.mec.ui.model.deployment;

import com.dallevel.mec.ui.util.PathUtil;
import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Margin item labels Model.
 * </pre>
 */
public class DeploymentItemModel {

	private static final String DEPLOYMENT = "Deployment #";
	private static final String STATUS = "Status:";
	private static final String REPLICAS = "Replicas:";
	private static final String CREATED = "Created:";
	private static final String LATEST = "(latest)";

	private static DeploymentItemModel instance;

	/**
	 * Created on the first call and reused afterwards; the class holds no state of its own.
	 */
	public static DeploymentItemModel getInstance() {
		if (instance == null)
			instance = new DeploymentItemModel();
		return instance;
	}
	
	/**
	 * initailize History Deployments
	 * @param name
	 * @return
	 */
	public List<ConditionModel> initailizeDeploymentList(String name) {
		String oc_path = PathUtil.getOCHome();

		List<ConditionModel> deploymentList = null;

		ConditionModel model = null;

		String result_history = null;
		String[] split_history = null;
		String[] revisionconfig = null;
		result_history = OCUtil.getHistoryDc(oc_path, name);

		String trim = result_history.trim();
		split_history = trim.split("\n");

		// The first two lines are treated as headers. Output of two lines or fewer therefore
		// returns null rather than an empty list, so callers must check for null.
		if (split_history.length > 2) {
			deploymentList = new ArrayList<ConditionModel>();			
			
			for (int i = 2; i < split_history.length; i++) {
				model = new ConditionModel();
				// Double tabs are collapsed first so empty columns do not shift the fields; a line
				// with fewer than three columns, such as one without a cause, leaves the missing
				// fields empty.
				revisionconfig = split_history[i].replaceAll("\t\t", "\t").split("\t");
				// A line made only of tab characters splits into an empty array and is skipped.
				if (revisionconfig.length > 0) {
					model.setName(revisionconfig[0]);
					model.setStatus(revisionconfig.length > 1 ? revisionconfig[1] : "");
					model.setTrigger(revisionconfig.length > 2 ? revisionconfig[2] : "");
					deploymentList.add(model);
				}
			}
		}
		return deploymentList;
	}
	
	/**
	 * Parsing deployment Parsing
	 *
	 * @param deployment
	 * @param model
	 * @param result_history
	 */
	public void setInDeploymentModel(String deployment, ConditionModel model, String result_history) {
		String[] split = deployment.split("\n");
		for (String line : split) {
			if (line.contains(DEPLOYMENT)) {
				// For a header such as "Deployment #3 (latest):", the label, the latest marker and
				// every colon are removed, which leaves "3".
				model.setName(line.replace(DEPLOYMENT, "").replace(LATEST, "").replace(":", "").trim());
			}
			if (line.contains(CREATED)) {
				model.setCreated(line.replace(CREATED, "").trim());
			}
			if (line.contains(STATUS)) {
				model.setStatus(line.replace(STATUS, "").trim());
			}
			if (line.contains(REPLICAS)) {
				// Unlike the other fields, the replicas text is not trimmed, so any spacing after
				// the label is kept.
				model.setReplicas(line.replace(REPLICAS, ""));
			}
		}
		String trim = result_history.trim();
		String[] lines = trim.split("\n");
		for (int i = 0; i < lines.length; i++) {
			// The match is a substring test. For a model named "12", history lines for revisions 1
			// and 12 both match, and whichever comes later sets the trigger to its last tab
			// column.
			if (i > 1) {
				split = lines[i].split("\t");
				if (split.length > 0) {
					if (model.getName().contains(split[0])) {
						model.setTrigger(split[split.length - 1]);
					}
				}
			}
		}
	}

	public static int countDeployment(String str) {
		int num = 0;
		String[] split = str.split("\n");

		for (int i = 0; i < split.length; i++) {
			// This counts lines, not occurrences, so a line that holds the label twice counts
			// once.
			if (split[i].contains(DEPLOYMENT)) {
				num++;
			}
		}
		return num;
	}
}
