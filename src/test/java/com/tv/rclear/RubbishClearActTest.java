package com.tv.rclear;

import static com.tv.rclear.AppDriver.*;
import static org.junit.Assert.*;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RubbishClearActTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		resetSingletons();
		server = startServer(SERVER_DATA);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void opensWithFourRowsSearchingAndIgnoresPresses() throws Exception {
		RubbishClearAct act = launch().get();
		assertEquals("已安装应用缓存", text(act, R.id.rubbish_clear_install_user_title));
		assertEquals("已卸载应用残留", text(act, R.id.rubbish_clear_uninstall_user_title));
		assertEquals("系统缓存", text(act, R.id.rubbish_clear_install_system_title));
		assertEquals("安装包文件", text(act, R.id.rubbish_clear_apk_file_title));
		assertEquals("正在扫描…", text(act, R.id.rubbish_clear_install_user_state));
		assertNotNull(act.findViewById(R.id.rubbish_clear_rabar_search).getAnimation());
		View button = act.findViewById(R.id.rubbish_clear_btn);
		assertEquals("正在扫描", text(act, R.id.rubbish_clear_btn));
		button.performClick();
		assertFalse(act.isFinishing());
		assertEquals("正在扫描", text(act, R.id.rubbish_clear_btn));
		assertTrue(waitFor(() -> searchEnded(act), 30000));
	}
}
