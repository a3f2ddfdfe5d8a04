/*
 * Turns JSON objects into text/score pairs, one at a time or as a list.
 */
package com.tv.rclear.util.devices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoItemBean {

	public String text;
	public int score;
	
	/**
	 * A null array returns null. An element that getJSONObject rejects is logged and skipped,
	 * while one that parseJson fails on is added as a null entry.
	 */
	public static ArrayList<DeviceInfoItemBean> parseJsonArray(JSONArray array){
		ArrayList<DeviceInfoItemBean> list=null;
		if(array!=null){
			list=new ArrayList<DeviceInfoItemBean>();
			for(int i=0;i<array.length();i++){
				try {
					list.add(parseJson(array.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
	
	/**
	 * Missing or null keys keep the defaults (text null, score 0). A value getInt cannot convert
	 * makes the whole result null.
	 */
	public static DeviceInfoItemBean parseJson(JSONObject obj){
		DeviceInfoItemBean bean=null;
		try {
			
			bean=new DeviceInfoItemBean();
			if(!obj.isNull("text"))
				bean.text=obj.getString("text");
			if(!obj.isNull("score"))
				bean.score=obj.getInt("score");
			
		} catch (Exception e) {
			bean=null;
		}
		return bean;
	}
	
}
