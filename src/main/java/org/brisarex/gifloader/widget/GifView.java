/*
 * Plays an animation frame by frame in this ImageView by driving the shared GifAnimationManager
 * singleton. setmGifInfo must be called before start. start passes that info's frame list to the
 * manager, clears its pause flag, starts its worker and begins the animation with the info's sleep
 * time and show type. pause and closeAnimation act on the same singleton, so they reach whatever
 * animation it is running at that moment.
 */
package org.brisarex.gifloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.brisarex.gifloader.GifAnimationManager;
import org.brisarex.gifloader.GifAnimationOptions;
import org.brisarex.gifloader.entity.GifConditionInfo;

/**
 * Plays the frames of a GifConditionInfo through GifAnimationManager, showing each one as it
 * comes (the manager hands them over on its own thread, so they are posted to the UI thread).
 */
public class GifView extends ImageView {

	/** start() without frames to play */
	public static class GifConInfoNotFoundException extends Exception {
		public GifConInfoNotFoundException(String message) {
			super(message);
		}
	}

	private GifConditionInfo mGifInfo;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmGifInfo(GifConditionInfo gifInfo) {
		this.mGifInfo = gifInfo;
	}

	public void start(GifAnimationManager.OverGifAnimationListener listener)
			throws GifConInfoNotFoundException {
		// Only a null info or a null frame list is rejected here; an empty list passes this check
		// and goes on to the manager.
		if (mGifInfo == null || mGifInfo.getImageInfos() == null) {
			throw new GifConInfoNotFoundException("no frames to play");
		}
		GifAnimationManager manager = GifAnimationManager.getInstance();
		manager.setImageInfos(mGifInfo.getImageInfos());
		// pause() sets this same flag on the shared manager, so start clears it before the worker
		// begins.
		manager.setMispause(false);
		manager.startExecutorServiceThread();
		GifAnimationOptions options = new GifAnimationOptions.Builder()
				.showSleepTime(mGifInfo.getSleepTime())
				.showAniamtionShowType(mGifInfo.getAnimationShowType()).build();
		manager.startAniamtion(new GifAnimationManager.ShowCurrentBitmapListener() {

			@Override
			public void showCurrentBitmap(final Bitmap bitmap) {
				post(new Runnable() {

					@Override
					public void run() {
						setImageBitmap(bitmap);
					}
				});
			}
		}, listener, options);
	}

	public void pause() {
		GifAnimationManager.getInstance().setMispause(true);
	}

	public void closeAnimation() {
		GifAnimationManager.getInstance().closeExecutorServiceThread();
	}
}
