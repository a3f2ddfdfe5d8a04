package com.tv.rclear.bean;

public class AppInfo {
	public String appName;
	public int appVersionCode;
	public String appVersionName;
	public String packageName;
	public boolean isSystemApp;
	public long appCacheSize;
	public long appDataSize;
	public long appCodeSize;
}
