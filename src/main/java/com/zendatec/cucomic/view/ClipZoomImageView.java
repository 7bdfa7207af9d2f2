package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView drawn through a matrix that a double tap (ZoomGestureListener) zooms to
 * doubleTapScale around the tap point, or back to minScale, in small animated steps
 * (AutoScaleRunnable).
 */
public class ClipZoomImageView extends ImageView {

	/** 双击放大的比例 */
	static float doubleTapScale = 2.0f;
	/** 最小比例 */
	float minScale = 1.0f;
	/** 缩放动画进行中 */
	boolean isZooming;

	private final float[] matrixValues = new float[9];
	private final Matrix scaleMatrix = new Matrix();
	private GestureDetector gestureDetector;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 当前的缩放比例
	 */
	public final float getScale() {
		scaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Scales by 7% per frame around (x, y) until targetScale is reached, then sets it exactly.
	 */
	class AutoScaleRunnable implements Runnable {
		static final float BIGGER = 1.07f;
		static final float SMALLER = 0.93f;
		private float targetScale;
		private float x;
		private float y;
		private float step;

		AutoScaleRunnable(float targetScale, float x, float y) {
			this.targetScale = targetScale;
			this.x = x;
			this.y = y;
			step = getScale() < targetScale ? BIGGER : SMALLER;
		}

		@Override
		public void run() {
			scaleMatrix.postScale(step, step, x, y);
			setImageMatrix(scaleMatrix);
			float currentScale = getScale();
			if ((step > 1f && currentScale < targetScale) || (step < 1f && currentScale > targetScale)) {
				postDelayed(this, 16L);
			} else {
				float last = targetScale / currentScale;
				scaleMatrix.postScale(last, last, x, y);
				setImageMatrix(scaleMatrix);
				isZooming = false;
			}
		}
	}
}
