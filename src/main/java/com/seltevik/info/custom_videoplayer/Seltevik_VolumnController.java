package com.seltevik.info.custom_videoplayer;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the volume level briefly over the player while the user swipes.
 */
public class Seltevik_VolumnController {

	private Activity act;
	private Toast toast;

	public Seltevik_VolumnController(Activity act) {
		this.act = act;
	}

	/**
	 * One Toast is reused, so quick swipes update the shown level instead of queueing toasts.
	 */
	public void show(int percent) {
		String text = "Volume " + percent + "%";
		if (toast == null) {
			toast = Toast.makeText(act, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
