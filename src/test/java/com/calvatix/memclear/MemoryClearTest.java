/*
 * Tests MemoryClear against shadowed system services: memory and flash figures, the costliest
 * processes, which processes a clear kills, and AppMemoryInfo parceling. A custom ActivityManager
 * shadow makes each process's cost follow from its pid, and setUp installs one system app and
 * three user apps so the code can tell them apart.
 */
package com.calvatix.memclear;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Environment;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoryClearTest.ShadowProcessMemory.class)
public class MemoryClearTest {

	/** The device's per-process memory readings: private dirty kB = pid * 100. */
	@Implements(ActivityManager.class)
	public static class ShadowProcessMemory extends ShadowActivityManager {
		/**
		 * Answers for pids[0] only, with one entry: pid 33 gives 3300 kB private dirty.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPrivateDirty = pids[0] * 100;
			return new Debug.MemoryInfo[] {info};
		}
	}

	private Application app;
	private ActivityManager am;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		install("com.sys.app", true);
		install("com.user.a", false);
		install("com.user.b", false);
		install("com.keep.app", false);
	}

	/**
	 * The FLAG_SYSTEM bit alone separates system from user apps for the code under test.
	 */
	private static void install(String pkg, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * The first package doubles as the process name; importance is set afterwards because the
	 * constructor does not take it.
	 */
	private static RunningAppProcessInfo process(int pid, int importance, String... pkgs) {
		RunningAppProcessInfo info = new RunningAppProcessInfo(pkgs[0], pid, pkgs);
		info.importance = importance;
		return info;
	}

	@Test
	public void readsMemoryAndFlash() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 300 MB available of 1 GB total; getMemoryInfo is expected to return them as [available,
		// total].
		info.availMem = 300L << 20;
		info.totalMem = 1L << 30;
		shadowOf(am).setMemoryInfo(info);
		long[] status = new MemoryClear(app).getMemoryInfo();
		assertEquals(300L << 20, status[0]);
		assertEquals(1L << 30, status[1]);
		// 1000 blocks total, 400 free, 300 available; the expected values show index 0 uses the
		// available count and index 1 the total.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
		long[] flash = MemoryClear.getFlashInfo();
		assertEquals(300L * ShadowStatFs.BLOCK_SIZE, flash[0]);
		assertEquals(1000L * ShadowStatFs.BLOCK_SIZE, flash[1]);
	}

	@Test
	public void topProcessesByCostLeaveOutOwnAndSystemApps() {
		// Pids set the cost: among user apps 33 > 22 > 11; pid 50 is a system app and pid 60 is
		// this app, so both must be left out though they cost more.
		shadowOf(am).setProcesses(Arrays.asList(process(11, 400, "com.user.a"), process(33, 400, "com.user.b"),
				process(50, 400, "com.sys.app"), process(60, 400, app.getPackageName()), process(22, 400, "com.keep.app")));
		List<AppMemoryInfo> top = new MemoryClear(app).getAllMemoryInfos(2);
		assertEquals(2, top.size());
		assertEquals("com.user.b", top.get(0).mPkgs[0]);
		// 33 * 100 kB in bytes: 3300 * 1024 = 3,379,200.
		assertEquals(33 * 100 * 1024, top.get(0).mMemoryCost);
		// com.keep.app is second with pid 22, ahead of com.user.a at 11; the limit of 2 cuts the
		// rest.
		assertEquals("com.keep.app", top.get(1).mPkgs[0]);
	}

	@Test
	public void clearKillsOnlyBackgroundUserAppsNotExcluded() {
		// the shadow keeps the last package killed: a wrong kill after the right one would show
		shadowOf(am).setProcesses(Arrays.asList(process(1, 400, "com.user.a"), process(2, 400, "com.keep.app"),
				process(3, 400, "com.sys.app"), process(4, 400, app.getPackageName()), process(5, 100, "com.user.b")));
		// The null entry must be tolerated and "com.keep" must spare com.keep.app; com.user.b has
		// importance 100, the foreground level, so com.user.a is the only process left to kill.
		new MemoryClear(app).clearMemory(Arrays.asList(null, "com.keep"));
		assertEquals("com.user.a", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void appMemoryInfoSurvivesAParcel() {
		AppMemoryInfo info = new AppMemoryInfo();
		// Distinct values per field, including a two-package array, so a misordered Parcel read
		// would fail.
		info.mPids = 42;
		info.mPkgs = new String[] {"com.a", "com.b"};
		info.mMemoryCost = 4096;
		info.mUid = 10001;
		info.mProcessName = "com.a:remote";
		Parcel parcel = Parcel.obtain();
		info.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		AppMemoryInfo back = AppMemoryInfo.CREATOR.createFromParcel(parcel);
		assertEquals(42, back.mPids);
		assertArrayEquals(new String[] {"com.a", "com.b"}, back.mPkgs);
		assertEquals(4096, back.mMemoryCost);
		assertEquals(10001, back.mUid);
		assertEquals("com.a:remote", back.mProcessName);
	}
}
