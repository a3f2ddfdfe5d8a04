/*
 * Feeds gesture events into an SFGridView's vertical offset and then requests a new layout. A
 * scroll adds distanceY to the offset at once. A fling starts the grid's scroller from the current
 * offset with the negated vertical velocity. Horizontal motion is ignored.
 */
package syrebex;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.calvatix.widgets.SFGridView;

/** 滑动手势监听器 */
public final class GridGestureListener implements GestureDetector.OnGestureListener {

	/** 表格视图 */
	final SFGridView gridView;

	/** 构造函数 */
	public GridGestureListener(SFGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Returning true marks the down event as handled, so the later scroll and fling callbacks
		// of the gesture can follow.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Log.d("SFGridView", "onfling " + SFGridView.getOffsetY(this.gridView));
		// The fling's vertical range runs from 0 to the current offset plus 3000, and the
		// horizontal range is pinned at 0.
		SFGridView.getScroller(this.gridView).fling(0, SFGridView.getOffsetY(gridView), 0, -(int) velocityY, 0, 0, 0, SFGridView.getOffsetY(gridView) + 3000);
		this.gridView.requestLayout();
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		SFGridView.setOffsetY(this.gridView, (int) (SFGridView.getOffsetY(this.gridView) + distanceY));
		this.gridView.requestLayout();
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
