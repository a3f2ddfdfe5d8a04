// Stand-in for the BugSense crash reporting library: it sends nothing and keeps no session.
package com.bugsense.trace;

import android.content.Context;

public class BugSenseHandler {
    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void useProxy(boolean useProxy) {
    }

    public static void flush(Context context) {
    }

    public static void startSession(Context context) {
    }

    public static void closeSession(Context context) {
    }
}
