package com.calvatix.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import syrebex.GridGestureListener;
import syrebex.GridLayoutRunnable;

/**
 * Lays its children out in a grid of square cells, moved up by the vertical offset that drags and
 * flings change.
 */
public class SFGridView extends ViewGroup {

    private static final int COLUMNS = 4;

    private int mOffsetY = 0;
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;

    public SFGridView(Context context) {
        this(context, null);
    }

    public SFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GridGestureListener(this));
    }

    public static int getOffsetY(SFGridView view) {
        return view.mOffsetY;
    }

    public static void setOffsetY(SFGridView view, int offsetY) {
        view.mOffsetY = offsetY;
    }

    public static Scroller getScroller(SFGridView view) {
        return view.mScroller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cell = MeasureSpec.getSize(widthMeasureSpec) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A running fling moves the offset, and the next layout follows it.
        if (mScroller.computeScrollOffset()) {
            mOffsetY = mScroller.getCurrY();
            post(new GridLayoutRunnable(this));
        }
        int cell = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % COLUMNS) * cell;
            int top = (i / COLUMNS) * cell - mOffsetY;
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
