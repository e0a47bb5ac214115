/*
 * Turns parallel lists of names, file paths and media ids into list rows, each with a shortened
 * name and album art loaded by Glide. Tapping a row stores its position in
 * Utils.current_cut_music_pos and opens MusicCutterActivity, which reads the track at that index
 * from the shared Utils lists, so the lists passed in must hold the tracks in that same order. Row
 * views are recycled, with their child views cached in a ViewHolder kept in each view's tag.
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

public class MusicListAdapter extends BaseAdapter {

    // Declare Variables
    private Context mContext;
    /**
     * The three lists are indexed by the same position: getCount uses list_path's size, while
     * getView reads list_name and list_music_id, so all three must be the same length.
     */
    public ArrayList<String> list_name;
    public ArrayList<String> list_path;
    public String last_activity;
    public ArrayList<String> list_music_id;
    /**
     * Reassigned on every getView call, so it refers to the row being bound during that call.
     */
    ViewHolder holder;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    /**
     * Instantiates a new Music list adapter.
     *
     * @param context         the context
     * @param list_name1      the list name 1
     * @param list_path1      the list path 1
     * @param list_music_id1  the list music id 1
     * @param last_activity1  the last activity 1
     */
    public MusicListAdapter(Context context, ArrayList<String> list_name1, ArrayList<String> list_path1, ArrayList<String> list_music_id1, String last_activity1) {
        mContext = context;
        list_name = list_name1;
        list_path = list_path1;
        last_activity = last_activity1;
        list_music_id = list_music_id1;
        last_activity = last_activity1;
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public int getCount() {
        return list_path.size();
    }

    @Override
    public Object getItem(int position) {
        return list_path.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Declare Variables
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



        // A new row view is inflated and its child views looked up once; a recycled view gives
        // back the holder stored in its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_main, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_num);

            holder.iv_icon = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.v = convertView;


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        // Names over 25 characters keep their first 25 and gain "...", so a 30-character name
        // shows as 28 characters.
        if(list_name.get(position).length() > 25){
            String str = list_name.get(position).substring(0, 25);
            holder.tv.setText(str + "...");
        }else{
            holder.tv.setText(list_name.get(position));
        }

        String str_id = list_music_id.get(position);

        // An empty media id has no album art URI to build, so the default image is shown instead.
        if(str_id.isEmpty()){
            // A recycled row may hold art loaded (or loading) for an earlier song.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.iv_cute_girl);
        }else{
            String contentURI = "content://media/external/audio/media/"+str_id+"/albumart";

            Uri uri = Uri.parse(contentURI);

            // Glide caches on disk both the source and the resized 150 by 150 image, and shows the
            // default image when the art fails to load.
            Glide.with(mContext).load(uri)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.iv_cute_girl)
                    .override(150, 150)
                    .into(holder.iv_icon);
        }

        // Capture ListView item click

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // MusicCutterActivity reads this shared position on creation to know which track
                // to load.
                Utils.current_cut_music_pos = position;

                Intent i = new Intent(mContext , MusicCutterActivity.class);
                // mContext is the application context handed in by the list screen, and starting
                // an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        });

        // The more icon is hidden on every row of this list.
        holder.iv_more.setVisibility(View.GONE);
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return convertView;

    }

    /**
     * The type View holder.
     */
    static class ViewHolder
    {
        public TextView tv;
        public View v;
        public ImageView iv_more;
        public RoundedImageView iv_icon;
    }
}
