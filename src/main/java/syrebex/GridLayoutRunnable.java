/*
 * Requests a new layout of the given grid when run, so a layout pass can be posted as a Runnable.
 */
package syrebex;

import com.calvatix.widgets.SFGridView;

/** 布局更新 */
public final class GridLayoutRunnable implements Runnable {
	
	/** 表格视图实例 */
	final SFGridView gridView;

	/** 构造函数 */
	public GridLayoutRunnable(SFGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public final void run() {
		this.gridView.requestLayout();
	}
}
