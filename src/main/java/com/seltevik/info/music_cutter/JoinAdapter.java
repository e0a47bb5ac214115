/*
 * Supplies the rows of the picker list, one per track, each showing a shortened name and album art
 * looked up by media id. Tapping a row appends that track's name, path and id to the shared Utils
 * join lists. It then opens JoinActivity, which lists those shared entries. The given lists are
 * held, not copied, and are read by index at draw and click time.
 */
package com.seltevik.info.music_cutter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class JoinAdapter extends BaseAdapter {
    /**
     * The three lists are indexed together, so entry i in each describes the same track. getCount
     * uses list_path, so the other two must be at least as long.
     */
    public ArrayList<String> list_name, list_path, list_music_id;
    private Context mContext;
    public String last_activity;
    JoinAdapter.ViewHolder holder;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    public JoinAdapter(Context c, ArrayList<String> list_name, ArrayList<String> list_path,
                       ArrayList<String> list_music_id, String last_activity) {
        mContext = c;
        this.list_name = list_name;
        this.list_path = list_path;
        this.last_activity = last_activity;
        this.list_music_id = list_music_id;
        this.last_activity = last_activity;
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public int getCount() {
        return list_path.size();
    }

    @Override
    public Object getItem(int i) {
        return list_path.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row keeps its child views in the tagged holder, so the lookups run only when
        // a new row is inflated.
        if (view == null) {
            holder = new JoinAdapter.ViewHolder();
            view = inflater.inflate(R.layout.item_main, null);
            holder.tv = (TextView) view.findViewById(R.id.tv_num);
            holder.iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            holder.v = view;
            view.setTag(holder);
        } else {
            holder = (JoinAdapter.ViewHolder) view.getTag();
        }
        holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        // Names longer than 25 characters are cut to their first 25 and "..." is added. For
        // example, a 30-character name is shown as 28 characters.
        if (list_name.get(i).length() > 25) {
            String str = list_name.get(i).substring(0, 25);

            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(list_name.get(i));
        }

        String str_id = list_music_id.get(i);
        if (str_id.isEmpty()) {
            // A recycled row may hold art loaded (or loading) for an earlier song.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.iv_cute_girl);
        } else {
            // Builds the MediaStore album-art URI from the track's _ID. When no art loads, Glide
            // shows the fallback image.
            String contentURI = "content://media/external/audio/media/" + str_id + "/albumart";
            Uri uri_path = Uri.parse(contentURI);
            Glide.with(mContext)
                    .load(uri_path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.iv_cute_girl)
                    .override(150, 150)
                    .into(holder.iv_icon);
        }
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three shared lists get an entry on each tap, which keeps them the same
                // length for JoinActivity's Remove. Tapping the same track twice adds it twice.
                Utils.list_join_paths.add(list_path.get(i));
                Utils.list_join_title.add(list_name.get(i));
                Utils.list_join_music_id.add(list_music_id.get(i));

                Intent i = new Intent(mContext, JoinActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        });

        // The per-row menu button is hidden and does nothing, so the whole row is the only tap
        // target.
        holder.iv_more.setVisibility(View.GONE);
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return view;
    }

    static class ViewHolder {
        RoundedImageView iv_icon;
        TextView tv;
        ImageView iv_more;
        View v;
    }
}
