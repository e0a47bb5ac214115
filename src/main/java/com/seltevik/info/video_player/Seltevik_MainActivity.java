package com.seltevik.info.video_player;

import static com.seltevik.info.video_player.Seltevik_VideoUtil.last_activity;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.list_file;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.list_unique_file;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * First video screen: one row per folder that holds videos, with the number of videos in it. A
 * row opens Seltevik_SubFolderActivity for that folder.
 */
@SuppressLint("NewApi")
public class Seltevik_MainActivity extends Activity {

	Seltevik_FileFolderListAdapter adapter;

	ListView listview;

	// Folder names and their video counts, at the same index as list_unique_file.
	ArrayList<String> list_folder_name;
	ArrayList<String> list_folder_count;

	TextView tv_title;
	// Text buttons: the ids match the sibling screens.
	TextView iv_back, iv_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seltevik_activity_main);
		// Read by the player's back, so it returns here.
		last_activity = "MainActivity";

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("Video Folders");

		iv_back = (TextView) findViewById(R.id.iv_back);
		iv_search = (TextView) findViewById(R.id.iv_search);

		iv_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				last_activity = "MainActivity";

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

		// The lists are shared static state, so they are refilled on every start.
		list_file.clear();
		list_unique_file.clear();
		list_file.addAll(getAllMedia());

		list_folder_name = new ArrayList<String>();
		list_folder_count = new ArrayList<String>();

		// The folder is the path up to and including its last '/', for example
		// "/sdcard/Movies/a.mp4" gives "/sdcard/Movies/". Each folder is kept once, in first-seen
		// order.
		for (int i = 0; i < list_file.size(); i++) {
			String met = list_file.get(i);
			String str_folder = met.substring(0, met.lastIndexOf("/") + 1);
			if (!list_unique_file.contains(str_folder)) {
				list_unique_file.add(str_folder);
			}
		}

		for (int k = 0; k < list_unique_file.size(); k++) {
			String folder = list_unique_file.get(k);

			// Counted with the same substring match the sub-folder screen lists with, so the
			// count equals the rows shown there (videos in subfolders included).
			int count = 0;
			for (int l = 0; l < list_file.size(); l++) {
				if (list_file.get(l).contains(folder)) {
					count++;
				}
			}
			list_folder_count.add(Integer.toString(count));

			// The name is the last path segment: "/sdcard/Movies/" gives "Movies".
			int secondLastIndex = folder.lastIndexOf('/', folder.lastIndexOf('/') - 1);
			String laststringa = folder.substring(secondLastIndex + 1).replace("/", "");
			list_folder_name.add(laststringa);
		}

		listview = (ListView) findViewById(R.id.listview);

		adapter = new Seltevik_FileFolderListAdapter(getApplicationContext(),
				list_folder_name, list_folder_count);
		listview.setAdapter(adapter);
	}

	/**
	 * Every video path in external MediaStore, each once, in the order the store returns them.
	 * An empty or null result gives an empty list.
	 */
	public ArrayList<String> getAllMedia() {

		LinkedHashSet<String> videoItemHashSet = new LinkedHashSet<>();
		String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};

		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		try {
			while (cursor.moveToNext()) {
				videoItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<>(videoItemHashSet);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), SlidingRootNav.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

}
