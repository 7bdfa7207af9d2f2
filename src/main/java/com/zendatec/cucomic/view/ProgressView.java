package com.zendatec.cucomic.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The readers' page-loading bar, a rounded bar filled to currentCount out of maxCount.
 */
public class ProgressView extends View {

	private int maxCount = 100;
	private int currentCount;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		invalidate();
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}

	public int getCurrentCount() {
		return currentCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float height = getHeight();
		float round = height / 2;
		// 背景
		paint.setColor(Color.parseColor("#66FFFFFF"));
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, round, round, paint);
		// 进度
		if (maxCount > 0 && currentCount > 0) {
			float section = Math.min(currentCount, maxCount) / (float) maxCount;
			paint.setColor(Color.parseColor("#FFFF8A00"));
			rect.set(0, 0, width * section, height);
			canvas.drawRoundRect(rect, round, round, paint);
		}
	}
}
