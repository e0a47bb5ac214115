/*
 * Backs the search list with two lists: _data, the rows now shown, which is the caller's own list
 * object, and arraylist, a copy of all entries taken at construction that filter rebuilds _data
 * from. Each row shows the file name and a Glide thumbnail; its more icon opens a popup whose
 * details and share actions first store the row's path in Seltevik_VideoUtil.play_video_path. A
 * row tap loads every path into Seltevik_VideoUtil.list_sub_file, records the tapped path and its
 * index there, then starts the player.
 */
package com.seltevik.info.video_player;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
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

import com.bumptech.glide.Glide;
import com.seltevik.info.sjmyphotomusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class Seltevik_SearchAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> imagelist;
    ViewHolder holder;
    ArrayList<String> sub_list;
    /**
     * Same object as the list passed in, so filter clears and refills the caller's list too.
     */
    public List<Seltevik_SelectUser> _data;
    /**
     * Not changed after the constructor, so an empty query can always restore every entry.
     */
    private ArrayList<Seltevik_SelectUser> arraylist;
    PopupWindow pwindow;

    public Seltevik_SearchAdapter(Context c, List<Seltevik_SelectUser> selectUsers) {
        mContext = c;
        _data = selectUsers;
        sub_list = new ArrayList<>();
        arraylist = new ArrayList<>();
        arraylist.addAll(_data);

    }

    public int getCount() {
        return _data.size();
    }

    public Object getItem(int position) {
        return _data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Views are looked up once per row view and cached in the tag; listeners are reset on each
        // bind so they use the current position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.seltevik_sub_file_list_row_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Seltevik_SelectUser data = _data.get(position);

        String met = data.getName();
        // Text after the last slash, e.g. "a.mp4" from "/storage/Movies/a.mp4".
        String laststringa = met.substring(met.lastIndexOf("/")).replace("/", "");

        holder.tv_file_name.setText(laststringa);


        Uri uri = Uri.parse(data.getName());
        // Uri.parse of a plain path gives that path back from getPath; Glide loads the thumbnail
        // from the local file off the main thread.
        Glide.with(mContext).load(uri.getPath()).into(holder.image);


        holder.iv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and replaces the field; the position captured
                // here is the row's current filtered position.
                pwindow = new PopupWindow(mContext);
                LayoutInflater inflater1 = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The background drawable lets touches outside dismiss the popup together with
                // setOutsideTouchable.
                pwindow.setBackgroundDrawable(new BitmapDrawable());
                View contentView1 = inflater1.inflate(R.layout.seltevik_more_popup_window,
                        null);
                pwindow.setContentView(contentView1);

                LinearLayout rlshare = (LinearLayout) contentView1
                        .findViewById(R.id.ll_share);
                LinearLayout rldetails = (LinearLayout) contentView1
                        .findViewById(R.id.ll_details);


                pwindow.setFocusable(true);

                rldetails.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view)
                    {
                        Seltevik_VideoUtil.play_video_path = _data.get(position).getName();
                        // Builds its dialog on Seltevik_SearchActivity.act, so the search screen
                        // must have been created.
                        Seltevik_SearchActivity.show_details_dialog();
                    }

                });

                rlshare.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Seltevik_VideoUtil.play_video_path = _data.get(position).getName();
                        Uri uri_path = Uri.parse(Seltevik_VideoUtil.play_video_path);
                        File imgFile = new File(uri_path.getPath());
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        // Sent as a file URI built from the stored path, with a generic video type
                        // so the chooser offers apps that accept videos.
                        Uri screenshotUri = Uri.fromFile(imgFile);
                        sharingIntent.setType("video/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                        mContext.startActivity(Intent.createChooser(sharingIntent, "Share image using")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                });
                pwindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                pwindow.setOutsideTouchable(true);
                // Anchored under the more icon, shifted 20 pixels down.
                pwindow.showAsDropDown(v, 0, 20);

            }
        });


        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The player moves within every video found. Row positions shift once filtered,
                // so the full-list index is found by matching paths.
                Seltevik_VideoUtil.list_sub_file = new ArrayList<>();
                for (Seltevik_SelectUser user : arraylist) {
                    Seltevik_VideoUtil.list_sub_file.add(user.getName());
                }
                // Example: all paths [a, b, c] filtered by "c" leave _data as [c]; tapping its row
                // at position 0 matches index 2, so the player gets play_video_pos 2. Paths are
                // unique since they came from a HashSet, so the first match is the only one.
                for (int i = 0; i < Seltevik_VideoUtil.list_sub_file.size(); i++) {
                    if (Seltevik_VideoUtil.list_sub_file.get(i).equals(_data.get(position).getName())) {
                        Seltevik_VideoUtil.play_video_path = _data.get(position).getName();
                        Seltevik_VideoUtil.play_video_pos = i;
                        break;
                    }
                }

                Intent i = new Intent(mContext, Seltevik_VideoPlayerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * Matches case-insensitively anywhere in the full path, not just the file name: "mov" keeps
     * "/storage/Movies/a.mp4". notifyDataSetChanged makes the ListView redraw from the new _data.
     */
    public void filter(String charText) {
        String s = charText.toLowerCase(Locale.getDefault());
        _data.clear();
        if (s.length() == 0) {
            _data.addAll(arraylist);
        } else {
            for (Seltevik_SelectUser wp : arraylist) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(s)) {
                    _data.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image,iv_more;
        int position;
        TextView tv_file_name;
    }

    /**
     * Same distinct-path query as in Seltevik_FileFolderListAdapter: unspecified order, and an
     * empty list when the query yields nothing.
     */
    public ArrayList<String> getAllMedia(Uri uri) {

        HashSet<String> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {

                videoItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(videoItemHashSet);
    }

}
