/*
 * Plays one video at a time from the shared list Seltevik_VideoUtil.list_sub_file, starting from
 * play_video_path and play_video_pos, and keeps that static path updated as next, previous or
 * completion move through the list. playVideo installs prepare and completion listeners. Once a
 * video is prepared, a one-second Timer sends message 1 to mHandler, which refreshes the clock and
 * seek bar on the main thread. hideRunnable and taps go through showOrHide to slide the top and
 * bottom bars in or out, while check_lock, set by the lock button and cleared by the unlock icon,
 * keeps the bars as they are. Swipes on the video are classified against a pixel threshold as
 * horizontal seeks or vertical brightness or volume steps. The dialogs read and write the
 * "sound_enable" flag in the "mypref" preferences and the music stream volume, and onDestroy stops
 * the timer, handler callbacks and battery receiver.
 */
package com.seltevik.info.video_player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.seltevik.info.custom_videoplayer.Seltevik_DensityUtil;
import com.seltevik.info.custom_videoplayer.Seltevik_FullScreenVideoView;
import com.seltevik.info.custom_videoplayer.Seltevik_LightnessController;
import com.seltevik.info.custom_videoplayer.Seltevik_VolumnController;
import com.seltevik.info.sjmyphotomusicplayer.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen player for one file of Seltevik_VideoUtil.list_sub_file. Taps toggle the control bars,
 * swipes seek or adjust brightness and volume, and the buttons open dialogs for brightness,
 * volume, sound, details and zoom.
 */
@SuppressLint({ "InlinedApi", "NewApi", "DefaultLocale" })
public class Seltevik_VideoPlayerActivity extends AppCompatActivity implements
		OnClickListener {
	// The view that plays the current file; playVideo rebinds it for each new path, and its
	// position and duration drive every seek and progress calculation.
	private Seltevik_FullScreenVideoView mVideo;
	private TextView mPlayTime;
	private TextView mDurationTime;
	private ImageView mPlay;
	private SeekBar mSeekBar;
	private View mTopView;
	private View mBottomView;
	private AudioManager mAudioManager;
	// Delay in milliseconds before hideRunnable slides the bars out, counted from when they are
	// shown, when a video is prepared or when a seek-bar drag ends.
	private static final int HIDE_TIME = 5000;
	private int playTime;
	// Screen size in pixels used to scale swipes: a drag across the full width seeks the full
	// duration, and width / 2 splits the brightness side from the volume side.
	private float width;
	private float height;
	// Touch position at the previous applied move; each move only acts on the distance since then,
	// so a long drag adjusts in steps.
	private float mLastMotionX;
	private float mLastMotionY;
	// Position of ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
	private int startX;
	private int startY;
	private int threshold;
	// Brightness read at creation, written back in onPause so swipe changes do not outlast this
	// screen.
	private int orginalLight;
	ImageView iv_unlock_screen, btn_share, btn_prev, btn_next, btn_lock,
			btn_brightness, btn_sound, btn_battery, btn_setting, btn_details,
			btn_zoom;
	RelativeLayout bottom_layout,upper_layout;
	// Size of the shared list and index of the playing entry; next, previous and completion only
	// move current_pos within 0 to sub_list_size - 1.
	int sub_list_size = 0;
	int current_pos = 0;
	// True while the lock button has hidden the bars; while set, taps, hideRunnable and message 2
	// leave the bars alone.
	boolean check_lock = false;
	// Separate from mHandler; it only carries the delayed receiver registration and is cleared in
	// onDestroy.
	Handler handler;
	IntentFilter intentfilter;
	Timer timer;

	TextView tv_battery, tv_title;
	int screen_height, screen_width;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	private AudioManager audioManager=null;
	// Last zoom choice as "25", "50", "75" or "100"; while it is still empty the zoom dialog marks
	// 100.
	String zoom_check_percentage = "";

	// Overlay that shows the volume as a percentage after a vertical swipe on the right half.
	private Seltevik_VolumnController volumnController;

	// Reads preferences and screen metrics, binds views, sets the music volume from
	// "sound_enable", starts the video, then wires the buttons and the battery receiver.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seltevik_activity_video_player);
		pref = getSharedPreferences("mypref", MODE_PRIVATE);
		edit = pref.edit();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_height = dm.heightPixels;
		screen_width = dm.widthPixels;
		volumnController = new Seltevik_VolumnController(Seltevik_VideoPlayerActivity.this);

		mVideo = (Seltevik_FullScreenVideoView) findViewById(R.id.videoview);
		mPlayTime = (TextView) findViewById(R.id.play_time);
		mDurationTime = (TextView) findViewById(R.id.total_time);
		mPlay = (ImageView) findViewById(R.id.play_btn);
		mSeekBar = (SeekBar) findViewById(R.id.seekbar);
		mTopView = findViewById(R.id.top_layout);
		mBottomView = findViewById(R.id.bottom_layout);

		iv_unlock_screen = (ImageView) findViewById(R.id.iv_unlock_screen);
		btn_share = (ImageView) findViewById(R.id.btn_share);
		btn_next = (ImageView) findViewById(R.id.btn_next);
		btn_prev = (ImageView) findViewById(R.id.btn_prev);
		btn_lock = (ImageView) findViewById(R.id.btn_lock);
		btn_brightness = (ImageView) findViewById(R.id.btn_brigntness);
		btn_sound = (ImageView) findViewById(R.id.btn_sound);
		btn_battery = (ImageView) findViewById(R.id.btn_battery);
		btn_setting = (ImageView) findViewById(R.id.btn_setting);
		btn_details = (ImageView) findViewById(R.id.btn_details);
		btn_zoom = (ImageView) findViewById(R.id.btn_zoom);
		tv_battery = (TextView) findViewById(R.id.tv_battery);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The flag defaults to true, so when it has never been stored the music stream is set to
		// level 8; when it is false the stream is muted.
		if (pref.getBoolean("sound_enable", true)) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		} else {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		width = Seltevik_DensityUtil.getWidthInPx(this);
		height = Seltevik_DensityUtil.getHeightInPx(this);
		// movements shorter than this distance count as a tap
		threshold = Seltevik_DensityUtil.dip2px(this, 18);
		// Read before any swipe can change brightness, so onPause restores the value from before
		// this screen.
		orginalLight = Seltevik_LightnessController.getLightness(this);

		mPlay.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		// Playback starts from the static path, while current_pos is taken from play_video_pos
		// just below; the two must name the same list entry for next and previous to step from the
		// right place.
		playVideo(Seltevik_VideoUtil.play_video_path);
		btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Uri uri_path = Uri.parse(Seltevik_VideoUtil.play_video_path);
				File imgFile  = new File(uri_path.getPath());
		     		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		     		Uri screenshotUri = Uri.fromFile(imgFile);
                    sharingIntent.setType("video/*");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(Intent.createChooser(sharingIntent, "Share image using"));
				
			}
		});

		// The list size is read once here and is not refreshed while the activity runs.
		sub_list_size = Seltevik_VideoUtil.list_sub_file.size();
		current_pos = Seltevik_VideoUtil.play_video_pos;
		btn_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// At the last entry the button does nothing; the static path is updated too, so
				// share and details follow the new file.
				if (current_pos < sub_list_size - 1) {
					current_pos = current_pos + 1;
					playVideo(Seltevik_VideoUtil.list_sub_file.get(current_pos));
					Seltevik_VideoUtil.play_video_path = Seltevik_VideoUtil.list_sub_file
							.get(current_pos);
				}

			}
		});

		btn_prev.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At index 0 the button does nothing.
				if (current_pos > 0) {
					current_pos = current_pos - 1;
					playVideo(Seltevik_VideoUtil.list_sub_file.get(current_pos));
					Seltevik_VideoUtil.play_video_path = Seltevik_VideoUtil.list_sub_file
							.get(current_pos);
				}
			}
		});

		btn_lock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Locking hides both bars at once without animation and leaves only the unlock
				// icon visible.
				mTopView.setVisibility(View.GONE);
				mBottomView.setVisibility(View.GONE);
				iv_unlock_screen.setVisibility(View.VISIBLE);
				check_lock = true;
			}
		});

		iv_unlock_screen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				check_lock = false;
				mTopView.setVisibility(View.VISIBLE);
				mBottomView.setVisibility(View.VISIBLE);
				iv_unlock_screen.setVisibility(View.GONE);

			}
		});

		btn_brightness.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_brightness_dialog();
			}
		});

		btn_sound.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_volume_dialog();
			}
		});

		btn_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_setting_dialog();

			}
		});

		btn_details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				show_details_dialog();

			}
		});

		btn_zoom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				show_zoom_dialog();
			}
		});

		try {
			handler = new Handler();
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// level right away to broadcastreceiver, which writes it into tv_battery; 30 seconds
			// later the same receiver object is registered again.
			intentfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(broadcastreceiver, intentfilter);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					registerReceiver(broadcastreceiver, intentfilter);
				}
			}, 30000);

		} catch (Exception e) {
		}
	}

	// The bar starts at the system SCREEN_BRIGHTNESS value, or 0 if that is unset, and every
	// change is written straight to that system setting through setScreenBrightness.
	public void show_brightness_dialog() {
		final Dialog dialog = new Dialog(Seltevik_VideoPlayerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seltevik_brightness_dialog);
		dialog.setTitle("Pick Background Image");
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.seekbar_brightness);
		seek.setProgress(getScreenBrightness());
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setScreenBrightness(progress);
			}
		});
		dialog.show();

	}

	// Reuses the brightness layout with the bar set to the music stream's range and current level;
	// while sound is disabled any move forces the volume back to 0.
	public void show_volume_dialog() {
		final Dialog dialog = new Dialog(Seltevik_VideoPlayerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seltevik_brightness_dialog);
		dialog.setTitle("Pick Background Image");
		SeekBar seek = (SeekBar) dialog.findViewById(R.id.seekbar_brightness);
		seek.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (pref.getBoolean("sound_enable", true)) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}

			}
		});
		dialog.show();
	}
	
	// The filled box marks the stored flag; enabling sets volume 8 and stores true, disabling
	// mutes and stores false, and both commit and close the dialog.
	public void show_setting_dialog() {
		final Dialog dialog = new Dialog(Seltevik_VideoPlayerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seltevik_setting_alert_dialog);
		dialog.setTitle("Pick Background Image");
		RelativeLayout enable_layout = (RelativeLayout) dialog.findViewById(R.id.enable_layout);
		RelativeLayout disable_layout = (RelativeLayout) dialog.findViewById(R.id.disable_layout);
		ImageView iv_check1 = (ImageView) dialog.findViewById(R.id.iv_chk1);
		ImageView iv_check2 = (ImageView) dialog.findViewById(R.id.iv_chk2);
		if (pref.getBoolean("sound_enable", true)) {
			iv_check1.setBackgroundResource(R.drawable.fill_box);
		} else {
			iv_check2.setBackgroundResource(R.drawable.fill_box);
		}
		enable_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
				edit.putBoolean("sound_enable", true);
				edit.commit();
				dialog.dismiss();
			}
		});
		disable_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edit.putBoolean("sound_enable", false);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				edit.commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// Builds a text report of name, location, resolution, size, duration and last-modified date
	// for play_video_path; the retriever reads duration and dimensions and is released before the
	// file checks.
	public void show_details_dialog() throws NullPointerException{
		final Dialog dialog = new Dialog(Seltevik_VideoPlayerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seltevik_details_alert_dialog);
		dialog.setTitle("Pick Background Image");
		TextView tv_details = (TextView) dialog.findViewById(R.id.tv_details);
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(Seltevik_VideoUtil.play_video_path);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		// Converts milliseconds to seconds, then splits into h:m:s without padding. For example,
		// 3725000 ms gives 3725 s, shown as "1:2:5". A file without duration metadata shows 0:0:0.
		long duration = (time == null ? 0 : Long.parseLong(time)) / 1000;
		long hours = duration / 3600;
		long minutes = (duration - (hours * 3600)) / 60;
		long seconds = duration - (hours * 3600 + minutes * 60);
		String str_time = Long.toString(hours) + ":" + Long.toString(minutes)
				+ ":" + Long.toString(seconds);
		String str_width = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String str_height = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		// An audio-only file has no width or height: both then show as 0.
		int width = str_width == null ? 0 : Integer.valueOf(str_width);
		int height = str_height == null ? 0 : Integer.valueOf(str_height);
		try { retriever.release(); } catch (java.io.IOException e) { }
		
		// The name is the text after the last '/', with the slash removed.
		String laststringa=Seltevik_VideoUtil.play_video_path.substring(Seltevik_VideoUtil.play_video_path.lastIndexOf("/")).replace("/","");
		String result = null;
		File file=null;
		try {
		    file = new File(Seltevik_VideoUtil.play_video_path);
		    // Size in whole kilobytes; above 1024 KB it is shown in megabytes with two decimals,
		    // so 5,242,880 bytes gives 5120 KB and "5.00 mb", while exactly 1024 KB stays "1024
		    // kb".
		    long sizetext= file.length()/1024;
	   		if(sizetext >1024){
	   			double cal = Double.parseDouble(Long.toString(sizetext)) / 1024;
	   			result = String.format("%.2f", cal) + " mb";
	   		}
	   		else{
	   			result =  Long.toString(sizetext)+" kb";
	   		}
		    System.out.println("File Path : "+file.getPath()+", File size : "+(file.length()/1024)+" KB" );
		} catch (Exception e) {
		    System.out.println("File not found : " + e.getMessage() + e);
		}
		
		// If the file does not exist, dt stays null and the Date line shows the text null.
		Date dt = null;
		try {
		    if (file.exists()) {
		        long millisec = file.lastModified();
		        dt = new Date(millisec);
		        String path = file.getPath();
		        System.out.print(path + " last modified at: " + dt);
		    }
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
	   
		String str_details = "\n\n"
				+ "Name : " + "\n" + laststringa + "\n\n"
				+ "Location : " + "\n" + Seltevik_VideoUtil.play_video_path + "\n\n"
						+ "Resultion : " + "\n" + Integer.toString(width) + "(w)x" + Integer.toString(height) + "(h)"+"\n\n"
								+ "Size :" + "\n" + result + "\n\n"
										+ "Time : "	+ "\n"  + str_time + " hh:mm:ss"+"\n\n"
												+ "Date : "	+ "\n"  + dt + "\n\n"; 
		tv_details.setText(str_details);
		dialog.show();
	}
	
	// Marks the last zoom choice, or 100 when none has been made, and lets each option resize the
	// video view by a share of the screen.
	public void show_zoom_dialog() {
		final Dialog dialog = new Dialog(Seltevik_VideoPlayerActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seltevik_zoom_alert_dialog);
		dialog.setTitle("Pick Background Image");
		ImageView iv_chk1 = (ImageView) dialog.findViewById(R.id.iv_chk1);
		ImageView iv_chk2 = (ImageView) dialog.findViewById(R.id.iv_chk2);
		ImageView iv_chk3 = (ImageView) dialog.findViewById(R.id.iv_chk3);
		ImageView iv_chk4 = (ImageView) dialog.findViewById(R.id.iv_chk4);
		RelativeLayout twenty_five_layout = (RelativeLayout) dialog.findViewById(R.id.twenty_five_layout);
		RelativeLayout fifty_layout = (RelativeLayout) dialog.findViewById(R.id.fifty_layout);
		RelativeLayout seventyfive_layout = (RelativeLayout) dialog.findViewById(R.id.seventy_five_layout);
		RelativeLayout hundred_layout = (RelativeLayout) dialog.findViewById(R.id.hundred_layout);
		if (zoom_check_percentage.equals("25")) {
			iv_chk1.setBackgroundResource(R.drawable.fill_box);
		} else if (zoom_check_percentage.equals("50")) {
			iv_chk2.setBackgroundResource(R.drawable.fill_box);
		} else if (zoom_check_percentage.equals("75")) {
			iv_chk3.setBackgroundResource(R.drawable.fill_box);
		} else if (zoom_check_percentage.equals("100")) {
			iv_chk4.setBackgroundResource(R.drawable.fill_box);
		} else {
			iv_chk4.setBackgroundResource(R.drawable.fill_box);
		}
		twenty_five_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Integer division truncates the percent step before multiplying: with a height of
				// 1920, 1920 / 100 = 19 and 19 * 75 = 1425, so the view gets 1920 - 1425 = 495 px.
				// The 50 option gives 1920 - 950 = 970, and the 75 option shrinks only the height,
				// to 1920 - 475 = 1445.
				int per_height = (screen_height / 100) * 75;
				int per_width = (screen_width / 100) * 75;
				setVideoViewSize("25", screen_height - per_height,screen_width - per_width);
				dialog.dismiss();
			}
		});
		fifty_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int per_height = (screen_height / 100) * 50;
				int per_width = (screen_width / 100) * 50;
				setVideoViewSize("50", screen_height - per_height,screen_width - per_width);
				dialog.dismiss();
			}
		});

		seventyfive_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int per_height = (screen_height / 100) * 25;
				setVideoViewSize("75", screen_height - per_height,screen_width);
				dialog.dismiss();
			}
		});

		hundred_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setVideoViewSize("100", screen_height,screen_width);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// Records the choice for the next zoom dialog and replaces the layout params with a fixed size
	// centred in the parent; the arguments come height first, while LayoutParams takes width
	// first.
	public void setVideoViewSize(String percentage, int height1, int width1) {
		zoom_check_percentage = percentage;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1, height1);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mVideo.setLayoutParams(layoutParams);
		mVideo.invalidate();
	}
	
	// Values outside 0 to 255 are dropped without any change or error.
	public void setScreenBrightness(int brightnessValue) {
		if (brightnessValue >= 0 && brightnessValue <= 255) {
			android.provider.Settings.System.putInt(getApplicationContext()
							.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS,
					brightnessValue);
		}
	}

	// Returns 0 when the system setting is missing.
	protected int getScreenBrightness() {
		return android.provider.Settings.System.getInt(
				getApplicationContext().getContentResolver(),
				android.provider.Settings.System.SCREEN_BRIGHTNESS, 0);
	}

	// In landscape the helper's width and height are assigned crosswise and in portrait directly,
	// so the seek scale and the brightness/volume split use the orientation's values.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = Seltevik_DensityUtil.getWidthInPx(this);
			width = Seltevik_DensityUtil.getHeightInPx(this);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = Seltevik_DensityUtil.getWidthInPx(this);
			height = Seltevik_DensityUtil.getHeightInPx(this);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, such as when another app comes forward, not only when leaving the
		// player.
		super.onPause();
		Seltevik_LightnessController.setLightness(this,
				orginalLight);
	}

	// The seek length is proportional to the drag: a 108 px drag on a 1080 px width over a 600000
	// ms video is 0.1 * 600000 = 60000 ms back. The bar is then set to the new time as a
	// percentage of the duration.
	private void backward(float delataX) {
		int current = mVideo.getCurrentPosition();
		int backwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current - backwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
		mPlayTime.setText(set_time_format(currentTime));
	}

	// Same scaling as backward, added to the current position instead.
	private void forward(float delataX) {
		int current = mVideo.getCurrentPosition();
		int forwardTime = (int) (delataX / width * mVideo.getDuration());
		int currentTime = current + forwardTime;
		mVideo.seekTo(currentTime);
		mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
		mPlayTime.setText(set_time_format(currentTime));
	}

	// A drag of one third of the height spans the full range: with max 15 and height 1920, a 160
	// px drag gives 160 / 1920 * 15 * 3 = 3.75, truncated to 3 steps. The result is clamped at 0,
	// and the overlay gets volume * 100 / max.
	private void volumeDown(float delatY) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int down = (int) (delatY / height * max * 3);
		int volume = Math.max(current - down, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int transformatVolume = volume * 100 / max;
		volumnController.show(transformatVolume);
	}

	// Same scaling as volumeDown, clamped at the stream maximum.
	private void volumeUp(float delatY) {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int up = (int) (delatY / height * max * 3);
		int volume = Math.min(current + up, max);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int transformatVolume = volume * 100 / max;
		volumnController.show(transformatVolume);
	}

	// Same one-third-of-height scale over 0 to 255: a 160 px drag on a 1920 px height lowers the
	// level by 63.
	private void lightDown(float delatY) {
		int down = (int) (delatY / height * 255 * 3);
		int transformatLight = Seltevik_LightnessController
				.getLightness(Seltevik_VideoPlayerActivity.this) - down;
		Seltevik_LightnessController.setLightness(
				Seltevik_VideoPlayerActivity.this, transformatLight);
	}

	// Same scaling as lightDown, added to the current level.
	private void lightUp(float delatY) {
		int up = (int) (delatY / height * 255 * 3);
		int transformatLight = Seltevik_LightnessController
				.getLightness(Seltevik_VideoPlayerActivity.this) + up;
		Seltevik_LightnessController.setLightness(
				Seltevik_VideoPlayerActivity.this, transformatLight);
	}
	

	// Clearing mHandler keeps any queued tick or hide from running after destroy, and cancelling
	// the timer stops new ticks from being posted.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(0);
		mHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
		}
		// The delayed re-registration is dropped, and the battery receiver is unregistered unless
		// Back already did so.
		handler.removeCallbacksAndMessages(null);
		try {
			unregisterReceiver(broadcastreceiver);
		} catch (IllegalArgumentException e) {
		}
	}

	
	// Converts milliseconds to zero-padded HH:MM:SS without wrapping hours, so 3725000 ms gives
	// 3725 s and "01:02:05".
	public String set_time_format(int currentTime) {
		int seconds =( currentTime / 1000) % 60 ;
		int minutes =((currentTime / 1000) / 60) % 60;
		int hourss =(((currentTime / 1000) / 60) / 60);
		String str_seconds,str_minute,str_hours;
		str_seconds=""+seconds;
		str_minute=""+minutes;
		str_hours=""+hourss;
		if(seconds<10){
			str_seconds= "0" + seconds;
		}
		if(minutes<10){
			str_minute= "0" + minutes;
		}
		if(hourss<10){
			str_hours= "0" + str_hours;
		}
		return str_hours + ":" + str_minute + ":" + str_seconds;
	}

	// Binds the view to the URI's path, shows the last path segment as the title and reinstalls
	// all listeners for the new video; playback itself starts in onPrepared.
	private void playVideo(String current_path) {
		Uri uri = Uri.parse(current_path);
		mVideo.setVideoPath(uri.getPath());
		mVideo.requestFocus();
		
		String met=uri.toString();
		String laststringa=met.substring(met.lastIndexOf("/")).replace("/","");
		tv_title.setText(laststringa);
		
		mVideo.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The custom view gets the decoded video dimensions before playback starts.
				mVideo.setVideoWidth(mp.getVideoWidth());
				mVideo.setVideoHeight(mp.getVideoHeight());
				mVideo.start();
				if (playTime != 0) {
					mVideo.seekTo(playTime);
				}
				// Restarts the hide countdown, so the bars slide out HIDE_TIME after each new
				// video is ready.
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, HIDE_TIME);
				mDurationTime.setText(set_time_format(mVideo.getDuration()));
				// TimerTask runs on a background thread, so it only posts message 1. The view
				// updates then run on the main thread in mHandler. The previous video's timer is
				// cancelled first, so one timer runs at a time.
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, 0, 1000);
			}
		});
		
		mVideo.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the next entry plays and becomes the static path; after the last
				// one the icon, clock and bar are reset.
				if (current_pos < sub_list_size - 1) {
					current_pos = current_pos + 1;
					playVideo(Seltevik_VideoUtil.list_sub_file.get(current_pos));
					Seltevik_VideoUtil.play_video_path = Seltevik_VideoUtil.list_sub_file
							.get(current_pos);
				} else {
					mPlay.setImageResource(R.drawable.iv_v_play);
					mPlayTime.setText("00:00:00");
					mSeekBar.setProgress(0);
				}
			}
		});
		mVideo.setOnTouchListener(mTouchListener);
	}

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		DateFormat formatter = new SimpleDateFormat("mm:ss");
		return formatter.format(new Date(time));
	}

	// Only play_btn is wired to this listener; it toggles pause and start and swaps the icon to
	// match.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			if (mVideo.isPlaying()) {
				mVideo.pause();
				mPlay.setImageResource(R.drawable.iv_v_play);
			} else {
				mVideo.start();
				mPlay.setImageResource(R.drawable.iv_v_paush);
			}
			break;

		default:
			break;
		}
	}

	// Treats progress as a percentage of the duration: 40 on a 300000 ms video seeks to 120000 ms.
	// Only user changes seek, because the timer's own setProgress calls also land here. Holding
	// the bar cancels the hide countdown, and releasing it restarts the countdown.
	private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				int time = progress * mVideo.getDuration() / 100;
				mVideo.seekTo(time);
			}
		}
	};

	// Runs on the main thread: message 1 from the timer refreshes the clock and bars, and message
	// 2 toggles the bars unless locked.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A position of 0, before playback starts, shows zeros; within the last 100 ms the
				// display is reset early, and the secondary progress shows the buffered
				// percentage.
				if (mVideo.getCurrentPosition() > 0) {
					mPlayTime.setText(set_time_format(mVideo
							.getCurrentPosition()));
					int progress = mVideo.getCurrentPosition() * 100
							/ mVideo.getDuration();
					mSeekBar.setProgress(progress);
					if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
						mPlayTime.setText("00:00:00");
						mSeekBar.setProgress(0);
					}
					mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
				} else {
					mPlayTime.setText("00:00:00");
					mSeekBar.setProgress(0);
				}
				break;
			case 2:
				if (!check_lock) {
					showOrHide();
				}
				break;
			}
		}
	};

	// Visibility of the top bar decides for both bars. When hiding, the bars become GONE only at
	// the end of their animation. When showing, they are made visible first so the entry animation
	// can be seen, and the hide countdown is restarted.
	private void showOrHide() {
		if (mTopView.getVisibility() == View.VISIBLE) {
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.pin_sty_option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(animation);

			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this,
					R.anim.pin_sty_option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(animation1);

		} else {
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.pin_sty_option_entry_from_top);
			mTopView.startAnimation(animation);

			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this,
					R.anim.pin_sty_option_entry_from_bottom);
			mBottomView.startAnimation(animation1);
			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	// check_lock is read when the runnable fires, because the lock may be applied after the
	// runnable was posted.
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			if (!check_lock) {
				showOrHide();
			}
		}
	};

	// Empty listener, so callers override only onAnimationEnd.
	private class AnimationImp implements AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	// Set back to true after every ACTION_UP, so each gesture starts out as a tap.
	private boolean isClick = true;
	// Returns true for every event, so the view consumes all touches itself.
	private OnTouchListener mTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionX = x;
				mLastMotionY = y;
				startX = (int) x;
				startY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				float delataX = x - mLastMotionX;
				float delataY = y - mLastMotionY;
				float absDelataX = Math.abs(delataX);
				float absDelataY = Math.abs(delataY);
				boolean isAdjustAudio = false;
				// When both distances pass the threshold, the larger axis wins and ties go to
				// seeking. If only one passes, that axis decides. If neither does, the move
				// returns early without updating the last position, so small moves add up until
				// one passes; a distance equal to the threshold does not count as passing.
				if (absDelataX > threshold && absDelataY > threshold) {
					if (absDelataX < absDelataY) {
						isAdjustAudio = true;
					} else {
						isAdjustAudio = false;
					}
				} else if (absDelataX < threshold && absDelataY > threshold) {
					isAdjustAudio = true;
				} else if (absDelataX > threshold && absDelataY < threshold) {
					isAdjustAudio = false;
				} else {
					return true;
				}
				if (isAdjustAudio) {
					// Left half adjusts brightness, right half volume; y grows downward, so
					// dragging the finger down lowers the level.
					if (x < width / 2) {
						if (delataY > 0) {
							lightDown(absDelataY);
						} else if (delataY < 0) {
							lightUp(absDelataY);
						}
					} else {

						if (delataY > 0) {
							volumeDown(absDelataY);
						} else if (delataY < 0) {
							volumeUp(absDelataY);
						}
					}
				} else {
					if (delataX > 0) {
						forward(absDelataX);
					} else if (delataX < 0) {
						backward(absDelataX);
					}
				}
				// The reference point moves only after an applied step, which keeps each step's
				// distance from being counted twice.
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				// A gesture is a tap only if the finger ended within the threshold of the down
				// point on both axes.
				if (Math.abs(x - startX) > threshold
						|| Math.abs(y - startY) > threshold) {
					isClick = false;
				}
				mLastMotionX = 0;
				mLastMotionY = 0;
				startX = 0;
				if (isClick && !check_lock) {
					showOrHide();
				}
				isClick = true;
				break;
			}
			return true;
		}
	};

	// Chooses where to return from the last_activity string: it unregisters the receiver and
	// starts that activity with CLEAR_TOP and NEW_TASK. For any other value no action is taken.
	@Override
	public void onBackPressed() {

		if (Seltevik_VideoUtil.last_activity.equals("MainActivity")) {
			unregisterReceiver(broadcastreceiver);
			Intent i = new Intent(getApplicationContext(),
					Seltevik_MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		if (Seltevik_VideoUtil.last_activity.equals("SubFolderActivity")) {
			unregisterReceiver(broadcastreceiver);
			Intent i = new Intent(getApplicationContext(),
					Seltevik_SubFolderActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	// The float cast keeps the ratio from truncating: level 45 of scale 100 gives 45, where
	// integer division would give 0.
	private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int batteryLevel = (int) ((float) level / scale * 100);
			tv_battery.setText("" + batteryLevel);
		}
	};

}
