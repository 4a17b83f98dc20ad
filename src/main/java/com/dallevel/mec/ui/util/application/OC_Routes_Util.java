/*
 * Reads routes from oc JSON output into RouteModel objects. The list and by-name lookups both run
 * a command with the caller-supplied oc path, check the output with OCUtil.isJSONValid, and pass
 * each route object to getRouteModelByJsonObj, which also fills annotations through setAnnotions.
 */
package com.dallevel.mec.ui.util.application;

import com.dallevel.mec.ui.model.Route.RouteModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class OC_Routes_Util {
	private static final String APP = "app";
	public static final String HOST = "host";
	private static final String PATH = "path";
	private static final String PORT = "port";
	private static final String TARGETPORT = "targetPort";
	private static final String LABELS = "labels";
	private static final String TO = "to";
	public static final String ROUTE = "route";
	
	

	/**
	 * get Routes object by using JSONArray
	 * @param oc_path
	 * @return
	 */
	public static List<RouteModel> getRoutesByJsonObj(String oc_path) {
		// Null when the output is not valid JSON; otherwise a list, empty when there are no items.
		List<RouteModel> routes = null;
		JSONObject obj = null;
		JSONArray items = null;
		JSONObject item = null;
		String result = null;
		RouteModel model = null;
		result = OCUtil.getCmd(oc_path + " get routes -o json");
		if (OCUtil.isJSONValid(result)) {
			if (routes == null)
				routes = new ArrayList<RouteModel>();
			obj = new JSONObject(result);
			items = obj.getJSONArray("items");
			if (items.length() > 0) {
				if (routes == null)
					routes = new ArrayList<RouteModel>();
				for (int i = 0; i < items.length(); i++) {
					item = items.getJSONObject(i);
					model = getRouteModelByJsonObj(item);
					// getRouteModelByJsonObj creates the model before parsing, so a route that
					// fails partway is still added, with only the fields set before the failure.
					if (model != null) {
						routes.add(model);
					} /** end of if **/

				} /**end of for **/
			} /**end of if **/
		}
		return routes;
	}

	public static RouteModel getRouteModelByName(String oc_path,String _name) {
		String command = oc_path + " get route/"+_name+" -o json";
		String result = OCUtil.getCmd(command);
		JSONObject item = null;
		RouteModel routeModel = null;
		if (OCUtil.isJSONValid(result)) {
			item = new JSONObject(result);
			routeModel = getRouteModelByJsonObj(item);
		}
		return routeModel;

	}

	/**
	 * create a RouteModel object from JSON object
	 * @param item
	 * @return
	 */
	public static RouteModel getRouteModelByJsonObj(JSONObject item) {
		RouteModel model = null;
		JSONObject meta = null;
		JSONObject spec = null;
		JSONObject annotations = null;
		try {
			model = new RouteModel();
			meta = item.getJSONObject("metadata");
			spec = item.getJSONObject("spec");
			// With labels present, the service comes from labels.app and stays unset if app is
			// absent; without labels it falls back to spec.to.name.
			if(meta.isNull(LABELS))
			{
				model.setService(""+spec.getJSONObject(TO).get("name"));
			}
			else{
			   if(!meta.getJSONObject(LABELS).isNull(APP)){
			   model.setService(""+meta.getJSONObject(LABELS).get(APP));
			      }
			}
			  model.setName(""+meta.get("name"));
			  if(!meta.isNull("annotations")){
				  annotations = meta.getJSONObject("annotations");
				  setAnnotions(annotations,model);
			   }			  
			  if(!spec.isNull(PATH)){
			       model.setPath(""+spec.get(PATH));
			     }			  
			  // Host is required; if it is absent, the JSONException is caught below and the port
			  // is left unset.
			  model.setHostname(""+spec.get(HOST));
			  if (!spec.isNull(PORT)) {

					JSONObject port = spec.getJSONObject(PORT);
					// targetPort may be a number or a port name; both are stored as text.
					model.setPort(""+port.get(TARGETPORT));

				}
			} /**end of first try**/ 
			catch (Exception e) {
			// Any parse error is printed, and the partly filled model is still returned.
			e.printStackTrace();
		}
		return model;

	}

	/**
	 * set annotations to routemodel 
	 * the annotations has the followed form
	 *"annotations": {
         *              "openshift.io/host.generated": "true"
	        }
	 * @param annotations
	 * @param model
	 */
	private static void setAnnotions(JSONObject annotations,RouteModel model){
		HashMap<String, String> map = null; 
		Set<String> keys = annotations.keySet();
		// An empty annotations object leaves the model's annotations untouched.
		if(keys.size() > 0 ){
			map =  new HashMap<String, String>();
			for(String key :keys)
			{
				map.put(key, ""+annotations.get(key));
			}
			model.setAnnotations(map);
		}
	}



}
