package com.tv.rclear.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalAppManager {

	private Context mContext;

	public LocalAppManager(Context context) {
		mContext = context;
	}

	/**
	 * Installed packages as maps with the keys appName, versionCode, versionName, packageName and
	 * is_system; with every flag false, all packages are listed.
	 */
	public List<HashMap<String, Object>> getAppPackageList(boolean skipSystem, boolean skipUser, boolean skipSelf) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		PackageManager pm = mContext.getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			boolean isSystem = info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			if ((isSystem && skipSystem) || (!isSystem && skipUser)
					|| (skipSelf && mContext.getPackageName().equals(info.packageName))) {
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("appName", info.applicationInfo == null ? info.packageName
					: String.valueOf(info.applicationInfo.loadLabel(pm)));
			map.put("versionCode", Integer.valueOf(info.versionCode));
			map.put("versionName", info.versionName);
			map.put("packageName", info.packageName);
			map.put("is_system", Boolean.valueOf(isSystem));
			list.add(map);
		}
		return list;
	}
}
