/*
 * Lists artist names with their song counts in a list or grid layout, chosen by the "grid_list"
 * preference when a row is inflated. Tapping a row records the artist and page state in Utils,
 * then asks ArtistFragment to swap in the artist's page.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.ArtistFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter {
    private Context mContext;
    public ArrayList<String> _data;
    /**
     * Song counts, kept as strings and shown after the name as "<count> Music".
     */
    public ArrayList<String> list_no;
    public String last_activity;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    /**
     * list_artist holds the artist names. list_no must be at least as long as it.
     */
    public ArtistAdapter(Context mContext, ArrayList<String> list_artist, ArrayList<String> list_no) {
        this.mContext = mContext;
        this._data = list_artist;
        this.list_no = list_no;
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public int getCount() {
        // The count comes from _data, so a shorter list_no throws in getView.
        return _data.size();
    }

    @Override
    public Object getItem(int i) {
        return _data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    ViewHolder holder;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            holder = new ViewHolder();
            // The layout is picked only when a new row is inflated; recycled rows keep theirs.
            final boolean grid_list = pref.getBoolean("grid_list",false);
            if (!grid_list) {
                view = inflater.inflate(R.layout.item_main, null);
            } else {
                view = inflater.inflate(R.layout.grid_item_artist, null);
            }
            holder.v = view;
            holder.tv = (TextView) view.findViewById(R.id.tv_num);
            holder.iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final int p = position;

        holder.tv.setTextColor(pref.getInt("text_color",ContextCompat.getColor(mContext,R.color.colorPrimary)));
        // Names over 15 characters are cut: a 20-character name shows its first 15 characters,
        // "...", a line break, then for example "12 Music".
        if (_data.get(position).length() > 15) {
            String str = _data.get(position).substring(0, 15);
            holder.tv.setText(str + "...\n" + list_no.get(p) + " Music");
        } else {
            holder.tv.setText(_data.get(p) + "\n" + list_no.get(p) + " Music");
        }

        // Artist rows hide the more icon and always show the same artist image.
        holder.iv_more.setVisibility(View.GONE);
        holder.iv_icon.setBackgroundResource(R.drawable.iv_artist);

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils is set before replace_framegement, which reads it; the name is read from
                // _data at tap time.
                Utils.last_page = "artist";
                Utils.page_count = 1;
                Utils.current_artist = _data.get(position);
                ArtistFragment.replace_framegement();
            }
        });

        return view;
    }

    static class ViewHolder {
        RoundedImageView iv_icon;
        ImageView iv_more;
        TextView tv;
        View v;
    }
}
