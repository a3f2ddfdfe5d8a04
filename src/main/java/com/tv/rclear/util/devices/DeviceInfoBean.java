/*
 * Builds a device-info record from a JSON object by reading six optional keys (name, os_version,
 * cpu, ram, gpu, storage), each turned into a text/score item by DeviceInfoItemBean.parseJson.
 */
package com.tv.rclear.util.devices;

import org.json.JSONObject;

public class DeviceInfoBean {
	
	public DeviceInfoItemBean device_name;
	public DeviceInfoItemBean device_os_version;
	public DeviceInfoItemBean device_cpu;
	public DeviceInfoItemBean device_ram;
	public DeviceInfoItemBean device_gpu;
	public DeviceInfoItemBean device_storage;
	
	/**
	 * A missing or JSON-null key leaves its field null. Any exception, such as a non-object value
	 * or a null obj, discards the whole bean and returns null.
	 */
	public static DeviceInfoBean parseJson(JSONObject obj){
		DeviceInfoBean infoBean=null;
		try {
			
			infoBean=new DeviceInfoBean();
			if(!obj.isNull("name")){
				infoBean.device_name=DeviceInfoItemBean.parseJson(obj.getJSONObject("name"));
			}
			if(!obj.isNull("os_version")){
				infoBean.device_os_version=DeviceInfoItemBean.parseJson(obj.getJSONObject("os_version"));
			}
			if(!obj.isNull("cpu")){
				infoBean.device_cpu=DeviceInfoItemBean.parseJson(obj.getJSONObject("cpu"));
			}
			if(!obj.isNull("ram")){
				infoBean.device_ram=DeviceInfoItemBean.parseJson(obj.getJSONObject("ram"));
			}
			if(!obj.isNull("gpu")){
				infoBean.device_gpu=DeviceInfoItemBean.parseJson(obj.getJSONObject("gpu"));
			}
			if(!obj.isNull("storage")){
				infoBean.device_storage=DeviceInfoItemBean.parseJson(obj.getJSONObject("storage"));
			}
			
		} catch (Exception e) {
			infoBean=null;
		}
		return infoBean;
	}
	
}
