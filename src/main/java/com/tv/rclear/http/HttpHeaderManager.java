package com.tv.rclear.http;

/**
 * The header values every request carries; APPGlobal fills them at start.
 */
public class HttpHeaderManager {
	public static String param_device_value;
	public static String param_version_name_value;
	public static String param_version_code_value;
	public static String param_channel_value;
}
