/*
 * Tests that Time.requestTime moves the offset behind Time.currentTimeMillis when an NTP server
 * answers and leaves it when none does; callbacks are counted and polled while the main looper
 * advances.
 */
package com.calvatix.ntp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.NtpServer;

@RunWith(RobolectricTestRunner.class)
public class TimeTest {
	private static final long HOUR = 3600 * 1000;

	/**
	 * Polls up to 200 rounds of 25 ms, about 5 s, idling the main looper each round so a callback
	 * posted there can run; returns whether the count was reached.
	 */
	private static boolean waitFor(AtomicInteger calls, int count) throws InterruptedException {
		for (int i = 0; i < 200 && calls.get() < count; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		return calls.get() >= count;
	}

	@Test
	public void anAnswerSetsTheOffsetAndCallsBack() throws Exception {
		Time.setOffsetByNTPOffet(0);
		// The assertion below expects Time to run one hour ahead of the system clock after this
		// server replies.
		NtpServer server = new NtpServer(HOUR);
		AtomicInteger calls = new AtomicInteger();
		try {
			// The first server is no valid address and fails without a lookup; the next one answers.
			Time.requestTime(new String[] {"[ntp.invalid", "127.0.0.1"}, calls::incrementAndGet);
			assertTrue(waitFor(calls, 1));
		} finally {
			server.stop();
		}
		long skew = Time.currentTimeMillis() - System.currentTimeMillis() - HOUR;
		assertTrue("skew " + skew, Math.abs(skew) < 1000);
	}

	@Test
	public void anUnreachableServerLeavesTheOffset() throws Exception {
		// Starts from a 5000 ms offset; the 10 ms slack below covers the two clock reads happening
		// at slightly different moments.
		Time.setOffsetByNTPOffet(5000);
		AtomicInteger calls = new AtomicInteger();
		Time.requestTime(new String[] {"ntp.invalid"}, calls::incrementAndGet);
		assertFalse(waitFor(calls, 1));
		long skew = Time.currentTimeMillis() - System.currentTimeMillis();
		assertTrue(skew >= 4990 && skew <= 5000);
	}
}
