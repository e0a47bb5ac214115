/*
 * Grid adapter for saved GIFs. It sizes each cell to a third of the screen width and loads each
 * thumbnail from the app's Gif folder on external storage. Tapping a cell stores its position and
 * the "Gif" source in shared static fields and then opens ViewMyWorkActivity.
 */
package com.seltevik.info.gif_pkg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.Status.StatusUtils;
import com.seltevik.info.Status.ViewMyWorkActivity;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.io.File;
import java.util.ArrayList;

public class GifHomeAdapter extends BaseAdapter {
    public static String mywork_uri;
    int width;
    private Context mContext;
    private ArrayList<String> Imageid;

    public GifHomeAdapter(Context c, ArrayList<String> Imageid) {
        mContext = c;
        this.Imageid = Imageid;
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // This gives three cells per row; on a 1080-pixel-wide screen width is 360, and getView
        // gives each cell 352 by 354 pixels.
        width = screen_width / 3;
    }

    public int getCount() {
        return Imageid.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_item_sticker, null);
            // Layout params are set only when a cell is first inflated; recycled cells keep the
            // ones they already have.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width - 8, width - 6));
        }
        // Bind on every call so recycled cells show the item at this position
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);
        Uri uri;
        uri = Uri.parse(Imageid.get(position));
        // Only the last path segment of the entry is kept, so "/x/y/a.gif" gives "a.gif", and the
        // file is then looked up in the Gif folder whatever directory the entry named.
        File f = new File(uri.toString());
        String filename = f.getName();
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + Utils.file_name + "/Gif/" + filename);
        Glide.with(mContext).load(file).crossFade().placeholder(R.mipmap.transparent).diskCacheStrategy(DiskCacheStrategy.ALL).override(150, 150).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared fields are set before the activity is started; NEW_TASK lets
                // startActivity run on a stored Context that may not be an activity.
                StatusUtils.pos_selected_image = position;
                Utils.last_activity = "Gif";
                Intent i = new Intent(GifHomeAdapter.this.mContext, ViewMyWorkActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                GifHomeAdapter.this.mContext.startActivity(i);
            }
        });

        return convertView;
    }
}
