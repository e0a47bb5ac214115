/*
 * Shows the videos of one folder. On creation it picks from the shared list_file every path
 * containing current_file_uri, derives each name from the text after the last slash, and fills
 * list_sub_file with the matching paths in the same order. The names go to
 * Seltevik_SubFileFolderListAdapter, which reads paths from list_sub_file by position. The static
 * show_details_dialog builds a dialog about play_video_path using the instance in act, so it can
 * only run after onCreate has set act.
 */
package com.seltevik.info.video_player;

import static com.seltevik.info.video_player.Seltevik_VideoUtil.current_file_name;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.current_file_uri;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.last_activity;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.list_file;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.list_sub_file;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.play_video_path;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class Seltevik_SubFolderActivity extends Activity {

	Seltevik_SubFileFolderListAdapter adapter;

	ListView listview;

	ArrayList<String> list_video;

	TextView tv_title;
	ImageView iv_back;

	// Current instance, used by the static details dialog.
	public static Seltevik_SubFolderActivity act;

	ImageView iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seltevik_activity_sub_folder);
		// Stored first so that show_details_dialog, called from the adapter, has an activity
		// context for its Dialog.
		act = this;
		// Cleared so only this folder's paths remain; the adapter relies on it lining up index for
		// index with list_video.
		list_sub_file.clear();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(current_file_name);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_search = (ImageView) findViewById(R.id.iv_search);

		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				last_activity = "SubFolderActivity";

				Intent i = new Intent(getApplicationContext(),
						Seltevik_SearchActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		list_video = new ArrayList<String>();

		for (int i = 0; i < list_file.size(); i++) {

			// A plain substring test, so any path that contains current_file_uri anywhere is
			// taken, and the order of list_file is kept.
			if (list_file.get(i).contains(current_file_uri)) {
				String met = list_file.get(i);

				// Keeps the text after the last slash, e.g. "/storage/Movies/a.mp4" gives "/a.mp4"
				// and then "a.mp4"; a path with no slash makes lastIndexOf return -1 and substring
				// throw.
				String laststringa = met.substring(met.lastIndexOf("/"))
						.replace("/", "");
				list_video.add(laststringa);
				list_sub_file.add(list_file.get(i));
			}
		}

		listview = (ListView) findViewById(R.id.listview);

		// The application context is passed, which is why the adapter adds FLAG_ACTIVITY_NEW_TASK
		// when it starts activities.
		adapter = new Seltevik_SubFileFolderListAdapter(
				getApplicationContext(), list_video);
		listview.setAdapter(adapter);

	}

	/**
	 * Needs play_video_path set by the caller first and act holding a live activity; it gathers
	 * duration, resolution, size and modification date into one text block.
	 */
	public static void show_details_dialog() throws NullPointerException {

		final Dialog dialog = new Dialog(act);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.seltevik_details_alert_dialog);
		dialog.setTitle("Pick Background Image");

		TextView tv_details = (TextView) dialog.findViewById(R.id.tv_details);

		// The data source is a file path; duration, width and height are all read before the
		// retriever is released.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(play_video_path);
		String time = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

		// A file without duration metadata counts as 0 ms. For example, 3725000 ms is 3725 s,
		// which gives "1:2:5" with no zero padding.
		long timeInmillisec = time == null ? 0 : Long.parseLong(time);
		long duration = timeInmillisec / 1000;
		long hours = duration / 3600;
		long minutes = (duration - hours * 3600) / 60;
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

		// Any IOException from release is ignored.
		try { retriever.release(); } catch (java.io.IOException e) { }

		String met = play_video_path;
		String laststringa = met.substring(met.lastIndexOf("/")).replace("/",
				"");
		long fileSizeInKB = 0;
		String str_size = null;
		File file = null;
		try {
			file = new File(play_video_path);

			// Integer division, so any file under 1024 bytes shows as 0.
			fileSizeInKB = file.length() / 1024;
			// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)

			if (fileSizeInKB > 1024) {
				// check for file size in MB or KB

				double new_str_size = Double.parseDouble(Long
						.toString(fileSizeInKB)) / 1024f;

				// Above 1024 KB the value is shown in MB with two decimals, e.g. 5242880 bytes is
				// 5120 KB, and 5120 / 1024 gives "5.00"; exactly 1024 KB stays "1024". No unit is
				// appended in either case.
				str_size = String.format("%.2f", new_str_size);
			} else {
				str_size = Long.toString(fileSizeInKB);
			}

			System.out.println("File Path : " + file.getPath()
					+ ", File size : " + fileSizeInKB + " KB");
		} catch (Exception e) {
			System.out.println("File not found : " + e.getMessage() + e);
		}

		// dt stays null when the file does not exist, and the details then read "Date : null".
		Date dt = null;
		try {

			if (file.exists()) {

				long millisec = file.lastModified();

				dt = new Date(millisec);

				String path = file.getPath();
				System.out.print(path + " last modified at: " + dt);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The date prints through Date.toString, which uses the device's default time zone.
		String str_details = "\n\nName : " + laststringa
				+ "\n\n" + "Location : " + play_video_path + "\n\n"
				+ "Resultion : " + Integer.toString(width) + "x"
				+ Integer.toString(height) + "\n\n" + "Size :" + str_size
				+ "\n\n" + "Time : " + str_time + "\n\n" + "Date : " + dt
				+ "\n\n";

		tv_details.setText(str_details);
		dialog.show();

	}

	/**
	 * Replaces the default back behaviour: the main activity is launched with CLEAR_TOP and
	 * NEW_TASK, and super.onBackPressed is not called.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), Seltevik_MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

}
