/*
 * Holds the state a plugin update flow needs and hands it to helper classes. init captures the
 * application context, the package name, a channel read from manifest meta-data, the package
 * manager and a PluginLoader. It then starts a PluginConfigFetcher on a new thread with this
 * manager. The static accessors that take a manager read and write its private fields directly,
 * giving other classes access without instance getters. Fields set by init are null until it runs.
 */
package com.tv.plugin;

import app.plugin.update.PluginConfigFetcher;
import app.plugin.update.PluginDialogHandler;
import app.plugin.update.PluginInfo;
import app.plugin.update.PluginLoader;
import app.plugin.update.ProgressReporter;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class TVPluginManager {

	public interface IButtonCLick {
		public void onConfirm();
		public void onCancel();
	}
	
	public interface IProgress {
		public void setProgress(int totalSize, int freeSize);
	}
	
	public Dialog getDialog() {
		return null;
	}
	
	public View getOperationView() {
		return null;
	}
	
	public View getProgressView() {
		return null;
	}

	public View getDownRightNowView() {
		return null;
	}
	
	public View getCancelView() {
		return null;
	}
	
	public View getTitle() {
		return null;
	}
	
	public void setName(String name) {
	}
	
	public void setProgress(int total, int current) {
	}
	
	public void setButtonClickListener(IButtonCLick listener) {
		this.buttonClickListener = listener;
	}
	
	public boolean getPluginOn() {
		return pluginOn;
	}
	
	/**
	 * The fetch thread starts last, after the fields init sets are filled in. pluginOn is reset to
	 * false on each init.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		
		pluginHelper = new PluginLoader(this.context.getApplicationContext());
		packageName = context.getPackageName();
		PackageInfo pInfo = null;
		try {
			// GET_META_DATA is needed for applicationInfo.metaData to be filled. If the lookup
			// fails or the meta-data is absent, channel stays null.
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(pInfo != null) {
			ApplicationInfo applicationInfo = pInfo.applicationInfo;
			if(applicationInfo != null) {
				if(applicationInfo.metaData != null) {
					Bundle bundle = applicationInfo.metaData;
					channel = bundle.getString("UMENG_CHANNEL");
				}
			}
		}
		
		packageManager = this.context.getPackageManager();
		pluginOn = false;
		new Thread(new PluginConfigFetcher(this)).start();
	}
	
	private Context context;
	private IButtonCLick buttonClickListener;
	private String channel;
	private String packageName;
	private PackageManager packageManager;
	private PluginLoader pluginHelper;
	private PluginInfo dataHolder;
	private boolean pluginOn = false;
	
	private final int pluginType = 0;
	private final String extraInfoKey = "extra_info";

	/**
	 * The handler and progress listener are built with this at construction, before init has set
	 * any other field.
	 */
	private Handler handler = new PluginDialogHandler(this);

	private PluginLoader.LoadProgressListener callback = new ProgressReporter(this);
	
	public static String getChannel(TVPluginManager manager)
	{
		return manager.channel;
	}
	
	public static String getAppPackageName(TVPluginManager manager)
	{
		return manager.packageName;
	}
	
	/**
	 * This is the only place that sets pluginOn to true, and getPluginOn reports it.
	 */
	public static void markPluginOn(TVPluginManager manager) 
	{
		manager.pluginOn = true;
	}

	public static PluginLoader getPluginHelper(TVPluginManager manager)
	{
		return manager.pluginHelper;
	}
	
	public static PackageManager getPackageManager(TVPluginManager manager)
	{
		return manager.packageManager;
	}
	
	public static void setDataHolder(TVPluginManager manager, PluginInfo data)
	{
		manager.dataHolder = data;
	}
	
	public static PluginInfo getDataHolder(TVPluginManager manager)
	{
		return manager.dataHolder;
	}
	
	public static IButtonCLick getButtonClickListener(TVPluginManager manager)
	{
		return manager.buttonClickListener;
	}
	
	public static Handler getHandler(TVPluginManager manager)
	{
		return manager.handler;
	}

	public static PluginLoader.LoadProgressListener getCallback(TVPluginManager manager)
	{
		return manager.callback;
	}
}
