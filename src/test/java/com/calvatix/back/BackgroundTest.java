/*
 * Drives the background receivers and services through broadcasts: boot handling, storing a tool
 * id sent by another package, and the watch service writing install, update and uninstall rows
 * that UseStatusStore reads back. Every broadcast is followed by idling the main looper so
 * receivers have run before the asserts. The last test round-trips WatchInfo through a Parcel.
 */
package com.calvatix.back;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import syrebex.ToolUtils;
import syrebex.UseStatusStore;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
	 * caller checks anything.
	 */
	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A null pkg is put as a null extra, which the last tool-id case shows is still accepted.
	 */
	private Intent toolId(String id, String pkg) {
		return new Intent("com.calvatix.watch.action.id").putExtra("com.calvatix.watch.extra.id", id)
				.putExtra("com.calvatix.watch.extra.package", pkg);
	}

	@Test
	public void bootStartsBothServicesAndTheWatchOnlyWhenItIsNotRunning() {
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Each getNextStartedService call pops one start from the queue, so these two asserts also
		// fix the order: ToolService first, then the watch service.
		assertEquals(ToolService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(CalvatixWTService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, CalvatixWTService.class);
		// With the watch service listed as running, a second boot must start ToolService only; the
		// null below proves nothing else was queued.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(ToolService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void toolIdFromAnotherPackageIsStoredAndOthersAreNot() {
		// An id sent from this app's own package is not stored.
		broadcast(toolId("id-1", app.getPackageName()));
		assertNull(ToolUtils.loadToolId(app));
		// An empty id is dropped even from another package.
		broadcast(toolId("", "com.other"));
		assertNull(ToolUtils.loadToolId(app));
		broadcast(toolId("id-2", "com.other"));
		assertEquals("id-2", ToolUtils.loadToolId(app));
		// A null package counts as another package, so id-3 replaces id-2.
		broadcast(toolId("id-3", null));
		assertEquals("id-3", ToolUtils.loadToolId(app));
	}

	@Test
	public void watchRecordsInstallUpdateAndUninstall() {
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.tv.video.demo";
		pkg.versionName = "2.1";
		pkg.versionCode = 21;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		pkg.applicationInfo.nonLocalizedLabel = "影视";
		// The FLAG_SYSTEM bit is what the first row's mIsSystem reflects.
		pkg.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).installPackage(pkg);
		// The watch service is created and started before any package broadcast, so it is running
		// when they arrive.
		Robolectric.buildService(CalvatixWTService.class).create().startCommand(0, 1);
		Uri data = Uri.parse("package:com.tv.video.demo");
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
		// The replacing removal, the replacing add and ACTION_PACKAGE_REPLACED together must yield
		// one update row, not an uninstall and an install: three rows in all.
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data).putExtra(Intent.EXTRA_REPLACING, true));
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, true));
		broadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
		// The package leaves the package manager before the removal broadcast, and the uninstall
		// row is expected to carry no version name.
		shadowOf(app.getPackageManager()).removePackage(pkg.packageName);
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));

		// The asserts read rows by index, so they rely on queryAll returning rows in the order
		// they were recorded.
		List<WatchInfo> rows = new UseStatusStore(app).queryAll();
		assertEquals(3, rows.size());
		assertEquals(WatchInfo.ACTION_INSTALL, rows.get(0).mAction);
		assertEquals(WatchInfo.ACTION_UPDATE, rows.get(1).mAction);
		assertEquals(WatchInfo.ACTION_UNINSTALL, rows.get(2).mAction);
		assertEquals("影视", rows.get(0).mLabel);
		assertEquals("2.1", rows.get(0).mVersionName);
		assertEquals(21, rows.get(1).mVersionCode);
		assertTrue(rows.get(0).mIsSystem);
		assertNull(rows.get(2).mVersionName);
		assertEquals("com.tv.video.demo", rows.get(2).mPackageName);
		assertTrue(rows.get(2).mActionTime > 0);
	}

	@Test
	public void watchInfoSurvivesAParcel() {
		WatchInfo info = new WatchInfo();
		info.mAction = WatchInfo.ACTION_UPDATE;
		info.mActionID = 7;
		info.mPackageName = "com.a";
		info.mLabel = "A";
		info.mVersionName = "1.2";
		info.mVersionCode = 12;
		info.mActionTime = 1000;
		info.mDuring = 20;
		info.mIsSystem = true;
		info.mLastUpdateTime = 3000;
		// Every field holds a distinct value, so a read or write out of Parcel order would fail an
		// assert.
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		// Rewinding is needed: without it CREATOR would start reading after the written data.
		parcel.setDataPosition(0);
		WatchInfo back = WatchInfo.CREATOR.createFromParcel(parcel);
		assertEquals(WatchInfo.ACTION_UPDATE, back.mAction);
		assertEquals(7, back.mActionID);
		assertEquals("com.a", back.mPackageName);
		assertEquals("A", back.mLabel);
		assertEquals("1.2", back.mVersionName);
		assertEquals(12, back.mVersionCode);
		assertEquals(1000, back.mActionTime);
		assertEquals(20, back.mDuring);
		assertTrue(back.mIsSystem);
		assertEquals(3000, back.mLastUpdateTime);
	}
}
