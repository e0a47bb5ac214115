/*
 * Feeds a list or grid of albums: each row shows an album name from _data and the matching count
 * from list_no, so both lists must run in parallel and list_no must be at least as long. A click
 * writes the album into static fields on Utils and then asks AlbumFragment to swap pages, so those
 * fields already hold the album when the swap runs.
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

import com.seltevik.info.sjmyphotomusicplayer.AlbumFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries no
     * state between calls.
     */
    ViewHolder holder;
    private Context mContext;
    public ArrayList<String> _data = new ArrayList<String>();
    public ArrayList<String> list_no = new ArrayList<String>();
    public String last_activity;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    public AlbumAdapter(Context context, ArrayList<String> list_album, ArrayList<String> list_no) {
        mContext = context;
        this._data = list_album;
        this.list_no = list_no;

        // The "grid_list" and "text_color" settings are read from this store on each bind, so a
        // changed colour shows as soon as rows are rebound.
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

    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is picked only when a row is first inflated; a recycled convertView keeps the
        // layout it was built with, and its ViewHolder comes back from the tag.
        if(convertView == null)
        {
            holder = new ViewHolder();
            View vi;
            if(!pref.getBoolean("grid_list",false)) {
                vi = inflater.inflate(R.layout.item_main, null);
            }else {
                vi = inflater.inflate(R.layout.grid_item_artist, null);
            }

            holder.v = vi;
            holder.tv = (TextView)vi.findViewById(R.id.tv_num);
            holder.iv_icon = (RoundedImageView)vi.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView)vi.findViewById(R.id.iv_more);
            convertView = vi;
            convertView.setTag(holder);
        }
        else{
            holder=(ViewHolder)convertView.getTag();
        }
        holder.tv.setTextColor(pref.getInt("text_color", ContextCompat.getColor(mContext, R.color.colorPrimary)));

        // Names over 15 characters are cut to their first 15 plus "...": "Greatest Hits Volume"
        // (20 characters) shows as "Greatest Hits V...", with a second line such as "12 Music"
        // taken from list_no.
        if(_data.get(position).length() > 15) {
            String str = _data.get(position).substring(0, 15);
            holder.tv.setText(str + "..." + "\n" + list_no.get(position) +" Music");
        }else {
            holder.tv.setText(_data.get(position) + "\n" + list_no.get(position) +" Music");
        }

        holder.iv_more.setVisibility(View.GONE);
        holder.iv_icon.setBackgroundResource(R.drawable.iv_album);

        // A fresh listener is set on every bind, so a recycled row always opens the album it was
        // last bound to.
        holder.v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.last_page = "album";
                Utils.page_count = 1;
                Utils.current_album = _data.get(position);

                AlbumFragment.replace_framegement();
            }
        });

        return convertView;
    }

    static class ViewHolder
    {
        TextView tv;
        RoundedImageView iv_icon;
        ImageView iv_more;
        View v;
    }
}
