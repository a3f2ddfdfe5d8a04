package com.tv.rclear.util;

public class GAPMgr {

	public enum Pages {
		CalvatixRubbishClearAct
	}

	/**
	 * The page's name, followed by the given part when there is one.
	 */
	public static String getPageName(Pages page, String part) {
		String name = page == null ? "" : page.name();
		return part == null || part.length() == 0 ? name : name + "_" + part;
	}
}
