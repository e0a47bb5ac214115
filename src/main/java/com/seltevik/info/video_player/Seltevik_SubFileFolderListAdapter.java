/*
 * Fills a list with the video files of one folder, one row per file showing a Glide thumbnail and
 * a display name, and wires each row to the player and to a popup menu. Row data comes from two
 * parallel lists: the names passed in, and the shared static list_sub_file of full paths, both
 * indexed by the same position. Clicks write the chosen path, position and origin tag into
 * Seltevik_VideoUtil statics, then start the player or open the details dialog, which reads
 * play_video_path. Deleting a file removes it from both lists at that index, so they stay aligned.
 */
package com.seltevik.info.video_player;

import static com.seltevik.info.video_player.Seltevik_VideoUtil.last_activity;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.list_sub_file;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.play_video_path;
import static com.seltevik.info.video_player.Seltevik_VideoUtil.play_video_pos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.seltevik.info.sjmyphotomusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

@SuppressLint("NewApi")
public class Seltevik_SubFileFolderListAdapter extends BaseAdapter {
	/**
	 * Reassigned on every getView call to the holder of the row being bound; it is not tied to any
	 * one row.
	 */
	ViewHolder holder;

	private Context mContext;
	/**
	 * Display names, aligned index for index with list_sub_file; the caller owns this list, and
	 * delete removes entries from it in place.
	 */
	private ArrayList<String> video_name_list;
	PopupWindow pwindow;

	public Seltevik_SubFileFolderListAdapter(Context context,
			ArrayList<String> video_name_list) {
		this.mContext = context;
		this.video_name_list = video_name_list;
	}

	public int getCount() {
		return video_name_list.size();
	}

	/**
	 * Rows are not looked up through getItem or getItemId; every click handler reads list_sub_file
	 * and video_name_list by position directly.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A recycled row already carries its ViewHolder as its tag, so inflation and findViewById
		// run only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			View gridView;

			gridView = inflater.inflate(
					R.layout.seltevik_sub_file_list_row_item, null);
			holder.image = (ImageView) gridView.findViewById(R.id.iv_icon);
			holder.iv_more = (ImageView) gridView.findViewById(R.id.iv_more);
			holder.tv_file_name = (TextView) gridView
					.findViewById(R.id.tv_file_name);
			gridView.setTag(holder);
			convertView = gridView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Uri uri = Uri.parse(list_sub_file.get(position));
		Glide.with(mContext)
				.load(uri.getPath())
				.into(holder.image);
		holder.tv_file_name.setText(video_name_list.get(position));

		// A new popup is built on each click of the more icon, and its three handlers capture this
		// row's position.
		holder.iv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pwindow = new PopupWindow(mContext);
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				pwindow.setBackgroundDrawable(new BitmapDrawable());
				View contentView = inflater.inflate(
						R.layout.seltevik_more_popup_window, null);
				pwindow.setContentView(contentView);

				LinearLayout rlshare = (LinearLayout) contentView
						.findViewById(R.id.ll_share);
				LinearLayout rldetails = (LinearLayout) contentView
						.findViewById(R.id.ll_details);
				LinearLayout ll_delete = (LinearLayout) contentView
						.findViewById(R.id.ll_delete);

				pwindow.setFocusable(true);

				rldetails.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pwindow.dismiss();
						// Set before the call because show_details_dialog reads play_video_path
						// rather than taking an argument.
						play_video_path = list_sub_file.get(position);
						Seltevik_SubFolderActivity.show_details_dialog();
					}
				});

				rlshare.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						pwindow.dismiss();

						play_video_path = list_sub_file.get(position);

						Uri uri_path = Uri.parse(play_video_path);
						File imgFile = new File(uri_path.getPath());
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						Uri screenshotUri = Uri.fromFile(imgFile);
						sharingIntent.setType("video/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM,
								screenshotUri);
						// mContext is the application context passed by
						// Seltevik_SubFolderActivity, and starting an activity from a non-activity
						// context needs FLAG_ACTIVITY_NEW_TASK.
						mContext.startActivity(Intent.createChooser(
								sharingIntent, "Share image using")
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				});

				ll_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pwindow.dismiss();
						Uri uri = Uri.parse(list_sub_file.get(position));
						File fdelete = new File(uri.getPath());
						// When the file is missing or delete returns false, nothing changes and no
						// message is shown.
						if (fdelete.exists()) {
							if (fdelete.delete()) {
								System.out.println("file Deleted :"
										+ uri.getPath());
								Toast.makeText(mContext, "Successfull Delete",
										Toast.LENGTH_SHORT).show();
								// Both lists drop the same index, so names and paths stay paired;
								// notifyDataSetChanged then rebinds the rows, giving later rows
								// their new positions.
								video_name_list.remove(position);
								list_sub_file.remove(position);
								notifyDataSetChanged();

								// Scanning the now-missing path, together with the broadcast
								// below, lets the media store notice the removal; the scan
								// callback does nothing.
								MediaScannerConnection
										.scanFile(
												mContext,
												new String[] { fdelete
														.getAbsolutePath() },
												null,
												new MediaScannerConnection.OnScanCompletedListener() {
													public void onScanCompleted(
															String path,
															Uri uri) {
													}
												});

								mContext.sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										Uri.parse(fdelete.toString())));
							}
						}

					}
				});

				pwindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				pwindow.setOutsideTouchable(true);
				pwindow.showAsDropDown(v, 0, 20);
			}
		});

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the chosen path, its index in list_sub_file and the origin tag in the
				// shared statics, then opens the player; NEW_TASK is needed for the same
				// application-context reason as in sharing.
				play_video_path = list_sub_file.get(position);
				play_video_pos = position;
				last_activity = "SubFolderActivity";
				Intent i = new Intent(mContext, Seltevik_VideoPlayerActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});

		return convertView;
	}

	/**
	 * Collects the DATA column of every row the query returns into a HashSet, so duplicate paths
	 * appear once and the returned order is not the cursor order. With an empty result,
	 * moveToFirst returns false and getString throws; a null cursor throws too. Both cases are
	 * caught and printed, and an empty list is returned.
	 */
	public ArrayList<String> getAllMedia(Uri uri) {
		HashSet<String> videoItemHashSet = new HashSet<String>();
		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Video.Media.DISPLAY_NAME };
		Cursor cursor = this.mContext.getContentResolver().query(uri,
				projection, null, null, null);
		try {
			cursor.moveToFirst();
			do {
				videoItemHashSet.add((cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))));
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<String>(videoItemHashSet);

	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	static class ViewHolder {
		ImageView image;
		int position;
		ImageView iv_more;
		TextView tv_file_name;
	}

}
