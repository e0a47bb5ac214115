/*
 * Feeds a GridView with thumbnails that Glide loads from the URLs in list_image, while list_name
 * alone sets the item count. The context and both lists are static fields, so constructing a new
 * adapter replaces what every instance reads. getView binds a thumbnail, a rotating spinner and a
 * click handler for each position.
 */
package com.seltevik.info.Status;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.R;

import java.util.ArrayList;

/**
 * Grid adapter for image statuses; a tap stores the position in StatusUtils.pos_selected_image
 * and opens ViewImageStatusActivity.
 */
public class ImageStatusAdapter extends BaseAdapter
{
    /**
     * Callers here pass the application context, which is why starting an activity below needs
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private static Context mContext;
    public static ProgressDialog mProgressDialog;

    private static ArrayList<String> list_image;
    private static ArrayList<String> list_name;
  public static String str_share_save = "", mywork_uri;

    public ImageStatusAdapter(Context c, ArrayList<String> list_name, ArrayList<String> list_image) {
        mContext = c;
        this.list_name = list_name;
        this.list_image = list_image;
    }


    /**
     * list_image must hold at least as many entries as list_name, or getView's lookup throws
     * IndexOutOfBoundsException.
     */
    public int getCount() {
        return list_name.size();
    }


    public Object getItem(int position) {
        return list_name.get(position);
    }



    public long getItemId(int position) {
        return position;
    }


    /**
     * A single field that is overwritten on every getView call. The holder is not attached to the
     * row, so both views are looked up again each time.
     */
    ViewHolder v;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View gridView;

        // A recycled row is reused when the GridView supplies one; otherwise a new row is
        // inflated.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridView = inflater.inflate(R.layout.row_item_image_status, null);

            Log.e("Inside", "here--------------------------- In view1");

        } else {

            gridView = view;
            Log.e("Inside", "here--------------------------- In view2");

        }


         v= new ViewHolder();
        v.iv_icon=(ImageView) gridView.findViewById(R.id.grid_image);
        v.iv_circle = (ImageView) gridView.findViewById(R.id.iv_circle);

        // The spinner rotation is restarted on every bind, including for recycled rows.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
        v.iv_circle.startAnimation(animation);

        // Shows a transparent placeholder until the image arrives, caches both source and resized
        // data on disk, and decodes to 140×140 pixels.
        Glide.with(mContext)
                .load(list_image.get(i))
                .placeholder(R.mipmap.transparent)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(140,140)
                .into(v.iv_icon);






                    // A new listener replaces the old one on every bind, so a recycled row always
                    // opens the position it currently shows.
                    gridView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatusUtils.pos_selected_image = i;

                            // This local Intent shadows the position i, which is why the position
                            // is saved before it.
                            Intent i = new Intent(mContext, ViewImageStatusActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(i);
                        }
                    });



        return gridView;

    }



    static class ViewHolder {
        ImageView iv_icon;
        ImageView iv_circle;
    }




}
