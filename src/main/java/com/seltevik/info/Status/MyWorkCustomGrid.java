/*
 * Grid adapter for the saved-images screen. Each cell is about a third of the screen wide, and its
 * image is loaded with Glide from the app folder, using the file name taken from the stored path.
 * Tapping a cell records its position in StatusUtils.pos_selected_image, marks "MyWork" as the
 * last screen in Utils, and opens ViewMyWorkActivity.
 */
package com.seltevik.info.Status;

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
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.io.File;
import java.util.ArrayList;

public class MyWorkCustomGrid extends BaseAdapter {
    private Context mContext;
    /**
     * File paths in grid order; the adapter keeps the caller's list rather than copying it.
     */
    private ArrayList<String> Imageid;
    /**
     * Public static field that is not assigned anywhere in this adapter.
     */
    public static String mywork_uri;

    public MyWorkCustomGrid(Context context, ArrayList<String> Imageid) {
        mContext = context;
        this.Imageid = Imageid;

        DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
        int screen_width = displayMetrics.widthPixels;
        // On a 1080-pixel-wide screen, width is 360, so each cell is built 352 by 354 pixels.
        width = screen_width / 3;


    }




    public int getCount() {
        return Imageid.size();
    }

    /**
     * Items are not exposed through getItem or getItemId; getView reads the path list by position
     * instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    int width;

    @Override
    public View getView(final int position,
                        View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {


            // The row is inflated without a parent, so the GridView layout params have to be set
            // explicitly on the next line.
            View gridView = inflater.inflate(R.layout.row_item_sticker, null);


            gridView.setLayoutParams(new AbsListView.LayoutParams(width-8, width-6));

            convertView = gridView;


        }

        // bind on every call so recycled cells show the right image and position
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_image);


        // Only the file name is kept from the stored path, and the full path is rebuilt under the
        // same folder that MyWork lists.
        Uri uri = Uri.parse(Imageid.get(position));
        File f = new File(uri.toString());
        String filename = f.getName();
        File file = new File(Environment
                .getExternalStorageDirectory().toString()
                + "/" + Utils.file_name + "/" + Utils.sub_file_name+ "/" + filename);




        // Glide decodes the file at 150 by 150 pixels and caches it on disk. A transparent
        // placeholder is shown while it loads.
        Glide.with(mContext).load(file).crossFade().placeholder(R.mipmap.transparent).diskCacheStrategy(DiskCacheStrategy.ALL).override(150,150).into(imageView);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position indexes both the adapter list and
                // StatusUtils.list_specific_hr_image, because MyWork sorts them the same way.
                StatusUtils.pos_selected_image = position;
                Utils.last_activity = "MyWork";

                Intent i = new Intent(mContext,
                        ViewMyWorkActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        return convertView;
    }


}
