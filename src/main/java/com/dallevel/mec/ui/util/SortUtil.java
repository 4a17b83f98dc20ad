/*
 * Sorts copies of JSON resource arrays and event lists for display; neither method changes its
 * input.
 */
package com.dallevel.mec.ui.util;

import com.dallevel.mec.ui.model.EventModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortUtil {

	/**
	 * Orders items by the number after the last hyphen of metadata.name, so app-3 comes before
	 * app-12; null input gives null. A missing metadata or name makes that pair compare equal,
	 * while a suffix that is not a number throws NumberFormatException out of the sort.
	 */
	public static List<JSONObject> sortJsonArrayByName(JSONArray items) {

		List<JSONObject> myJsonArrayAsList = null;
		if (items != null) {
			 myJsonArrayAsList = new ArrayList<JSONObject>();
			for (int i = 0; i < items.length(); i++) {
				myJsonArrayAsList.add(items.getJSONObject(i));
			}
			Collections.sort(myJsonArrayAsList, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject jsonObjectA, JSONObject jsonObjectB) {
					int compare = 0;
					try {
						String nameA = jsonObjectA.getJSONObject("metadata").getString("name");
						String[] split = nameA.split("-");
						int keyA = Integer.parseInt(split[split.length-1]);

						String nameB = jsonObjectB.getJSONObject("metadata").getString("name");
						split = nameB.split("-");
						int keyB = Integer.parseInt(split[split.length -1]);

						compare = Integer.compare(keyA, keyB);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					return compare;
				}
			});
		}
		return myJsonArrayAsList;
	}
	
	/**
	 * Compares the chosen field as plain strings, so time sorts as text. Any key but time, reason
	 * or message keeps input order, since every pair compares equal and Collections.sort is
	 * stable; a null field throws NullPointerException.
	 */
	public static List<EventModel> sortEventArray(List<EventModel> list, String compare_str){
		List<EventModel> eventList = new ArrayList<>();
		
		for(int i=0; i< list.size(); i++) {
			eventList.add(list.get(i));
		}
		
		Collections.sort(eventList, new Comparator<EventModel>() {
			String compareA = "";
			String compareB = "";
			@Override
			public int compare(EventModel eventA, EventModel eventB) {
				int compare = 0;
				try {
					
					if(compare_str.equals("time")) {
						compareA = eventA.getTime();
						compareB = eventB.getTime();
						compare = compareA.compareTo(compareB);
					}else if(compare_str.equals("reason")) {				
						compareA = eventA.getReason();
						compareB = eventB.getReason();
						compare = compareA.compareTo(compareB);
					}else if(compare_str.equals("message")) {				
						compareA = eventA.getMessage();
						compareB = eventB.getMessage();
						compare = compareA.compareTo(compareB);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return compare;
			}
		});
		
		return eventList;
	}
}
