/*
 * Grid adapter that shows the image URIs picked in GifActivity as 150-pixel thumbnails and marks
 * the selected one. It reads the list it is given directly. The selection lives in the static
 * Utils.current_gif_pos, which a tap sets and which GifActivity's remove button consumes.
 */
package com.seltevik.info.gif_pkg;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.util.ArrayList;

public class GifAdapter extends BaseAdapter {
    ViewHolder holder;
    public static String mywork_uri;
    private Context mContext;
    /**
     * This is the same list object that was passed in, not a copy, so changes to Utils.list_gif
     * show after the next redraw.
     */
    private ArrayList<String> Imageid;

    public GifAdapter(Context c, ArrayList<String> Imageid) {
        mContext = c;
        this.Imageid = Imageid;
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
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_gif, null);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.ll_gif);
            holder.v = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The overlay shows only on the cell whose position matches the shared selection; a
        // recycled cell has it set either way, so no stale highlight is carried over.
        if (Utils.current_gif_pos == position) {
            holder.iv_bg.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bg.setVisibility(View.GONE);
        }
        Uri uri = Uri.parse(Imageid.get(position));
        Glide.with(mContext).load(uri).crossFade().placeholder(R.mipmap.transparent).diskCacheStrategy(DiskCacheStrategy.ALL).override(150, 150).into(holder.iv_image);
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every visible cell, which moves the highlight off
                // the previously selected cell and onto this one.
                Utils.current_gif_pos = position;
                GifAdapter.this.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_image, iv_bg;
        View v;
    }
}
