/*
 * Checks that AppSortManager orders items by how often their package and component were recorded,
 * and that deleteUnmatched drops records no item matched. The test records launches with short
 * pauses between them, then sorts twice, changing only deleteUnmatched.
 */
package com.calvatix.app.sort;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import syrebex.AppStartRecordDbHelper;

@RunWith(RobolectricTestRunner.class)
public class AppSortManagerTest {

	static class Item implements ISortable {
		final String pkg;
		final String comp;

		Item(String pkg, String comp) {
			this.pkg = pkg;
			this.comp = comp;
		}

		@Override
		public String getPackageName() {
			return pkg;
		}

		@Override
		public String getComponentName() {
			return comp;
		}
	}

	private static String order(ISortable[] items) {
		StringBuilder sb = new StringBuilder();
		for (ISortable item : items) {
			sb.append(item.getPackageName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void mostLaunchedGoFirstAndUnmatchedRecordsCanBeDeleted() {
		// Both singletons outlive a single test, so clearing them makes the manager and its helper
		// start anew against this test's application.
		ReflectionHelpers.setStaticField(AppSortManager.class, "instance", null);
		ReflectionHelpers.setStaticField(AppStartRecordDbHelper.class, "instance", null);
		AppSortManager manager = AppSortManager.newInstance(RuntimeEnvironment.getApplication());
		// An empty package name is refused and stores nothing.
		assertFalse(manager.addRecord("", "x"));
		for (int i = 0; i < 3; i++) {
			assertTrue(manager.addRecord("com.c", "C"));
			// The 2 ms pause keeps any two records from sharing a millisecond.
			sleep();
		}
		manager.addRecord("com.b", "B");
		sleep();
		manager.addRecord("com.b", "B");
		sleep();
		// The expected order places com.gone, whose item has an empty component, ahead of com.a,
		// whose only record names another component.
		manager.addRecord("com.gone", null);
		sleep();
		manager.addRecord("com.a", "other");

		SortOptions.Builder builder = new SortOptions.Builder();
		builder.limit = 1;
		builder.sinceTime = System.currentTimeMillis() + 1000;
		builder.deleteUnmatched = true;
		ISortable[] items = {new Item("com.a", "A"), new Item("com.b", "B"), new Item("com.gone", ""), new Item("com.c", "C")};
		// Expected order follows the record counts: com.c three, com.b two, com.gone one, com.a
		// none matched.
		assertEquals("com.c com.b com.gone com.a", order(manager.sortBy(items, builder.build())));

		// com.a/other matched no item and was deleted, so it moves nothing now
		builder.deleteUnmatched = false;
		// com.b/X matches no record and com.a/other's record is gone, so the expected result is
		// just the input order.
		ISortable[] again = {new Item("com.b", "X"), new Item("com.a", "other")};
		assertEquals("com.b com.a", order(manager.sortBy(again, builder.build())));
	}

	/**
	 * Wraps the interrupt as unchecked so test bodies need no throws clause.
	 */
	private static void sleep() {
		try {
			Thread.sleep(2);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
