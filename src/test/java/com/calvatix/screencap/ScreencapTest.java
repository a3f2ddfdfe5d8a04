/*
 * Sends shell commands through ShellProcess and captures the screen with Screencap, then checks
 * the output lines and the log lines under tag "dddd". Both work off the main thread, so each
 * check waits in real time while idling the main looper.
 */
package com.calvatix.screencap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import syrebex.ShellProcess;

@RunWith(RobolectricTestRunner.class)
public class ScreencapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rechecks the condition after each of up to 200 rounds of 25 ms sleep and main-looper idle,
	 * and once more at the end.
	 */
	private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		return condition.getAsBoolean();
	}

	private static List<String> logged() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dddd")) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void shellDeliversEachOutputLineInOrder() throws Exception {
		List<String> lines = new ArrayList<String>();
		ShellProcess shell = new ShellProcess();
		shell.listener = lines::add;
		shell.sendCommand("echo one; echo two\n");
		// An empty command must add no output line, so the count stays at three.
		shell.sendCommand("");
		// The Java escape sends a backslash-n to the shell, so printf itself prints the newline
		// that ends "three".
		shell.sendCommand("printf 'three\\n'\n");
		assertTrue(waitFor(() -> lines.size() == 3));
		assertEquals("[one, two, three]", lines.toString());
	}

	@Test
	public void screencapWritesTheFileAndLogsTheCheck() throws Exception {
		File file = new File(folder.getRoot(), "screen.png");
		new Screencap().capture(file.getPath());
		assertTrue(waitFor(() -> !logged().isEmpty()));
		// A successful capture must log exactly one line and leave a non-empty file.
		assertEquals("[file exist true]", logged().toString());
		assertTrue(file.length() > 0);

		// The folder in this path does not exist, so no file can be written.
		new Screencap().capture(new File(folder.getRoot(), "no/such/dir.png").getPath());
		// the tool's own error line comes first, then the check's answer
		assertTrue(waitFor(() -> logged().contains("file exist false")));
	}
}
