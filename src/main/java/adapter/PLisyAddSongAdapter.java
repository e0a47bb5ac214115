/*
 * Lists songs to pick for a playlist in a RecyclerView, each row with a shortened name, album art
 * and a check mark. Three parallel lists from the caller drive every row: names, check flags where
 * "1" means checked, and media ids, where an empty id means no art. A tap passes the row's
 * position to PListAddSongFragment.refresh_list, and the adapter never changes the flags itself.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.PListAddSongFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PLisyAddSongAdapter extends RecyclerView.Adapter<PLisyAddSongAdapter.MyViewHolder> {

    private Context mContext;
    public ArrayList<String> _data;
    /**
     * Held by reference and read at bind time, so flag changes the caller makes show once the
     * adapter is notified.
     */
    public ArrayList<String> list_check;
    public ArrayList<String> list_song_id;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    class MyViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView tv;
        RoundedImageView iv_icon;
        ImageView iv_check;
        ImageView iv_more;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            tv = (TextView) view.findViewById(R.id.tv_num);
            iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            iv_check = (ImageView) view.findViewById(R.id.iv_check);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
        }
    }

    /**
     * list_check and list_song_id must be at least as long as list_name. getItemCount uses the
     * size of list_name, and onBindViewHolder indexes the other two lists by the same position.
     */
    public PLisyAddSongAdapter(Context context, ArrayList<String> list_name, ArrayList<String> list_check, ArrayList<String> list_song_id) {
        this.mContext = context;
        this._data = list_name;
        this.list_check = list_check;
        this.list_song_id = list_song_id;

        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.add_song_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.iv_more.setVisibility(View.GONE);
        holder.iv_check.setVisibility(View.VISIBLE);
        holder.tv.setTextColor(pref.getInt("text_color", ContextCompat.getColor(mContext, R.color.colorPrimary)));
        // Names longer than 25 characters are cut to their first 25 plus "...". For example, a
        // 30-character name shows 25 characters and the ellipsis.
        if (_data.get(position).length() > 25) {
            String str = _data.get(position).substring(0, 25);
            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(_data.get(position));
        }

        String str_id = list_song_id.get(position);

        // Glide.clear cancels any load still pending on a recycled view, so old art cannot land on
        // a row that has no id. The launcher icon is then set as the background.
        if (str_id.isEmpty()) {
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.ic_launcher);
        } else {
            String contentURI = "content://media/external/audio/media/" + str_id + "/albumart";
            Uri uri = Uri.parse(contentURI);
            // Loads the art at 150 by 150 with disk caching, and falls back to the launcher icon
            // when the art cannot be loaded.
            Glide.with(mContext)
                    .load(uri)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_launcher)
                    .override(150, 150)
                    .into(holder.iv_icon);
        }
        // Any flag other than "1" shows the unchecked mark.
        if (list_check.get(position).equals("1")) {
            holder.iv_check.setBackgroundResource(R.drawable.iv_check);
        } else {
            holder.iv_check.setBackgroundResource(R.drawable.iv_uncheck);
        }

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PListAddSongFragment.refresh_list(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }
}
