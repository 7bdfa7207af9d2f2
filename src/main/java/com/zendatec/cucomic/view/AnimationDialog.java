/*
 * Dialog that ties an AnimationDrawable to its own visibility: show starts the animation before
 * the window appears, and dismiss stops it before closing. A null drawable is simply skipped.
 */
package com.zendatec.cucomic.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

/**
 * 显示时启动动画、关闭时停止动画的对话框
 */
public class AnimationDialog extends Dialog {

	private AnimationDrawable animation;

	public AnimationDialog(Context context, int theme, AnimationDrawable obj) {
		super(context, theme);
		animation = obj;
		
	}
	@Override
	public void show() {
		if (animation != null){
			animation.start();
		}
		super.show();
	}
	@Override
	public void dismiss() {
		if (animation != null){
			animation.stop();
		}
		super.dismiss();
	}

}
