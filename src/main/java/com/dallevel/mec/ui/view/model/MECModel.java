/*
 * A tree node holding a number, a display name and an optional JSON payload. The constructor
 * stores the parent link but does not add this node to the parent's child list. toString returns
 * the name, so viewers show nodes by name.
 */
package com.dallevel.mec.ui.view.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MECModel {
	private int num;
	private String name;
	private JSONObject jObject;
	public MECModel parent; 
	public List<MECModel> child=new ArrayList<MECModel>();
	public MECModel(int _num,String _name,MECModel _parent){
		parent=_parent;
		this.name=_name;
		this.num=_num;
	}
	public String toString(){
		return this.name;
	}
	public JSONObject getjObject() {
		return jObject;
	}
	public void setjObject(JSONObject jObject) {
		this.jObject = jObject;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

}
