/*
 * Shows the play queue as a horizontal RecyclerView of cards, each with a shortened title and
 * album art, and highlights the card at Utils.current_music_pos. The caller supplies parallel
 * lists of names, paths and media ids, of which only names and ids are read here. Tapping a card
 * stores its index in the shared Utils.current_music_pos, asks PlayScreenFragment to start it,
 * then redraws every card so the highlight moves.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.DatabaseHandler;
import com.seltevik.info.sjmyphotomusicplayer.PlayScreenFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PlayMusicAdapter extends RecyclerView.Adapter<PlayMusicAdapter.MyViewHolder> {

    private Context mContext;
    public ArrayList<String> list_name;
    public ArrayList<String> list_path;
    public ArrayList<String> list_music_id;
    /**
     * The queue length at construction. Later changes to list_name do not update it.
     */
    int list_max_length;

    ArrayList<Integer> list_cur_selected_item;

    boolean check_first_time = true;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    DatabaseHandler dbHandler;


    class MyViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView tv;
        RoundedImageView iv_icon;
        LinearLayout ll_layout;
        LinearLayout ll_text_layout;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_num);
            iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            ll_text_layout = (LinearLayout) view.findViewById(R.id.ll_text_layout);
            v = view;
        }
    }

    /**
     * Clears the caller's list_cur_selected_item, so any entries it held are gone once this
     * adapter is built.
     */
    public PlayMusicAdapter(Context context, ArrayList<String> list_name, ArrayList<String> list_path, ArrayList<String> list_music_id, ArrayList<Integer> list_cur_selected_item) {
        this.mContext = context;
        this.list_name = list_name;
        this.list_path = list_path;
        this.list_music_id = list_music_id;
        list_max_length = list_name.size();
        this.list_cur_selected_item = list_cur_selected_item;
        this.list_cur_selected_item.clear();
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.horizontal_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Titles longer than 20 characters show their first 20 plus "...". For example, a
        // 24-character title shows 20 characters and the ellipsis.
        if (list_name.get(position).length() > 20) {
            String str = list_name.get(position).substring(0, 20);
            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(list_name.get(position));
        }

        String str_id = list_music_id.get(position);

        // An empty id means no art. Glide.clear stops a pending load meant for a recycled card,
        // and the fallback image is set as the background. Otherwise the art loads at 150 by 150,
        // with the same fallback on error.
        if (str_id.isEmpty()) {
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.iv_cute_girl);
        } else {
            String contentURI = "content://media/external/audio/media/" + str_id + "/albumart";
            Uri uri = Uri.parse(contentURI);
            Glide.with(mContext)
                    .load(uri)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.iv_cute_girl)
                    .override(150, 150)
                    .into(holder.iv_icon);
        }

        // The color is recomputed from the shared index on every bind, so a recycled card loses a
        // stale highlight.
        if (Utils.current_music_pos == position) {
            holder.ll_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            holder.ll_text_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        } else {
            holder.ll_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selectedItemColor));
            holder.ll_text_layout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selectedItemColor));
        }

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is set first, so it is already in place when start_new_music runs and
                // when notifyDataSetChanged rebinds every card with the new highlight.
                Utils.current_music_pos = position;
                PlayScreenFragment.start_new_music();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the live size of list_name rather than list_max_length.
        return list_name.size();
    }
}
