package com.seltevik.info.custom_videoplayer;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Reads the system screen brightness and sets the brightness of one activity's window.
 */
public class Seltevik_LightnessController {

	/**
	 * The brightness of this window once setLightness has set it, else the system brightness,
	 * 0..255; 128 when the setting is missing.
	 */
	public static int getLightness(Activity act) {
		float window = act.getWindow().getAttributes().screenBrightness;
		if (window >= 0) {
			return Math.round(window * 255);
		}
		return Settings.System.getInt(act.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	/**
	 * Sets only this window's brightness; the system setting is left as it is. The value is kept
	 * in 1..255, because a negative screenBrightness means "no override" and 0 can blank the
	 * screen.
	 */
	public static void setLightness(Activity act, int value) {
		if (value < 1) {
			value = 1;
		}
		if (value > 255) {
			value = 255;
		}
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.screenBrightness = value / 255f;
		act.getWindow().setAttributes(lp);
	}
}
