package com.calvatix.back;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import syrebex.ToolUtils;
import syrebex.UseStatusStore;

/**
 * Records every install, update and uninstall of a package while it runs.
 */
public class CalvatixWTService extends Service {

	private UseStatusStore store;

	private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getData() == null) {
				return;
			}
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			WatchInfo info = new WatchInfo();
			String action = intent.getAction();
			// An update sends removed and added with EXTRA_REPLACING before replaced; only
			// replaced is recorded.
			if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				info.mAction = WatchInfo.ACTION_UPDATE;
			} else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
				info.mAction = WatchInfo.ACTION_INSTALL;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
				info.mAction = WatchInfo.ACTION_UNINSTALL;
			} else {
				return;
			}
			info.mPackageName = intent.getData().getSchemeSpecificPart();
			info.mActionTime = System.currentTimeMillis();
			try {
				PackageInfo pkg = getPackageManager().getPackageInfo(info.mPackageName, 0);
				info.mVersionName = pkg.versionName;
				info.mVersionCode = pkg.versionCode;
				info.mLastUpdateTime = pkg.lastUpdateTime;
			} catch (Exception e) {
				// uninstalled: no version to read
			}
			ToolUtils.fillAppInfo(getPackageManager(), info);
			store.insert(info);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		store = new UseStatusStore(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(packageReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
