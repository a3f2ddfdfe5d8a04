package com.tv.rclear.application;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.tv.rclear.http.HttpHeaderManager;
import com.tv.rclear.util.ChannelManager;

public class APPGlobal extends Application {

	public static APPGlobal appContext;

	//sdcard根目录，与规则中的相对路径拼接
	public static String sdcard_path;

	private LocalAppManager localAppManager;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		sdcard_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		localAppManager = new LocalAppManager(this);

		HttpHeaderManager.param_device_value = Build.MODEL;
		HttpHeaderManager.param_channel_value = ChannelManager.getChannel(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			HttpHeaderManager.param_version_name_value = info.versionName;
			HttpHeaderManager.param_version_code_value = String.valueOf(info.versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public LocalAppManager getLocalAppManager() {
		return localAppManager;
	}

	//sdcard已挂载且可写
	public static boolean getCanReadAndWriteSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite();
	}
}
