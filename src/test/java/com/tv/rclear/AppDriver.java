/*
 * Shared helpers for app-level tests: reset singletons, start the StandInServer, launch the
 * launcher activity, poll the UI, install packages and write sdcard files. AppStart resets
 * singletons and starts the server before launching, so the activity meets empty singletons and a
 * listening server.
 */
package com.tv.rclear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.calvatix.update.data.StaticData;
import com.tv.rclear.cacheclear.FileCacheManager;
import com.tv.rclear.db.CalvatixSQLiteOpenHelper;
import com.tv.rclear.http.volley.VolleyRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the app as the launcher does and waits on it, for the tests and the start command. */
public class AppDriver {
	/**
	 * A relative path, so it resolves against the working directory the tests run in.
	 */
	public static final File SERVER_DATA = new File("stubs/server/data");

	/** Static singletons outlive a Robolectric test: each test starts from none. */
	public static void resetSingletons() {
		ReflectionHelpers.setStaticField(CalvatixSQLiteOpenHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(VolleyRequest.class, "mInstance", null);
		ReflectionHelpers.setStaticField(FileCacheManager.class, "mPackageManager", null);
		ReflectionHelpers.setStaticField(StaticData.class, "instance", null);
	}

	public static StandInServer startServer(File root) throws Exception {
		// The port is taken from the http.proxyPort system property; callers must stop the
		// returned server themselves.
		return new StandInServer(Integer.getInteger("http.proxyPort"), root).start();
	}

	/** Launches with the sdcard mounted, as on the TV. */
	public static ActivityController<RubbishClearAct> launch() {
		// Set before the activity is built, so storage already reads as mounted when its lifecycle
		// runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.tv.rclear");
		// setup() runs create, start, post-create, resume and visible, so the controller holds an
		// activity already on screen.
		return Robolectric.buildActivity(RubbishClearAct.class, intent).setup();
	}

	/** Runs the main looper in real time until the condition holds; false after the timeout. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		// A wall-clock deadline, since background threads need real time; each round idles 50 ms
		// of looper time and then sleeps 20 ms.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is tested only after idling, so even an already true condition costs
			// one idle round.
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	public static String text(RubbishClearAct act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * The search counts as ended as soon as the button shows anything but the searching label.
	 */
	public static boolean searchEnded(RubbishClearAct act) {
		String button = text(act, R.id.rubbish_clear_btn);
		return !button.equals(act.getString(R.string.rubbish_clear_btn_searching));
	}

	public static void install(String packageName, boolean system) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Every package gets version 1.0; the FLAG_SYSTEM bit alone decides system or user.
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Writes size bytes to a file under the sdcard, making its folders. */
	public static File sdcardFile(String path, int size) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		// The parent is never null because the path is resolved under the sdcard directory; mkdirs
		// returning false for existing folders is ignored.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bytes are all zero; only their count comes from the caller.
			out.write(new byte[size]);
		}
		return file;
	}
}
