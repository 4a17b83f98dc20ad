/*
 * Runs oc commands through OCUtil.getCmd and turns their output into pod models. getPods parses
 * the plain table printed when listing pods, while getPodByName parses one pod's JSON and hands
 * its metadata, spec and status objects to the private create* helpers, each of which fills one
 * part of the PodModel. Every command is built on the oc executable path held in oc_path. Most
 * helpers return null rather than an empty list when their source array is absent or empty; the
 * label map and the per-container mount lists are the exceptions and are never null.
 */
package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.model.pod.ContainerModel;
import com.dallevel.mec.ui.model.pod.ContainerStatusModel;
import com.dallevel.mec.ui.model.pod.EnvironmentModel;
import com.dallevel.mec.ui.model.pod.PodModel;
import com.dallevel.mec.ui.model.pod.VolumeMountModel;
import com.dallevel.mec.ui.util.PathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OC_Pod_Util {

	public static final String CONTAINERSTATUSES = "containerStatuses";

	public static final String CONTAINERS = "containers";

	public static final String STATE = "state";

	public static final String FINISHEDAT = "finishedAt";

	public static final String READY = "ready";

	public static final String RESTARTCOUNT = "restartCount";

	public static final String INITCONTAINERS = "initContainers";

	public static final String RESOURCES = "resources";

	public static final String LIMITS = "limits";

	public static final String REQUESTS = "requests";

	public static final String CPU = "cpu";

	public static final String MEMORY = "memory";

	public static final String VOLUMEMOUNTS = "volumeMounts";

	public static final String MOUNTPATH = "mountPath";
	public static final String VOLUMES = "volumes";

	public static final String DEPLOYCONFIGNAME = "openshift.io/deployment-config.name";

	public static final String DEPLOYCONFIGLATESTVERSION = "openshift.io/deployment-config.latest-version";

	public static final String BUILDNAME = "openshift.io/build.name";

	public static final String EMPTYDIR = "emptyDir";

	public static final String PODIP = "podIP";

	private static final String NODENAME = "nodeName";

	private static final String RESTARTPOLICY = "restartPolicy";

	/**
	 * Text that remoteShellByPod looks for in the rsh output to decide that a shell prompt
	 * appeared.
	 */
	public static final String RSH = "sh-4.2$";

	public static final String LABELS = "labels";
	
	/**
	 * Resolved once, when the class is loaded; every command in this class starts with it.
	 */
	private static  String oc_path = PathUtil.getOCHome();

	// get all Pod objects

	public static List<PodModel> getPods() {
		// Stays null when the command output contains "error", so callers can tell a failed call
		// (null) from a project with no pods (empty list).
		List<PodModel> pods = null;
		String cmd = oc_path + " get pods --no-headers=true";
		String result = OCUtil.getCmd(cmd);
		if (!result.contains("error")) {
			pods = new ArrayList<PodModel>();
			// A project without pods answers "No resources found." (on stderr): no rows.
			if (result.startsWith("No resources found"))
				return pods;
			// Collapses double tabs and splits into rows. Each row is then split on any
			// whitespace, so it must have at least five tokens, taken in order as name, ready,
			// status, the fourth column and age; a shorter row throws
			// ArrayIndexOutOfBoundsException.
			String[] split = result.replace("\t\t", "\t").split("\n");
			for (String line : split) {
				PodModel pod = new PodModel();
				// Reassigning split here does not disturb the loop, because the enhanced for keeps
				// iterating the array it started with.
				split = line.split("\\s+");
				pod.setName(split[0]);
				pod.setReady(split[1]);
				pod.setStatus(split[2]);
				pod.setRestartPolicy(split[3]);
				pod.setAge(split[4]);
				pods.add(pod);
			}
			return pods;  /** end  of if((!result.contains("error")))**/
		}
		return pods;
	}
	
	
	
	/**
	**	Get a pod obj by its name string [JSON:Object]
	 * @param name
	 * @return
	 */
	public static PodModel getPodByName(String name) {
		// Returns null when the output is not valid JSON, for example when the pod does not exist.
		// The metadata, spec and status objects must all be present, or getJSONObject throws
		// JSONException.
		PodModel pod = null;
		String cmd = oc_path + " get pod/"+name+" -o json";
		JSONObject obj = null;
		JSONObject labels = null;
		String result = OCUtil.getCmd(cmd);
		
		if (OCUtil.isJSONValid(result)) {
			pod = new PodModel();
			obj = new JSONObject(result);
			JSONObject metadata = obj.getJSONObject("metadata");
			JSONObject spec = obj.getJSONObject("spec");
			JSONObject status = obj.getJSONObject("status");
			// optJSONObject falls back to an empty object, so createLabelMap always receives a
			// non-null argument.
			labels = metadata.optJSONObject(LABELS, new JSONObject()); // a debug pod has none
			HashMap<String,String> labelMap = createLabelMap(labels);
			pod.setLabels(labelMap);
			pod.setName(metadata.getString("name"));
			pod.setNamespace(metadata.getString("namespace"));
			pod.setRestartPolicy(spec.getString(RESTARTPOLICY));
			List<ContainerStatusModel> containerstatusModels = createContainerStatusModelList(status);
			pod.setContatinerstatuses(containerstatusModels);
			
			// org.json's isNull is true both for a missing key and for a JSON null, so a pod
			// without an IP yet or not yet scheduled simply leaves these fields unset.
			if(!status.isNull(PODIP))
				pod.setPodIP(status.getString(PODIP));
			
			if(!spec.isNull(NODENAME))
				pod.setNodeName(spec.getString(NODENAME));
			
			List<ContainerModel> initContainerList = createInitContainerList(spec);
			pod.setInitcontainers(initContainerList);
			List<ContainerModel> containerList = createContainerList(spec);
			pod.setContainers(containerList);
			List<VolumeMountModel> volumeList = createVolumeModels(spec);
			pod.setVolumes(volumeList);
			// Unlike labels, annotations must exist; getJSONObject throws JSONException when the
			// key is absent. An empty annotations object leaves the pod's annotations unset.
			JSONObject annotations = metadata.getJSONObject("annotations");
			Set<String> keys = annotations.keySet();
			if(keys.size() > 0){
				HashMap<String,String> annotaionMap = new HashMap<String, String>();
				for(String key : keys){
					annotaionMap.put(key, annotations.getString(key));
				}
				pod.setAnnotations(annotaionMap);
			}
			
		}
		
		return pod;

	}



private static HashMap<String, String> createLabelMap(JSONObject labels) {
		HashMap<String,String> labelMap = new HashMap<String, String>(); // empty, not null, for a pod without labels
	    Set<String> keys = labels.keySet();
		if(keys.size() > 0){
			labelMap =  new HashMap<String, String>();
			for(String key : keys)
			labelMap.put(key, ""+labels.get(key));
		}
		return labelMap;
	}



	/**
	 * Returns null for an empty volumes array and throws when spec has no volumes key. For each
	 * volume, the "name" key sets the name, emptyDir is ignored, and any other key's value is
	 * stringified into mountPath; for example
	 * {"name":"data","persistentVolumeClaim":{"claimName":"pvc1"}} gives name "data" and mountPath
	 * {"claimName":"pvc1"}. With several such keys, the one iterated last wins.
	 */
	private static List<VolumeMountModel> createVolumeModels(JSONObject spec) {
		JSONArray volumes = spec.getJSONArray(VOLUMES);
		List<VolumeMountModel> volumeList = null;
		if(volumes.length() > 0){
			volumeList = new ArrayList<VolumeMountModel>();
			for(int j = 0 ; j < volumes.length(); j ++){
				VolumeMountModel volumeModel = new VolumeMountModel();
				JSONObject volume = volumes.getJSONObject(j);
				Set<String> keys = volume.keySet();			
				for(String key : keys){
					if(key.equals("name")){
						volumeModel.setName(volume.getString("name"));
					}
					else if(key.equals(EMPTYDIR)){
						// emptyDir volumes carry no mount path
					}else{
						volumeModel.setMountPath(""+ volume.get(key));
					}
				}
				volumeList.add(volumeModel);
		  }
			return volumeList;
	  }
		return volumeList;
	}




	/**
	 * Builds one ContainerModel per entry of spec.containers and returns null when that array is
	 * empty. Each container must carry resources, volumeMounts, name and image; if any is missing,
	 * getJSONObject, getJSONArray or getString throws.
	 */
	private static List<ContainerModel> createContainerList(JSONObject spec) {
		JSONArray containers = spec.getJSONArray(CONTAINERS);
		List<ContainerModel> containerList = null;
		List<EnvironmentModel> envList = null;
		List<VolumeMountModel> mountList = null;
		if (containers.length() > 0) {
			containerList = new ArrayList<ContainerModel>();
			envList = new ArrayList<EnvironmentModel>(); 
			for (int j = 0; j < containers.length(); j++) {
				ContainerModel containerModel = new ContainerModel();
				JSONObject container = containers.getJSONObject(j);
				envList = createEnvList(container);
				containerModel.setEnvList(envList);
				JSONObject resources = container
						.getJSONObject(RESOURCES);
				// CPU and memory are filled only when both requests and limits exist and each
				// holds the value. For example, requests cpu "100m" with limits cpu "500m" gives
				// "100m to 500m core", and memory "64Mi"/"128Mi" gives "64Mi to 128Mi".
				if ((!resources.isNull(LIMITS))
						&& (!resources.isNull(REQUESTS))) {
					JSONObject limits = resources.getJSONObject(LIMITS);
					JSONObject requests = resources.getJSONObject(REQUESTS);
					if(!requests.isNull(CPU) && !limits.isNull(CPU))
					{
					String cpu = requests.getString(CPU) + " to " + limits
							.getString(CPU) +" core"; 
					containerModel.setCpu(cpu);
					}
					if(!requests.isNull(MEMORY) && !limits.isNull(MEMORY))
					{
					String memory = requests.getString(MEMORY) + " to "
							+ limits.getString(MEMORY);
					containerModel.setMemory(memory);
					}
				}
				
				JSONArray mounts = container
						.getJSONArray(VOLUMEMOUNTS);
				// A fresh list for each container, left empty when there are no mounts, so
				// getMountlist never returns null here, unlike the env list.
				mountList = new ArrayList<VolumeMountModel>();
				if (mounts.length() > 0) {
					for (int k = 0; k < mounts.length(); k++) {
						VolumeMountModel volume = new VolumeMountModel();
						volume.setMountPath((mounts.getJSONObject(k)
								.getString(MOUNTPATH)));
						volume.setName((mounts.getJSONObject(k)
								.getString("name")));
						mountList.add(volume);
					}
				}
				containerModel.setName(container
						.getString("name"));
				containerModel.setMountlist(mountList);
				containerModel.setImage(container.getString("image"));
				containerList.add(containerModel);
			}
			return containerList;
		}
		return containerList;
	}




	/**
	 * Returns null when the container has no env array or it is empty. An entry without a plain
	 * value, such as one using valueFrom, gets "" from optString.
	 */
	private static List<EnvironmentModel> createEnvList(JSONObject container) {
		
		List<EnvironmentModel> envList = null;
		JSONArray envArray = null;
		JSONObject envObject = null;
		EnvironmentModel envModel = null;
		if(!container.isNull("env")){
			envArray  = container.getJSONArray("env");
			if(envArray.length() > 0 ){
				envList = new ArrayList<EnvironmentModel>();
				for(int i = 0 ; i <  envArray.length() ; i++){
					envModel = new EnvironmentModel();
					envObject = envArray.getJSONObject(i);
					envModel.setName(envObject.get("name")+"");
					envModel.setValue(envObject.optString("value"));
					envList.add(envModel);	
			  }
				return envList;
		  }
	}
      return envList;
   }




	/**
	 * Mirrors createContainerList for spec.initContainers but reads no environment. The result is
	 * null when the key is missing or the array is empty, which is the usual case for pods without
	 * init containers.
	 */
	private static List<ContainerModel> createInitContainerList(
			JSONObject spec) {
		List<ContainerModel> initContainerList = null;
		List<VolumeMountModel> mountList = null;
		if (!spec.isNull(INITCONTAINERS)) {
			JSONArray initcontainers = spec
					.getJSONArray(INITCONTAINERS);
			if (initcontainers.length() > 0) {
				initContainerList = new ArrayList<ContainerModel>();
				for (int j = 0; j < initcontainers.length(); j++) {
					ContainerModel containerModel = new ContainerModel();
					JSONObject initcontainer = initcontainers
							.getJSONObject(j);
					JSONObject resources = initcontainer
							.getJSONObject(RESOURCES);
					if ((!resources.isNull(REQUESTS))
							&& (!resources.isNull(LIMITS))) {
						JSONObject requests = resources
								.getJSONObject(REQUESTS);
						JSONObject limits = resources
								.getJSONObject(LIMITS);
						if (!requests.isNull(CPU) && !limits.isNull(CPU))
							containerModel.setCpu(requests.getString(CPU) + " to "
									+ limits.getString(CPU) + " core");
						if (!requests.isNull(MEMORY) && !limits.isNull(MEMORY))
							containerModel.setMemory(requests.getString(MEMORY)
									+ " to " + limits.getString(MEMORY));
					}
					JSONArray mounts = initcontainer
							.getJSONArray(VOLUMEMOUNTS);
					mountList = new ArrayList<VolumeMountModel>();
					if (mounts.length() > 0) {
						for (int k = 0; k < mounts.length(); k++) {
							VolumeMountModel volume = new VolumeMountModel();
							volume.setMountPath(mounts
									.getJSONObject(k)
									.getString(MOUNTPATH));
							volume.setName(mounts.getJSONObject(k)
									.getString("name"));
							mountList.add(volume);
						}
					}
					containerModel.setName(initcontainer
							.getString("name"));
					containerModel.setMountlist(mountList);
					containerModel.setImage(initcontainer
							.getString("image"));
					initContainerList.add(containerModel);
				}
				return initContainerList;
			}
		}
		return initContainerList;
	}




	/**
	 * Returns null when status has no containerStatuses yet, for example while a pod is pending,
	 * or when that array is empty.
	 */
	private static List<ContainerStatusModel> createContainerStatusModelList(
			JSONObject status) {
		List<ContainerStatusModel> containerstatusModels = null;
		String finish = null;
		if(!status.isNull(CONTAINERSTATUSES)){
			JSONArray containerstatuses = status.getJSONArray(CONTAINERSTATUSES);
			if(containerstatuses.length() > 0){
				containerstatusModels = new ArrayList<ContainerStatusModel>();
				for(int j = 0 ; j < containerstatuses.length(); j++){
						ContainerStatusModel containerStatusModel = new ContainerStatusModel();
						// Reset for each container so that one container's finish time cannot
						// carry over to the next.
						finish = null;
						JSONObject containerstatus = containerstatuses.getJSONObject(j);
						JSONObject state = containerstatus.getJSONObject(STATE);
						Set<String> keys = state.keySet();
						// The state object is keyed by state name. Without finishedAt, the key
						// itself becomes the reason, so {"running":{...}} gives "running" and a
						// null time. With finishedAt,
						// {"terminated":{"reason":"Completed","finishedAt":...}} gives "Completed"
						// plus the converted time. If there are several keys, the last one
						// iterated sets the values.
						for(String key : keys){
							JSONObject state_value_obj = state.getJSONObject(key);
							String reason = null;
							if(state_value_obj.isNull(FINISHEDAT)){
								reason = key;
							}
							else{
								reason = state_value_obj.getString("reason");
								finish = OCUtil.getCreatedTime(state_value_obj.getString(FINISHEDAT));
							}
								containerStatusModel.setState_reasen(reason);
								containerStatusModel.setState_time(finish);
						}
						
						if(!containerstatus.isNull(READY)){
							// Kept as the strings "true"/"false" and as a decimal count.
							containerStatusModel.setReady(""+containerstatus.getBoolean(READY));
						}
						if(!containerstatus.isNull(RESTARTCOUNT)){
							containerStatusModel.setRestart_count(""+containerstatus.getInt(RESTARTCOUNT));
						}
						containerStatusModel.setName(containerstatus.getString("name"));
						containerstatusModels.add(containerStatusModel);
						/**end of for [ContainerStatusModel]**/
				}
				return containerstatusModels;
				/**end of if(containerstatuses.length() > 0){**/
			}
		}
		return containerstatusModels;
	}




	public static boolean remoteShellByPod(String name) {
		 // Succeeds only when the captured output contains the RSH prompt text.
		 String cmd = oc_path + " rsh "+name;
		 String result = OCUtil.getCmd(cmd);
		 if(result.contains(RSH)){
			 return true;
		 }
		return false;
	}
	
	public static String enterCmdInTerminal(String cmd){
		 // The command is run as given, without the oc_path prefix, so the caller supplies the
		 // full command line.
		 String result = OCUtil.getCmd(cmd);
		 return result;
	}
	

}
