/*
 * Settings for GifAnimationManager, made through Builder: the delay in milliseconds before each
 * frame, the play count, where -1 loops forever, and the byte limit on decoded frames that starts
 * display. Builder starts at 200 ms, -1 and 5 MiB. Only the cache size can still change after
 * build.
 */
package org.brisarex.gifloader;

public final class GifAnimationOptions {

	private final int sleepTime;

	private final int animationShowType;// 设置动画播放指定次数

	private int imageCacheSize;
	
	private GifAnimationOptions(Builder builder) {

		this.sleepTime = builder.sleepTime;
		this.animationShowType = builder.animationShowType;
		this.imageCacheSize = builder.imageCacheSize;
		
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public int getAnimationShowType() {
		return animationShowType;
	}
	
	public int getImageCacheSize() {
		return imageCacheSize;
	}

	public void setImageCacheSize(int imageCacheSize) {
		this.imageCacheSize = imageCacheSize;
	}
	
	public static class Builder {

		private int sleepTime = 200;
		/**
		 * -1 loops forever; any other value is the number of complete loads after which playing
		 * stops.
		 */
		private int animationShowType = -1;
		/**
		 * 5,242,880 bytes, compared with the manager's running total of estimated bitmap bytes.
		 */
		private int imageCacheSize = 5 * 1024 * 1024;
		
		public Builder showSleepTime(int sleepTime) {
			this.sleepTime = sleepTime;
			return this;
		}

		public Builder showAniamtionShowType(int showType) {
			this.animationShowType = showType;
			return this;
		}

		public int getImageCacheSize() {
			return imageCacheSize;
		}

		public void setImageCacheSize(int imageCacheSize) {
			this.imageCacheSize = imageCacheSize;
		}
		
		public GifAnimationOptions build() {
			return new GifAnimationOptions(this);
		}
	}
}
