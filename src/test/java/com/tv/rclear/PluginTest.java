package com.tv.rclear;

import static com.tv.rclear.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tv.plugin.PluginService;
import com.tv.plugin.SFProgessBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {
	/**
	 * Package name of the offered plugin; installing it under this name is what makes the app
	 * treat the plugin as present.
	 */
	private static final String PLUGIN = "com.tv.plugin.demo";
	/**
	 * Request path of the plugin download; counting it in server.requests tells how many downloads
	 * were made.
	 */
	private static final String PLUGIN_FILE = "/gg/plugin_demo.apk";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Stays null when a test runs without a server, and tearDown then skips stopping it.
	 */
	private StandInServer server;
	private Application app;

	@Before
	public void setUp() {
		resetSingletons();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Returns the latest dialog only while it is showing, so a cancelled or closed dialog reads as
	 * null.
	 */
	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Needs the id to name a TextView inside the dialog; a missing view makes getText fail with a
	 * NullPointerException.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The screen opened against a server whose plugin.json holds the given text. */
	private RubbishClearAct openWithPluginJson(String pluginJson) throws Exception {
		// Each call takes a fresh folder, so calls within one test do not share a plugin.json; the
		// caller must stop the previous server first, because this overwrites the field.
		File root = folder.newFolder();
		Files.write(new File(root, "plugin.json").toPath(), pluginJson.getBytes("UTF-8"));
		server = startServer(root);
		RubbishClearAct act = launch().get();
		// Waits for the list request, then pauses half a second so the reply has time to show a
		// dialog, or to show none.
		waitFor(() -> server.requests.contains("/gg/list"), 10000);
		waitFor(() -> false, 500);
		return act;
	}

	/**
	 * Skips started activities that are not ACTION_VIEW and returns the first view intent, or null
	 * once the queue is empty; skipped intents are consumed and later calls do not see them.
	 */
	private Intent nextInstaller() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction())) {
			intent = shadowOf(app).getNextStartedActivity();
		}
		return intent;
	}

	/**
	 * Installs the package and gives it a MAIN/LAUNCHER activity named pkg.Main, so a launcher
	 * query for the package resolves to something that can be opened.
	 */
	private static void installWithLauncher(String pkg) {
		install(pkg, false);
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// The activity is registered before the filter because the filter can only be attached to
		// an activity the package manager already knows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void openingTheScreenOffersTheMissingPluginWithTheServersTexts() throws Exception {
		server = startServer(SERVER_DATA);
		RubbishClearAct act = launch().get();
		assertTrue(waitFor(() -> shownDialog() != null, 10000));
		Dialog dialog = shownDialog();
		assertEquals("推荐安装", text(dialog, R.id.plugin_title));
		assertEquals("影视插件：海量影视免费看", text(dialog, R.id.plugin_app_name));
		assertEquals("立即下载", text(dialog, R.id.plugin_download_now));
		assertEquals("取消", text(dialog, R.id.plugin_download_cancel));
		assertTrue(server.requests.contains("/gg/list"));

		// Cancel closes the dialog without starting a download.
		dialog.findViewById(R.id.plugin_download_cancel).performClick();
		assertNull(shownDialog());
		// the plugin is on, so back now closes the screen
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void downloadShowsProgressInstallsOnceAndCloses() throws Exception {
		server = startServer(SERVER_DATA);
		launch();
		assertTrue(waitFor(() -> shownDialog() != null, 10000));
		Dialog dialog = shownDialog();
		View download = dialog.findViewById(R.id.plugin_download_now);
		// Pressed twice in a row; the second press must start neither a second download nor a
		// second installer, which the end of the test checks.
		download.performClick();
		download.performClick();
		assertEquals(View.GONE, dialog.findViewById(R.id.plugin_operation_container).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.plugin_progress_container).getVisibility());
		// The dialog closes once the download ends, so the progress texts read afterwards hold
		// their final values.
		assertTrue(waitFor(() -> !dialog.isShowing(), 10000));
		// The total is shown in megabytes with a leading slash, and at the end the current value
		// equals it.
		assertEquals("/0.25MB", text(dialog, R.id.plugin_progress_total));
		assertEquals("0.25", text(dialog, R.id.plugin_progress_current));

		Intent installer = nextInstaller();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File file = new File(Uri.parse(installer.getDataString()).getPath());
		// The saved file must be as long as the served plugin file, which sits under the data
		// folder's files directory at the request path.
		assertEquals(new File(SERVER_DATA, "files" + PLUGIN_FILE).length(), file.length());
		assertTrue(file.getParent().startsWith(app.getExternalFilesDir(null).getPath()));
		// After the pause there must be no second installer intent and only one download request.
		waitFor(() -> false, 500);
		assertNull(nextInstaller());
		assertEquals(1, Collections.frequency(server.requests, PLUGIN_FILE));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theProgressBarDrawsInTheColorsItIsSetTo() {
		SFProgessBar bar = new SFProgessBar(app);
		bar.setColor(Color.RED, Color.BLUE, 0);
		bar.setProgress(50);
		// Layout gives the view its 400 by 60 bounds; without it the view has zero size and draws
		// nothing.
		bar.layout(0, 0, 400, 60);
		Bitmap bitmap = Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bitmap));
		// At progress 50 the test expects the first colour on the filled part, which includes
		// x=100, and the second colour beyond it at x=300.
		assertEquals(Color.RED, bitmap.getPixel(100, 30));
		assertEquals(Color.BLUE, bitmap.getPixel(300, 30));
	}

	@Test
	public void downloadPressOpensThePluginWhenItIsInstalledMeanwhile() throws Exception {
		server = startServer(SERVER_DATA);
		launch();
		assertTrue(waitFor(() -> shownDialog() != null, 10000));
		// The plugin is installed after the dialog appeared, so the press itself must check again
		// whether the plugin is present.
		installWithLauncher(PLUGIN);
		shownDialog().findViewById(R.id.plugin_download_now).performClick();
		// Idling runs the work posted to the main thread, which is where the plugin gets opened.
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PLUGIN, opened.getComponent().getPackageName());
		assertFalse(server.requests.contains(PLUGIN_FILE));
	}

	@Test
	public void noDialogWhenInstalledRefusedOrBroken() throws Exception {
		// Case one: the plugin is already installed before the screen opens.
		installWithLauncher(PLUGIN);
		server = startServer(SERVER_DATA);
		RubbishClearAct act = launch().get();
		waitFor(() -> server.requests.contains("/gg/list"), 10000);
		waitFor(() -> false, 500);
		assertNull(shownDialog());
		server.stop();

		// Case two: the server answers with success set to false.
		act = openWithPluginJson("{\"success\": false}");
		assertNull(shownDialog());
		// the plugin is off: back is ignored
		act.onBackPressed();
		assertFalse(act.isFinishing());
		server.stop();

		// Case three: the server's answer is not JSON.
		openWithPluginJson("not json");
		assertNull(shownDialog());
		server.stop();

		// server down
		server = null;
		// With no server running, the requests fail, and the longer pause gives a failing request
		// time to finish.
		launch();
		waitFor(() -> false, 1500);
		assertNull(shownDialog());
	}

	@Test
	public void serviceChecksAtOnceAndEveryFiveMinutesAndDownloadsOnce() throws Exception {
		server = startServer(SERVER_DATA);
		// startCommand(0, 1) passes no flags and start id 1, which makes the service run its first
		// check at once.
		Robolectric.buildService(PluginService.class).create().startCommand(0, 1);
		assertTrue(waitFor(() -> server.requests.contains(PLUGIN_FILE), 10000));
		assertTrue(waitFor(() -> nextInstaller() != null, 10000));

		installWithLauncher(PLUGIN);
		// Advancing the main looper's clock by five minutes is what sets off the second list
		// request, so the repeat is scheduled on the main looper; by then the plugin is installed,
		// so the check downloads nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(waitFor(() -> Collections.frequency(server.requests, "/gg/list") == 2, 10000));
		waitFor(() -> false, 500);
		assertEquals(1, Collections.frequency(server.requests, PLUGIN_FILE));
		assertNull(nextInstaller());
	}
}
