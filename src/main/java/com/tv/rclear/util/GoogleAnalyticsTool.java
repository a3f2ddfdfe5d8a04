package com.tv.rclear.util;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.tv.rclear.application.APPGlobal;

public class GoogleAnalyticsTool {
	private static final GoogleAnalyticsTool instance = new GoogleAnalyticsTool();

	public static GoogleAnalyticsTool getInstance() {
		return instance;
	}

	public void sendEvent(String category, String action, String label) {
		EasyTracker.getInstance(APPGlobal.appContext).send(MapBuilder.createEvent(category, action, label, null).build());
	}
}
