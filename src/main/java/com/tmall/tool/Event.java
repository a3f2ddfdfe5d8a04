/*
 * Sends analytics reports to two libraries at once, Umeng's MobclickAgent and Google Analytics'
 * EasyTracker. Page starts reach both (as an app-view hit under the given screen name), while page
 * ends reach only Umeng. sendEvent turns a Page into its category text with getPage, then reports
 * the same category, action, label and value to each library.
 */
package com.tmall.tool;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class Event {

	public static void onPageStart(Context context, String pagename) {
		MobclickAgent.onPageStart(pagename);
		EasyTracker tracker = EasyTracker.getInstance(context);
		// "&cd" is the screen name field
		tracker.set("&cd", pagename);
		tracker.send(MapBuilder.createAppView().build());
	}

	public static void onPageStop(Context context, String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}

	public enum Page {
		Home
	}

	/**
	 * A null page gives an empty category, and the default branch also leaves it empty.
	 */
	public static String getPage(Page page) {
		String ret = "";
		if (page != null) {
			switch (page) {
			case Home:
				ret = "首页";
				break;

			default:
				break;
			}
		}
		return ret;
	}

	public static void sendEvent(Context context, Page page, String action,
			String label, long value) {
		// Any exception is swallowed, so a failure in the Google call also skips the Umeng report
		// after it.
		try {
			String category = getPage(page);
			EasyTracker tracker = EasyTracker.getInstance(context);
			tracker.send(MapBuilder.createEvent(category, action, label, value)
					.build());
			HashMap<String, String> attributes = new HashMap<String, String>();
			attributes.put("category", category);
			attributes.put("action", action);
			attributes.put("label", label);
			attributes.put("value", String.valueOf(value));
			MobclickAgent.onEvent(context, action, attributes);
		} catch (Exception e) {
		}
	}
}
