/*
 * Sets up the sdcard and installed packages from system properties, launches the activity, waits
 * for its search to end and prints the screen's rows, optionally taps clear and prints again, then
 * saves a rendered PNG of the window. Singletons are reset and the server started first so the
 * launch sees both.
 */
package com.tv.rclear;

import static com.tv.rclear.AppDriver.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The start command (see README): runs the app's launcher activity with the stand-in servers,
 * prints what the screen shows and writes target/screen.png. Options: -Dstart.sdcard=FOLDER,
 * -Dstart.install=PKG,PKG, -Dstart.clear=true.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		resetSingletons();
		StandInServer server = startServer(SERVER_DATA);
		// With no property nothing is copied; otherwise the folder's tree is mirrored under the
		// sdcard, keeping relative paths.
		String folder = System.getProperty("start.sdcard", "");
		if (!folder.isEmpty()) {
			Path from = new File(folder).toPath();
			try (Stream<Path> files = Files.walk(from)) {
				// Files.walk yields a folder before its contents, so createDirectories runs before
				// any file inside it is copied; the root itself maps to the sdcard directory.
				for (Path file : (Iterable<Path>) files::iterator) {
					Path to = Environment.getExternalStorageDirectory().toPath().resolve(from.relativize(file).toString());
					if (Files.isDirectory(file)) {
						Files.createDirectories(to);
					} else {
						Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}
		// Splitting an empty string gives one empty entry, which the isEmpty check skips; entries
		// are trimmed, so "a, b" installs a and b.
		for (String pkg : System.getProperty("start.install", "").split(",")) {
			if (!pkg.isEmpty()) {
				install(pkg.trim(), false);
			}
		}
		RubbishClearAct act = launch().get();
		// The result is not checked: after 60 s the screen is printed in whatever state it
		// reached.
		waitFor(() -> searchEnded(act), 60000);
		print(act);
		if (Boolean.getBoolean("start.clear")) {
			act.findViewById(R.id.rubbish_clear_btn).performClick();
			waitFor(() -> text(act, R.id.rubbish_clear_btn).equals(act.getString(R.string.rubbish_clear_btn_success_and_back)), 60000);
			// A never-true condition turns waitFor into a plain one-second wait that keeps idling
			// the main looper.
			waitFor(() -> false, 1000);
			print(act);
		}
		View root = act.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes drawing
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The dark grey fill shows wherever the views draw nothing.
		canvas.drawColor(Color.DKGRAY);
		root.draw(canvas);
		// Relative to the working directory; the target folder must already exist or the stream
		// cannot open.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screen.png");
		server.stop();
	}

	private static void print(RubbishClearAct act) {
		// Each row pairs a title view with its state view, printed as "title: state".
		int[][] rows = {
				{R.id.rubbish_clear_install_user_title, R.id.rubbish_clear_install_user_state},
				{R.id.rubbish_clear_uninstall_user_title, R.id.rubbish_clear_uninstall_user_state},
				{R.id.rubbish_clear_install_system_title, R.id.rubbish_clear_install_system_state},
				{R.id.rubbish_clear_apk_file_title, R.id.rubbish_clear_apk_file_state}};
		System.out.println("== screen ==");
		for (int[] row : rows) {
			System.out.println(text(act, row[0]) + ": " + text(act, row[1]));
		}
		if (act.findViewById(R.id.rubbish_clear_success_lay).getVisibility() == View.VISIBLE) {
			System.out.println(text(act, R.id.rubbish_clear_success_up_text));
			System.out.println(text(act, R.id.rubbish_clear_success_down_text));
		}
		System.out.println("[" + text(act, R.id.rubbish_clear_btn) + "]");
		// Only the latest dialog is read, and only while it is still showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + dialogText(dialog, R.id.plugin_title) + " / " + dialogText(dialog, R.id.plugin_app_name)
					+ " [" + dialogText(dialog, R.id.plugin_download_now) + "] [" + dialogText(dialog, R.id.plugin_download_cancel) + "]");
		}
	}

	private static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
