/*
 * Backs a search results list: each row shows a song's name and album art, and filter narrows the
 * rows by a case-insensitive name match against a copy taken at construction. Tapping a row gives
 * PlayScreenFragment the songs shown at that moment, as parallel lists of titles, paths and ids,
 * plus the tapped index. Both filter and the click handler work on _data, so a tap plays from the
 * list as currently filtered.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.PlayScreenFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SearchMusic;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ListView adapter that shows _data, a filtered view over all_songs, which is a snapshot of the
 * songs taken when the adapter is built.
 */
public class PIN_STY_SearchAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows currently shown. This is the caller's own list rather than a copy, so filter changes
     * the caller's list too.
     */
    public List<SearchMusic> _data;
    private ArrayList<String> imagelist;

    /**
     * The full song set that filter draws from. It is a separate list, so clearing _data leaves it
     * intact.
     */
    private ArrayList<SearchMusic> all_songs;

    PopupWindow pwindow;

    ArrayList<String> sub_list;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    /**
     * Copies the songs into all_songs before any filtering. Without this copy, the first filter
     * call would clear the only source of songs.
     */
    public PIN_STY_SearchAdapter(Context context, List<SearchMusic> songs) {
        this.mContext = context;
        this._data = songs;
        sub_list = new ArrayList<String>();
        all_songs = new ArrayList<SearchMusic>();
        all_songs.addAll(_data);
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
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

    ViewHolder holder;

    /**
     * Reuses convertView when one is given and keeps its child views in a ViewHolder stored as the
     * tag, so findViewById runs only for newly inflated rows.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_main, null);
            holder.image = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.tv_file_name = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The text_color preference is read on every bind, falling back to colorPrimary, so a
        // changed preference shows on the next redraw.
        holder.tv_file_name.setTextColor(pref.getInt("text_color", ContextCompat.getColor(mContext, R.color.colorPrimary)));
        holder.iv_more.setVisibility(View.GONE);
        SearchMusic data = _data.get(position);
        String name = data.getName();
        holder.tv_file_name.setText(name);
        String contentURI = "content://media/external/audio/media/" + data.getMid() + "/albumart";
        Uri uri = Uri.parse(contentURI);
        holder.image.setImageURI(uri);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<String> list_title;
                ArrayList<String> list_path;
                ArrayList<String> list_music_id;

                list_title = new ArrayList<String>();
                list_path = new ArrayList<String>();
                list_music_id = new ArrayList<String>();

                // Builds the queue from _data as it is shown now, so position, which indexes the
                // filtered list, also points at the tapped song in these lists.
                for (int i = 0; i < _data.size(); i++) {
                    SearchMusic datas = _data.get(i);
                    list_title.add(datas.getName());
                    list_path.add(datas.getPath());
                    list_music_id.add(datas.getMid());
                }
                Utils.first_time_play = 1;
                PlayScreenFragment.setAdapterValue(list_title, list_path, list_music_id, position);
            }
        });


        return convertView;
    }

    static class ViewHolder {
        RoundedImageView image;
        ImageView iv_more;
        TextView tv_file_name;
        int position;
    }


    /**
     * Lower-cases the query with the default locale, rebuilds _data from all_songs and redraws. An
     * empty query restores every song. For example, "RO" becomes "ro" and keeps a song named "Rock
     * Song".
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        _data.clear();
        if (charText.length() == 0) {
            _data.addAll(all_songs);
        } else {
            for (SearchMusic song : all_songs) {
                if (song.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    _data.add(song);
                }
            }
        }
        notifyDataSetChanged();
    }


}
