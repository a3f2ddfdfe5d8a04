/*
 * Covers the rules table that tells the scan which sdcard folders belong to which package: how
 * FileClearDbChanger fills it from the server or from the bundled rules, when it refreshes, and
 * how FileCacheManager applies its rows to count leftovers. Tests read and write the table through
 * a FileCacheDao on the helper's writable database, and read or set the first-start flag and the
 * last-update time through UPreference, which the changer also uses. The tests count on the reset
 * in setUp leaving the table empty.
 */
package com.tv.rclear;

import static com.tv.rclear.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Context;

import com.tv.rclear.cacheclear.FileCacheManager;
import com.tv.rclear.cacheclear.FileClearDbChanger;
import com.tv.rclear.db.CalvatixSQLiteOpenHelper;
import com.tv.rclear.db.FileCacheDao;
import com.tv.rclear.db.bean.FileCacheDbBean;
import com.tv.rclear.util.UPreference;
import com.tv.rclear.util.codestring.DesCodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RulesTableTest {
	private Context context;
	private FileCacheDao dao;

	@Before
	public void setUp() {
		resetSingletons();
		context = RuntimeEnvironment.getApplication();
		// Opens the same database that the changer writes, so rows inserted here are the rows the
		// update sees.
		dao = new FileCacheDao(CalvatixSQLiteOpenHelper.getInstance(context).getWritableDatabase());
	}

	/**
	 * Lists packages in query order, and tests compare the list's text, so order matters.
	 */
	private ArrayList<String> packages() {
		ArrayList<String> list = new ArrayList<String>();
		for (FileCacheDbBean bean : dao.queryAll()) {
			list.add(bean.file_package);
		}
		return list;
	}

	/** Runs the table update as the screen does and waits for its end. */
	private void update() throws Exception {
		// The update reports its end through the callback, so the latch is polled instead of
		// trusting that the call has returned.
		CountDownLatch done = new CountDownLatch(1);
		new FileClearDbChanger(context).initFileCacheDb(done::countDown);
		assertTrue(waitFor(() -> done.getCount() == 0, 20000));
	}

	/**
	 * Builds an sdcard rule; keep is a comma-separated list of packages whose presence protects
	 * the folder.
	 */
	private static FileCacheDbBean rule(String pkg, String parentPath, String keep) {
		FileCacheDbBean bean = new FileCacheDbBean();
		bean.file_package = pkg;
		bean.file_type = "sdcard";
		bean.file_parent_path = parentPath;
		bean.file_keep_path = keep;
		return bean;
	}

	@Test
	public void firstStartTakesTheRulesFromTheServerThenSearches() throws Exception {
		StandInServer server = startServer(SERVER_DATA);
		try {
			RubbishClearAct act = launch().get();
			assertTrue(waitFor(() -> searchEnded(act), 30000));
		} finally {
			server.stop();
		}
		// Rows keep the order in which the server's rules list them.
		assertEquals("[com.tv.video.demo, com.tv.browser.demo, com.tv.escape.demo]", packages().toString());
		assertEquals("视频缓存", dao.query("com.tv.video.demo").file_name);
		// The flag is read with a default of true, so false shows the changer wrote it.
		assertFalse(UPreference.getBoolean(context, FileClearDbChanger.FILE_CACHE_DB_FIRST, true));
	}

	@Test
	public void serverDownOnFirstStartLoadsTheBundledRules() throws Exception {
		// No server is started, so the request fails and the bundled rules load instead.
		update();
		assertEquals("[com.tv.video.demo, com.tv.music.demo, com.tv.game.demo]", packages().toString());
		// Parent paths are stored encoded under the key shafamkt, and decoding gives the plain
		// path.
		assertEquals("/tvmusic", DesCodeUtil.decodeValue("shafamkt", dao.query("com.tv.music.demo").file_parent_path));
		assertFalse(UPreference.getBoolean(context, FileClearDbChanger.FILE_CACHE_DB_FIRST, true));
	}

	@Test
	public void withinADayNoRequestIsMadeAndLaterAFailedOneKeepsTheTable() throws Exception {
		// No source would produce this row, so finding it alone afterwards shows the table was
		// left untouched.
		dao.insert(rule("com.kept", "", null));
		UPreference.putBoolean(context, FileClearDbChanger.FILE_CACHE_DB_FIRST, false);
		// An update time of now is within the maximum age, so the update skips the request.
		UPreference.putLong(context, FileClearDbChanger.FILE_CACHE_UPDATE_TIME, System.currentTimeMillis());
		StandInServer server = startServer(SERVER_DATA);
		try {
			update();
		} finally {
			server.stop();
		}
		assertEquals("[com.kept]", packages().toString());

		// Setting the time a second past file_cache_max_time makes a refresh due; with no server
		// the request fails and the table stays as it was.
		UPreference.putLong(context, FileClearDbChanger.FILE_CACHE_UPDATE_TIME, System.currentTimeMillis() - FileClearDbChanger.file_cache_max_time - 1000);
		update();
		assertEquals("[com.kept]", packages().toString());

		// A server that answers without data keeps the table too.
		File root = Files.createTempDirectory("rules").toFile();
		// The server answers, but with null instead of rules.
		Files.write(new File(root, "rules.json").toPath(), "null".getBytes("UTF-8"));
		server = startServer(root);
		try {
			update();
		} finally {
			server.stop();
		}
		assertEquals("[com.kept]", packages().toString());
	}

	@Test
	public void daoQueriesUpdatesAndDeletesByPackage() {
		dao.insert(rule("com.a", "p1", null));
		dao.insert(rule("com.b", "p2", null));
		assertEquals("p2", dao.query("com.b").file_parent_path);
		assertNull(dao.query("com.none"));
		// A null package returns the first row in insertion order.
		assertEquals("com.a", dao.query(null).file_package);
		FileCacheDbBean changed = rule("com.b", "p3", "com.keep");
		// Update finds the row by package and returns true when one was changed.
		assertTrue(dao.update(changed));
		assertEquals("p3", dao.query("com.b").file_parent_path);
		assertEquals("com.keep", dao.query("com.b").file_keep_path);
		assertTrue(dao.delete(changed));
		// The row is already gone, so a second delete returns false.
		assertFalse(dao.delete(changed));
		assertEquals("[com.a]", packages().toString());
	}

	@Test
	public void leftoversAreKeptWhileAKeepPackageIsInstalledOrTheCardIsNotWritable() throws Exception {
		// A mounted card is writable, which the leftover analysis needs.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		sdcardFile("tvgame/save.dat", 1000);
		// The parent path is given in stored, encoded form; the test expects it to cover the
		// 1000-byte save file.
		dao.insert(rule("com.tv.game.demo", "RYXNUGShJfM=", "com.tv.game.hd,com.tv.game.lite"));
		FileCacheManager manager = new FileCacheManager(context);
		// The rule's package is not installed and neither keep package is, so the folder counts as
		// leftover.
		assertTrue(manager.analysisUninstallFileCache());
		assertEquals(1000, manager.uninstallFileSpace);

		// Installing one of the keep packages is enough to protect the folder.
		install("com.tv.game.lite", false);
		manager = new FileCacheManager(context);
		manager.analysisUninstallFileCache();
		assertEquals(0, manager.uninstallFileSpace);
		assertTrue(manager.deleteUninstallFileList.isEmpty());

		// On an unmounted card the analysis adds nothing, even for a rule with no keep list.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
		dao.insert(rule("com.tv.other", "RYXNUGShJfM=", null));
		manager.analysisUninstallFileCache();
		assertEquals(0, manager.uninstallFileSpace);
	}

	@Test
	public void undecodableValuesDecodeToEmptyText() {
		// Bad Base64, a wrong key and null all decode to empty text instead of throwing.
		assertEquals("", DesCodeUtil.decodeValue("shafamkt", "not base64 at all!"));
		assertEquals("", DesCodeUtil.decodeValue("otherkey", "CQawa1FxIq2poTWjVP4NJQ=="));
		assertEquals("", DesCodeUtil.decodeValue("shafamkt", null));
	}
}
