package com.dallevel.mec.ui.model;

import com.dallevel.mec.ui.util.application.OCUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * Show in Event Model .
 * </pre>
 */
public class EventModel {
	private String m_time;

	private String m_kind;

	private String m_message;

	private String m_reason;

	private String m_name;

	/**
	 * The list is static and shared by every EventModel, so clearing or filling through any
	 * instance changes what getList() returns for all of them.
	 */
	private static List<EventModel> m_eventlist;

	/**
	 * Create Event List
	 */
	public static void createEventList() {
		// Must run before initailize, which adds to the list without checking it for null.
		if (m_eventlist == null)
			m_eventlist = new ArrayList<EventModel>();
	}

	/**
	 * Clear Event List
	 */
	public void clearEventList() {
		if (m_eventlist != null)
			m_eventlist.clear();
	}

	/**
	 * @return m_time
	 */
	public String getTime() {
		return m_time;
	}

	/**
	 * set m_time
	 * @param m_time
	 */
	public void setTime(String m_time) {
		this.m_time = m_time;
	}

	/**
	 * get m_kind
	 * @return m_kind
	 */
	public String getKind() {
		return m_kind;
	}

	/**
	 * set m_kind
	 * @param m_kind
	 */
	public void setKind(String m_kind) {
		this.m_kind = m_kind;
	}

	/**
	 * get m_message
	 * @return m_message
	 */
	public String getMessage() {
		return m_message;
	}

	/**
	 * set m_message
	 * @param m_message
	 */
	public void setMessage(String m_message) {
		this.m_message = m_message;
	}

	/**
	 * get m_reason
	 * @return
	 */
	public String getReason() {
		return m_reason;
	}

	/**
	 * set m_reason
	 * @param m_reason
	 */
	public void setReason(String m_reason) {
		this.m_reason = m_reason;
	}

	/**
	 * get m_name
	 * @return
	 */
	public String getName() {
		return m_name;
	}

	
	/**
	 * set m_name
	 * @param m_name
	 */
	public void setName(String m_name) {
		this.m_name = m_name;
	}

	/**
	 * get m_eventlist
	 * @return
	 */
	public List<EventModel> getList() {
		return m_eventlist;
	}

	
	/**
	 * initialize EventModel
	 * @param oc_path
	 * @param namespace
	 */
	public void initailize(String oc_path, String namespace) {
		// Clearing first makes each load replace the previous events instead of appending to them.
		this.clearEventList();
		String oc_cmd = oc_path + " get event -n " + namespace + " -o json";
		String cmd = OCUtil.getCmd(oc_cmd);

		try {
			// Any parse failure or missing key stops the loop and is swallowed, so the list keeps
			// only the events read before the failure, possibly none.
			JSONObject obj = new JSONObject(cmd);
			JSONArray array = obj.getJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				JSONObject involved = jsonObject.getJSONObject("involvedObject");
				String kind = involved.getString("kind");
				EventModel model = new EventModel();
				// A missing lastTimestamp, message or reason throws here and ends the whole load,
				// not just this event.
				String new_time = OCUtil.getChangetoDefaultTime(jsonObject.getString("lastTimestamp"));
				String message = jsonObject.getString("message");
				String reason = jsonObject.getString("reason");
				String name = involved.getString("name");
				model.setKind(kind);
				model.setTime(new_time);
				model.setMessage(message);
				model.setReason(reason);
				model.setName(name);
				m_eventlist.add(model);
			}
		} catch (Exception e) {

		}
	}
}
