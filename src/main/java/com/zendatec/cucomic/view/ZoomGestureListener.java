/*
 * Double-tap handler for ClipZoomImageView that animates zoom around the tap point. Below
 * doubleTapScale it zooms in to that scale; otherwise it zooms back to minScale.
 */
package com.zendatec.cucomic.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 双击的手势
 */
class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ClipZoomImageView zoomView;

	ZoomGestureListener(ClipZoomImageView zoomView) {
		this.zoomView = zoomView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {

		// isZooming is set as soon as an animation is posted, so double taps are ignored while it
		// stays true. The event is consumed either way.
		if (!zoomView.isZooming) {
			float centerX = e.getX();
			float centerY = e.getY();

			if (zoomView.getScale() < ClipZoomImageView.doubleTapScale) {
				zoomView.postDelayed(zoomView.new AutoScaleRunnable(
						ClipZoomImageView.doubleTapScale, centerX, centerY),
						16L);
				zoomView.isZooming = true;

			} else {
				zoomView.postDelayed(zoomView.new AutoScaleRunnable(zoomView.minScale, centerX,
						centerY), 16L);
				zoomView.isZooming = true;
			}
		}
		return true;
	}
}
