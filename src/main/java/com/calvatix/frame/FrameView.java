package com.calvatix.frame;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One frame that FrameManager shows; a subclass gives its content view.
 */
public abstract class FrameView {

    /** The manager that shows this frame, for switching to others. */
    protected FrameManager mFrameManager;
    private View mContent;
    /** The bundle of the switch that showed this frame, until clearArgument. */
    protected Bundle mArgument;

    /** Makes the content view; called once, on the first attach. */
    protected abstract View onCreateView(ViewGroup container);

    public void setFrameManager(FrameManager manager) {
        mFrameManager = manager;
    }

    public void attach(ViewGroup container, Bundle bundle) {
        mArgument = bundle;
        if (mContent == null) {
            mContent = onCreateView(container);
        }
        if (mContent != null && mContent.getParent() == null) {
            container.addView(mContent);
        }
    }

    public void detach() {
        if (mContent != null && mContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
        }
    }

    public View getContent() {
        return mContent;
    }

    public void clearArgument() {
        mArgument = null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return mContent != null && mContent.dispatchKeyEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return mContent != null && mContent.dispatchTouchEvent(event);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle state) {
    }
}
