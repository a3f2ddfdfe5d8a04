/*
 * Lays out SFGridView at 400 by 400 with ten plain children and checks the cell grid and vertical
 * scrolling: a drag sets an offset that moves the children up, and a fling keeps a scroller
 * running that grows the offset as the main looper advances.
 */
package com.calvatix.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SFGridViewTest {

	private static SFGridView grid() {
		SFGridView grid = new SFGridView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 10; i++) {
			grid.addView(new View(RuntimeEnvironment.getApplication()));
		}
		layout(grid);
		return grid;
	}

	/**
	 * Measuring and laying out again is what applies a changed offset to the children's positions
	 * before they are read.
	 */
	private static void layout(SFGridView grid) {
		int spec = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
		grid.measure(spec, spec);
		grid.layout(0, 0, 400, 400);
	}

	/**
	 * All events share one down time so the grid sees one gesture; x stays at 200 and only y
	 * changes.
	 */
	private static void touch(SFGridView grid, long down, int action, long at, float y) {
		MotionEvent event = MotionEvent.obtain(down, at, action, 200, y, 0);
		grid.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void childrenFillTheGridRowByRow() {
		SFGridView grid = grid();
		View sixth = grid.getChildAt(5);
		// Child 5 sits at row 1, column 1 of 100-pixel cells, four to a 400-pixel row; child 8
		// starts row 2 at top 200.
		assertEquals(100, sixth.getLeft());
		assertEquals(100, sixth.getTop());
		assertEquals(100, sixth.getWidth());
		assertEquals(100, sixth.getHeight());
		assertEquals(200, grid.getChildAt(8).getTop());
	}

	@Test
	public void aDragMovesThemAndAFlingKeepsThemMoving() {
		SFGridView grid = grid();
		long t = SystemClock.uptimeMillis();
		touch(grid, t, MotionEvent.ACTION_DOWN, t, 300);
		// The finger moves up from 300 to 240, so the offset turns positive and child 0's top goes
		// negative by the same amount.
		touch(grid, t, MotionEvent.ACTION_MOVE, t + 10, 260);
		touch(grid, t, MotionEvent.ACTION_MOVE, t + 20, 240);
		layout(grid);
		int dragged = SFGridView.getOffsetY(grid);
		assertTrue("offset " + dragged, dragged > 0);
		assertEquals(-dragged, grid.getChildAt(0).getTop());

		touch(grid, t, MotionEvent.ACTION_MOVE, t + 30, 200);
		touch(grid, t, MotionEvent.ACTION_UP, t + 40, 160);
		// A release after a steady 40 pixels per 10 ms upward must leave the scroller running,
		// i.e. a fling.
		assertFalse(SFGridView.getScroller(grid).isFinished());
		int released = SFGridView.getOffsetY(grid);
		// Advancing 200 ms of looper time lets the fling carry the offset further before the next
		// layout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		layout(grid);
		assertTrue(SFGridView.getOffsetY(grid) > released);
		assertEquals(-SFGridView.getOffsetY(grid), grid.getChildAt(0).getTop());
	}
}
