/*
 * Base activity that reports its lifecycle to analytics and can rescale a view tree for the
 * screen. Resume and pause go to Umeng and TalkingData. Start and stop open and close a BugSense
 * session and mark the home page start and end through Event. compact walks a view tree and passes
 * each view to compactCurrentView, which maps sizes, margins, padding and text size through
 * StaticData.
 */
package com.tv.rclear;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.calvatix.update.data.StaticData;
import com.tendcloud.tenddata.TCAgent;
import com.tmall.tool.Event;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BugSenseHandler.startSession(this);
		Event.onPageStart(this, Event.getPage(Event.Page.Home));
	}

	@Override
	protected void onStop() {
		super.onStop();
		BugSenseHandler.closeSession(this);
		Event.onPageStop(this, Event.getPage(Event.Page.Home));
	}

	/**
	 * Walks depth first, handling each parent before its children. Values are read and written
	 * back in place, so compacting the same tree twice scales it twice.
	 */
	protected void compact(View view) {
		if (view == null) {
			return;
		}

		if (view instanceof ViewGroup) {
			compactCurrentView(view);
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				compact(child);
			}
		} else {
			compactCurrentView(view);
		}
	}

	public void compactCurrentView(View view) {
		LayoutParams params = view.getLayoutParams();
		// Horizontal margins go through the width mapping and vertical ones through the height
		// mapping.
		if (params instanceof MarginLayoutParams) {
			((MarginLayoutParams) params).leftMargin = StaticData
					.getInstance(this).getNumberWidth(
							((MarginLayoutParams) params).leftMargin);
			((MarginLayoutParams) params).rightMargin = StaticData
					.getInstance(this).getNumberWidth(
							((MarginLayoutParams) params).rightMargin);
			((MarginLayoutParams) params).topMargin = StaticData.getInstance(
					this).getNumberHeight(
					((MarginLayoutParams) params).topMargin);
			((MarginLayoutParams) params).bottomMargin = StaticData
					.getInstance(this).getNumberHeight(
							((MarginLayoutParams) params).bottomMargin);
		}
		// FILL_PARENT and WRAP_CONTENT are negative sentinels, so they are skipped; scaling them
		// would turn them into plain pixel sizes.
		if (params instanceof LayoutParams) {
			if (params.height != LayoutParams.FILL_PARENT
					&& params.height != LayoutParams.WRAP_CONTENT) {
				params.height = StaticData.getInstance(this).getNumberHeight(
						params.height);
			}
			if (params.width != LayoutParams.FILL_PARENT
					&& params.width != LayoutParams.WRAP_CONTENT) {
				params.width = StaticData.getInstance(this).getNumberWidth(
						params.width);
			}
		}

		if (params != null) {
			view.setLayoutParams(params);
		}

		// Padding is scaled even when the view has no layout params.
		view.setPadding(
				StaticData.getInstance(this).getNumberWidth(
						view.getPaddingLeft()),
				StaticData.getInstance(this).getNumberHeight(
						view.getPaddingTop()),
				StaticData.getInstance(this).getNumberWidth(
						view.getPaddingRight()),
				StaticData.getInstance(this).getNumberHeight(
						view.getPaddingBottom()));

		// getTextSize returns pixels, so the new size is set in PX units to keep the platform from
		// applying density scaling again.
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (StaticData
					.getInstance(this)
					.getFontSize(((TextView) view).getTextSize())));
		}
	}
}
