// Stand-in for the maker's update service: it keeps the settings and never offers an update.
package com.calvatix.update;

import android.content.Context;

public class CalvatixUpdateManager {
    private static String updateUrl;
    private static boolean showPopupDialogAuto;

    public static void setUpdateUrl(String url) {
        updateUrl = url;
    }

    public static void setShowPopupDialogAuto(boolean auto) {
        showPopupDialogAuto = auto;
    }

    public static void update(Context context) {
    }
}
