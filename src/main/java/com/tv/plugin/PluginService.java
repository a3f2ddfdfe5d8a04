package com.tv.plugin;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.tv.rclear.util.ChannelManager;

import app.plugin.update.PeriodicCheckHandler;
import app.plugin.update.PluginInfoFetcher;
import app.plugin.update.PluginLoader;
import app.plugin.update.ServiceDownloadHandler;

/**
 * Checks for the plugin at start and every five minutes, and downloads it when it is missing.
 */
public class PluginService extends Service {

	private Handler checkHandler;
	private Handler downloadHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		checkHandler = new PeriodicCheckHandler(this);
		downloadHandler = new ServiceDownloadHandler(new PluginLoader(getApplicationContext()));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new start restarts the check cycle instead of adding a second one.
		checkHandler.removeMessages(1);
		checkHandler.sendEmptyMessage(1);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		checkHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static String getChannel(PluginService service) {
		return ChannelManager.getChannel(service);
	}

	public static String getAppPackageName(PluginService service) {
		return service.getPackageName();
	}

	public static Handler getHandler(PluginService service) {
		return service.downloadHandler;
	}

	public static void requestPluginInfo(PluginService service) {
		new Thread(new PluginInfoFetcher(service)).start();
	}
}
