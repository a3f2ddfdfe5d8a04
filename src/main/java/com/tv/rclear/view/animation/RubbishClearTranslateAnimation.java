/*
 * Slides a view horizontally through a Camera translation over 400 ms. The start variant moves it
 * from rest to minus twice centerX, and the end variant moves it from plus twice centerX back to
 * rest. initialize must run before applyTransformation, because initialize creates the Camera.
 */
package com.tv.rclear.view.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class RubbishClearTranslateAnimation extends Animation {

	public static final boolean ROTATE_START_PART = true;
	public static final boolean ROTATE_END_PART = false;

	private final float centerX;
	private final float centerY;
	/**
	 * True (ROTATE_START_PART) slides out from rest, false (ROTATE_END_PART) slides in to rest.
	 */
	private final boolean type;
	private Camera camera;
	private InterpolatedTimeListener listener;
	private float translate_x;
	private float translate_y;

	/**
	 * 创建X轴的平移动画
	 */
	public RubbishClearTranslateAnimation(float centerX, float centerY,
			boolean type) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.translate_x=centerX;
		this.translate_y=centerY;
		this.type = type;
		setDuration(DURATION);
	}

	public final static long DURATION = 400;

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {

		// The listener sees every interpolated time before the frame's matrix is built.
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}

		float x=0.0f, y=0.0f;

		if (type) {
			// For example, centerX 100 at time 0.5 gives x = -100, halfway to -200. y stays 0.
			x=-interpolatedTime * translate_x * 2;
		} else if(!type) {
			x=Math.abs(1-interpolatedTime) * translate_x * 2;
		}
		
		final Matrix matrix = transformation.getMatrix();
		// save and restore stop translations from piling up on the camera across frames; only the
		// resulting matrix is written into the transformation.
		camera.save();
		camera.translate(x, y, 0);
		camera.getMatrix(matrix);
		camera.restore();

	}

	/**
	 * 差值时间监听
	 */
	public interface InterpolatedTimeListener {

		void interpolatedTime(float interpolatedTime);

	}
}
