package com.tv.rclear.bean;

public class LocalApkFileInfo {
	public String path;
}
