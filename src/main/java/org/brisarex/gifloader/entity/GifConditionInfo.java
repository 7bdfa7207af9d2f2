/*
 * Mutable settings for playing an animation: the sleep between frames, a show-type code and the
 * frame image infos, each kept in one field with a getter and setter.
 */
package org.brisarex.gifloader.entity;

import java.util.List;

import org.brisarex.gifloader.parsefile.ImageInfo;

public class GifConditionInfo {

	/** 动画帧间的休眠时间,默认200毫秒*/
	private int sleepTime = 200;
	/** 动画播放的类型*/
	private int animationShowType = 1;
	/** 图片的信息*/
	private List<ImageInfo> imageInfos;
	
	public List<ImageInfo> getImageInfos() {
		return imageInfos;
	}
	/**
	 * The caller's list reference is kept as is, so later changes to it show here; the list is
	 * null until set.
	 */
	public void setImageInfos(List<ImageInfo> imageInfos) {
		this.imageInfos = imageInfos;
	}
	public int getSleepTime() {
		return sleepTime;
	}
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}
	public int getAnimationShowType() {
		return animationShowType;
	}
	public void setAnimationShowType(int animationShowType) {
		this.animationShowType = animationShowType;
	}
	
}
