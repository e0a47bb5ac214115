package com.seltevik.info.custom_videoplayer;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp-to-pixel conversion for the video player's gestures.
 */
public class Seltevik_DensityUtil {

	public static int getWidthInPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getHeightInPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Rounds to the nearest pixel, for example 18 dp at density 2.0 gives 36 px.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
