/*
 * Turns a list of folder names into list rows, each labelled with the folder name and with the
 * count text found at the same position in file_no_list. A row tap writes that folder name and the
 * entry of Seltevik_VideoUtil.list_unique_file at the same position into shared static fields,
 * then starts Seltevik_SubFolderActivity, so the three lists are tied together by index.
 * getAllMedia separately collects distinct file paths from a media content URI.
 */
package com.seltevik.info.video_player;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Shows one row per entry of folder_name_list; a tap opens the sub-folder screen for that row.
 */
public class Seltevik_FileFolderListAdapter extends BaseAdapter {

    private ArrayList<String> file_no_list;
    private Context mContext;
    private ArrayList<String> folder_name_list;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    ViewHolder holder;
    ArrayList<String> sub_list;

    public Seltevik_FileFolderListAdapter(Context c, ArrayList<String> folder_name_list, ArrayList<String> file_no_list) {
        mContext = c;
        this.folder_name_list = folder_name_list;
        sub_list = new ArrayList<>();
        this.file_no_list = file_no_list;
    }

    public int getCount() {
        return folder_name_list.size();
    }

    /**
     * getItem always returns null and getItemId always 0; rows are driven only by position into
     * the lists.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled row keeps its views in the tag, so inflation and lookups happen once per row
     * view; the click listener is set again on every bind so it captures the current position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.seltevik_file_list_row_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.tv_file_no = (TextView) convertView.findViewById(R.id.tv_file_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.tv_file_name.setText(folder_name_list.get(position));
        // file_no_list is read at the same position, so it must be at least as long as folder_name_list
        // or this throws IndexOutOfBoundsException.
        holder.tv_file_no.setText("Video " + file_no_list.get(position));
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Seltevik_VideoUtil.current_file_name = folder_name_list.get(position);
                // list_unique_file is indexed by the same position, so its order must match
                // folder_name_list.
                Seltevik_VideoUtil.current_file_uri = Seltevik_VideoUtil.list_unique_file.get(position);
                Intent i=new Intent(mContext, Seltevik_SubFolderActivity.class);
                // NEW_TASK is required when mContext is not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        int position;
        TextView tv_file_name, tv_file_no;
    }

    public ArrayList<String> getAllMedia(Uri uri) {

        HashSet<String> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        // Only the DATA column, the file path, is read; the HashSet drops repeated paths and its
        // unspecified iteration order sets the order of the returned list. On an empty or null
        // result the first access throws, is caught and printed, and an empty list comes back.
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
