/*
 * Reads the system brightness settings into an instance and changes brightness, either for one
 * window or, for the mode setting, system-wide. Only fromSystemSettings creates instances.
 */
package com.zendatec.cucomic.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessHelper {

	private Context context;
	private int brightness;
	private boolean automatic;

	private BrightnessHelper(Context context, int brightness, boolean automatic) {
		this.context = context;
		this.brightness = brightness;
		this.automatic = automatic;
	}

	/**
	 * 从系统屏幕设置中获取亮度和自动模式标志
	 */
	public static BrightnessHelper fromSystemSettings(Context context) {
		// If either setting is missing, SettingNotFoundException is thrown and the caller gets
		// null rather than a partial instance.
		try {
			int brightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			boolean automatic = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;

			return new BrightnessHelper(context, brightness, automatic);
		} catch (Settings.SettingNotFoundException e) {
			return null;
		}
	}

	public boolean isAutomatic() {
		return automatic;
	}

	/**
	 * @param brightPosition
	 *            屏幕亮度调节百分比
	 */
	public static void setScreenBrightness(final Activity activity, float brightPosition) {

		Window window = activity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		// Window brightness runs from 0 to 1 and overrides the system level only while this window
		// is shown.
		layoutParams.screenBrightness = brightPosition;
		window.setAttributes(layoutParams);
	}

	/**
	 * @param level
	 *            手势滑动百分比
	 */
	public static void setBrightnessLevel(final Activity activity, float level) {

		float minBright = 0f;
		float maxBright = 1f;
		// With minBright at 0 the formula reduces to level itself: level 0.4 gives (1 - 0.4) * 0 +
		// 0.4 = 0.4, which is passed on unchanged.
		float brightPosition = (maxBright - level) * minBright + level;
		setScreenBrightness(activity, brightPosition);
	}

	/**
	 * 设置屏幕亮度为非自动调节
	 */
	public static void disableAutoBrightness(Activity activity) {
		// Writes the global system mode, not just this window's setting, so other apps see manual
		// mode too.
		Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
}
