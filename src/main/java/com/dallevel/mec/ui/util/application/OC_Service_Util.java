package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.model.service.PortModel;
import com.dallevel.mec.ui.model.service.RouteModel;
import com.dallevel.mec.ui.model.service.ServiceItemModel;
import com.dallevel.mec.ui.model.service.ServiceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OC_Service_Util {
	
	  
	
	private static final String CLUSTERIP = "clusterIP";
	
	private static final String PORT = "port";
	
	private static final String PROTOCOL = "protocol";
	
	private static final String TARGETPORT = "targetPort";
	
	private static final String APP = "app";
	
	private static final String DEPLOYMENTCONFIG = "deploymentconfig";
	
	private static final String SESSIONAFFINITY = "sessionAffinity";
	
	public static final String HOSTNAME = "hostname";
	
	public static final String HOST = "host";
	
	public static final String ROUTE = "route";
	
	public static final String INVALID = "invalid";
	
	/**
	 * create a Route by exposing the given service
	 * @param oc_path
	 * @param _name
	 * @param _service
	 * @param _path
	 * @param _port
	 * @return
	 */
	public static String createRoute(String oc_path,String _name,String _service,String _path,String _port) {
		String path = "";
		String port = "";
		String command = "";
		path = " --path=" + _path;
		if (!StringUtils.isBlank(_port)) {
			port = " --port=" + _port;
		}
		command = oc_path + " expose svc/" + _service + " --name=" + _name + port + path + " --generator=route/v1";
		String result = OCUtil.getCmd(command);
		return result;
	}


	
	/*** 
	 * get detail services object(name,cluster ip ,external ip ,port and duration )
	 * by invoking 'oc get svc --no-headers=true'
	 * @return
	 */
	public static List<ServiceModel> getServices(String oc_path) {
		// Returns null when the output contains "error" and an empty list when there are no
		// services.
		ServiceModel serviceModel = null;
		List<ServiceModel> services = null;
		String result = OCUtil
				.getCmd(oc_path + " get svc --no-headers=true");
		if (!result.contains("error")) {
			services = new ArrayList<ServiceModel>();
			// A project without services answers "No resources found." (on stderr): no rows.
			if (result.startsWith("No resources found"))
				return services;
			String[] split = result.replace("\t\t", "\t").split("\n");
			for (String line : split) {
				System.out.println("services : " + line);
				serviceModel = new ServiceModel();
				// Columns are taken by position, with split[1] skipped, so every row needs at
				// least six fields.
				split = line.split("\\s+");
				serviceModel.setName(split[0]);
				serviceModel.setClusterIP(split[2]);
				serviceModel.setExternalIP(split[3]);
				serviceModel.setPorts(split[4]);
				serviceModel.setAge(split[5]);
				services.add(serviceModel);
			}
			return services;
		}
		return services;
	}

	
	/**
	 * get a bean of ServiceItemModel by its name string [JSON:Object]
	 * 
	 * @param _name
	 * @return
	 */
	public static ServiceItemModel getServiceItem(String oc_path,String _name) {
		String name = "";
		String namespace = "";
		ServiceItemModel model = new ServiceItemModel();
		String result = OCUtil.getCmd(oc_path + " get service/"+_name+" -o json");
		if(OCUtil.isJSONValid(result))
		{
		JSONObject obj = new JSONObject(result);
		JSONObject metadata = obj.getJSONObject("metadata");
		JSONObject spec = obj.getJSONObject("spec");
		name = metadata.getString("name");
		namespace = metadata.getString("namespace");
		
		
		model.setName(name);
		model.setAnnotations(getAnnotations(metadata));
		model.setClusterIP(spec.getString(CLUSTERIP));
		model.setPortList(getPortList(spec));
		model.setSelectors(getSelectors(spec));
		model.setType(spec.getString("type"));
		// For example, name "web" in namespace "demo" gives "web.demo.svc".
		model.setHostname(name+"."+namespace+".svc");
		model.setSession(spec.getString(SESSIONAFFINITY));
		
		// Issues a second oc call that lists all routes in order to filter them by service.
		model.setRouteList(getRouteListByName(oc_path,_name));
		
		}
		
		return model;

	}

	
	/**
	 * get a list of Routes by specify the service name
	 * 
	 * @param _name
	 * @return
	 */
	public static List<RouteModel> getRouteListByName(String oc_path,String _name) {
		// Returns null, not an empty list, when no route targets the service; every route must
		// have spec.to.name.
		List<RouteModel> routeList = null;
		JSONObject obj = null;
		JSONArray items = null;
		JSONObject item = null;
		String result = OCUtil.getCmd(oc_path + " get routes -o json");
		if (OCUtil.isJSONValid(result)) {
			obj = new JSONObject(result);
			items = obj.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				item = items.getJSONObject(i);
				JSONObject metadata = item.getJSONObject("metadata");
				JSONObject spec = item.getJSONObject("spec");
				JSONObject to = spec.getJSONObject("to");
				String service = to.getString("name");
				if (service.equals(_name)) {
					if (routeList == null)
						routeList = new ArrayList<RouteModel>();
					RouteModel route = new RouteModel();
					route.setName(metadata.getString("name"));
					route.setService(service);
					if(!spec.isNull(HOST))
					{
					route.setHostname(spec.getString( HOST));}
					if(!spec.isNull(PORT))
					{
						JSONObject port = spec.getJSONObject(PORT);
						if(!port.isNull(TARGETPORT))
						{
							route.setTargetPort(port.get(TARGETPORT)+"");	
						}
					}
					routeList.add(route);
				}

			}
			return routeList;
		}
		return routeList;
	}
	
	/**
	 * get several label selectors from obj of "spec"
	 * @param spec
	 */
	private static String getSelectors(JSONObject spec){
		
		// Only the app and deploymentconfig keys are read; other selector keys are ignored. For
		// example, both set to "web" give "app=web,deploymentconfig=web".
		String selectors = "";
		JSONObject selector = spec.getJSONObject("selector");
		if(!selector.isNull(APP))
		{
			selectors += APP+"="+selector.getString(APP)+",";
		}
		if(!selector.isNull(DEPLOYMENTCONFIG))
		{
			selectors += DEPLOYMENTCONFIG+"="+selector.getString(DEPLOYMENTCONFIG);
		}
		
		return selectors;
	}
	/**
	 * get a list(object array) of ports object from "ports" array in tag spec
	 * each element in this list is a pair of key and value (name,port,targetPort,protocol)
	 * @param spec
	 */
	private static List<PortModel> getPortList(JSONObject spec) {
		List<PortModel> portList = null;
		JSONArray ports = spec.getJSONArray("ports");
		if (ports.length() > 0) {
			portList = new ArrayList<PortModel>();
			for (int i = 0; i < ports.length(); i++) {
				PortModel portModel = new PortModel();
				JSONObject port = ports.getJSONObject(i);
				portModel.setName(port.optString("name")); // a single port may be unnamed
				portModel.setPort(port.getInt(PORT) + "");
				portModel.setTargetPort(port.get(TARGETPORT) + ""); // a number or a port name
				portModel.setProtocol(port.getString(PROTOCOL));
				portList.add(portModel);
			}
			return portList;
		}
		return portList;
	}
	/**
	 * get a HashMap object which has several key-value pair, the 'key' and 'value' are
	 * the key and value in the bracket of 'annotations : {}'
	 * @param metadata
	 */
	private static HashMap<String,Object> getAnnotations(JSONObject metadata)
	{
		// Returns null when annotations are absent or empty. Values keep their JSON types here
		// rather than being stringified.
		HashMap<String,Object> annotationMap = null;
		JSONObject annotations = metadata.optJSONObject("annotations", new JSONObject());
		Set<String> keys = annotations.keySet();
		if(keys.size() > 0)
		{
			annotationMap = new HashMap<String,Object>();
			for(String key : keys)
			{
				annotationMap.put(key, annotations.get(key));
			}		
			return annotationMap;
		}
		return annotationMap;
	}
	

      
}
