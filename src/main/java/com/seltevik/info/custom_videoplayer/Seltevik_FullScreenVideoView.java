package com.seltevik.info.custom_videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the space its layout gives it instead of keeping the video's aspect
 * ratio. The video size set after preparing is used only where the parent leaves the size open.
 */
public class Seltevik_FullScreenVideoView extends VideoView {

	private int videoWidth;
	private int videoHeight;

	public Seltevik_FullScreenVideoView(Context context) {
		super(context);
	}

	public Seltevik_FullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// EXACTLY and AT_MOST take the parent's size (match_parent, or the zoom dialog's
		// LayoutParams); UNSPECIFIED takes the video's own size.
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}
}
