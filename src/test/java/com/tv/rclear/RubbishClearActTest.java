package com.tv.rclear;

import static com.tv.rclear.AppDriver.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;

import com.tv.rclear.bean.AppInfo;
import com.tv.rclear.cacheclear.CacheClearManager;
import com.tv.rclear.util.UPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RubbishClearActTest {
	private StandInServer server;
	/**
	 * A file beside the sdcard, not on it, which one server rule points at; clearing must leave it
	 * alone.
	 */
	private File outside;

	@Before
	public void setUp() throws Exception {
		resetSingletons();
		server = startServer(SERVER_DATA);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Rubbish of every kind the rules of the stand-in server find, and a file a bad rule points at. */
	private void putRubbish() throws Exception {
		// The video app is installed, so its cache folder counts as installed-app cache rather
		// than as a leftover.
		install("com.tv.video.demo", false);
		// 52000 bytes fills the installed-app cache row.
		sdcardFile("tvvideo/cache/a.tmp", 52000);
		// No browser app is installed, so these 300000 bytes count as a leftover of an uninstalled
		// app.
		sdcardFile("tvbrowser/history.dat", 300000);
		// The two apk files make 1500000 + 100 = 1500100 bytes for the package row, wherever they
		// lie on the card.
		sdcardFile("Download/old.apk", 1500000);
		sdcardFile("x/y/z.apk", 100);
		// The parent of the sdcard folder lies outside the card.
		outside = new File(Environment.getExternalStorageDirectory().getParentFile(), "outside/big.dat");
		outside.getParentFile().mkdirs();
		outside.createNewFile();
	}

	@Test
	public void opensWithFourRowsSearchingAndIgnoresPresses() throws Exception {
		RubbishClearAct act = launch().get();
		assertEquals("已安装应用缓存", text(act, R.id.rubbish_clear_install_user_title));
		assertEquals("已卸载应用残留", text(act, R.id.rubbish_clear_uninstall_user_title));
		assertEquals("系统缓存", text(act, R.id.rubbish_clear_install_system_title));
		assertEquals("安装包文件", text(act, R.id.rubbish_clear_apk_file_title));
		assertEquals("正在扫描…", text(act, R.id.rubbish_clear_install_user_state));
		// The radar view animates while the scan runs.
		assertNotNull(act.findViewById(R.id.rubbish_clear_rabar_search).getAnimation());
		View button = act.findViewById(R.id.rubbish_clear_btn);
		assertEquals("正在扫描", text(act, R.id.rubbish_clear_btn));
		// A press during the scan neither closes the screen nor changes the button.
		button.performClick();
		assertFalse(act.isFinishing());
		assertEquals("正在扫描", text(act, R.id.rubbish_clear_btn));
		// Waits out the scan, so background scanning does not outlive the test.
		assertTrue(waitFor(() -> searchEnded(act), 30000));
	}

	@Test
	public void searchSizesEachRowAndSkipsPathsOutOfTheSdcard() throws Exception {
		putRubbish();
		RubbishClearAct act = launch().get();
		assertTrue(waitFor(() -> searchEnded(act), 30000));
		// 52000 / 1024 = 50.78125, shown as 50.78KB.
		assertEquals("50.78KB", text(act, R.id.rubbish_clear_install_user_state));
		// only tvbrowser: "/../outside", "/tvnews/.." (the sdcard itself) and "" are skipped
		assertEquals("292.97KB", text(act, R.id.rubbish_clear_uninstall_user_state));
		// The size query for system caches fails on this SDK, so the system row stays at nothing
		// to clear.
		assertEquals("无需清理", text(act, R.id.rubbish_clear_install_system_state));
		// 1500100 / 1048576 ≈ 1.4306, shown as 1.43MB.
		assertEquals("1.43MB", text(act, R.id.rubbish_clear_apk_file_state));
		assertEquals("一键清理", text(act, R.id.rubbish_clear_btn));
	}

	@Test
	public void theSystemCacheTotalIsReportedWhenASizeQueryFails() {
		// SDK 35 lacks the hidden size query, so each app's query throws.
		install("com.tv.video.demo", false);
		List<AppInfo> reported = new ArrayList<AppInfo>();
		// The callback is handed the list and a total of 0, and the method returns the same list.
		List<AppInfo> apps = new CacheClearManager(RuntimeEnvironment.getApplication()).getCacheLocalAppList((list, total) -> {
			assertEquals(0, total);
			reported.addAll(list);
		});
		assertFalse(apps.isEmpty());
		assertEquals(apps, reported);
	}

	@Test
	public void nothingFoundOffersFinishing() throws Exception {
		RubbishClearAct act = launch().get();
		assertTrue(waitFor(() -> searchEnded(act), 30000));
		assertEquals("无需清理", text(act, R.id.rubbish_clear_uninstall_user_state));
		assertEquals("无需清理", text(act, R.id.rubbish_clear_apk_file_state));
		// With nothing found, the button offers 完成 (done), and pressing it closes the screen.
		assertEquals("完成", text(act, R.id.rubbish_clear_btn));
		act.findViewById(R.id.rubbish_clear_btn).performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void clearDeletesWhatWasFoundAndKeepsTheRunningTotal() throws Exception {
		putRubbish();
		// 3145728 bytes (3MB) stands as the total of earlier clears.
		UPreference.putLong(org.robolectric.RuntimeEnvironment.getApplication(), RubbishClearAct.CLEAR_CACHE_TOTAL_SIZE, 3145728);
		RubbishClearAct act = launch().get();
		assertTrue(waitFor(() -> searchEnded(act), 30000));
		View button = act.findViewById(R.id.rubbish_clear_btn);
		button.performClick();
		// The second press must not start another clear; the expected running total below holds
		// one clear's bytes only.
		button.performClick();
		assertTrue(waitFor(() -> text(act, R.id.rubbish_clear_btn).equals("完成"), 30000));
		File sdcard = Environment.getExternalStorageDirectory();
		// Only the cache folder goes; the app's own folder stays.
		assertFalse(new File(sdcard, "tvvideo/cache").exists());
		assertTrue(new File(sdcard, "tvvideo").exists());
		assertFalse(new File(sdcard, "tvbrowser").exists());
		assertFalse(new File(sdcard, "Download/old.apk").exists());
		assertFalse(new File(sdcard, "x/y/z.apk").exists());
		assertTrue(outside.exists());
		assertEquals("已清理", text(act, R.id.rubbish_clear_install_user_state));
		assertEquals("已清理", text(act, R.id.rubbish_clear_uninstall_user_state));
		assertEquals("无需清理", text(act, R.id.rubbish_clear_install_system_state));
		assertEquals("已清理", text(act, R.id.rubbish_clear_apk_file_state));
		assertEquals(View.VISIBLE, act.findViewById(R.id.rubbish_clear_success_lay).getVisibility());
		// 52000 + 300000 + 1500100 = 1852100 bytes ≈ 1.766MB, shown as 1.77MB; adding the stored
		// 3145728 gives 4997828 bytes ≈ 4.766MB, shown as 4.77MB.
		assertEquals("本次清理 1.77MB", text(act, R.id.rubbish_clear_success_up_text));
		assertEquals("累计清理 4.77MB", text(act, R.id.rubbish_clear_success_down_text));
		button.performClick();
		assertTrue(act.isFinishing());
	}

	@Test
	public void backAndEscapeCloseOnlyWhenClearingOrFinishingIsOffered() throws Exception {
		sdcardFile("old.apk", 2000);
		RubbishClearAct act = launch().get();
		// During the scan, back is not consumed and does not close the screen.
		assertFalse(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(act.isFinishing());
		assertTrue(waitFor(() -> searchEnded(act), 30000));
		assertEquals("一键清理", text(act, R.id.rubbish_clear_btn));
		// Once clearing is offered, escape is consumed and closes the screen the same way back
		// does.
		assertTrue(act.onKeyDown(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)));
		assertTrue(act.isFinishing());
	}
}
