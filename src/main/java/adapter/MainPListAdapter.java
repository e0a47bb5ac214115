/*
 * Shows playlists in a RecyclerView: names from _data and database ids, as strings, from list_no
 * at the same index. Tapping a row parses that id into Utils.cur_playlist_id, sets the page state
 * and asks MainPListFragment to open the playlist. The delete icon asks for confirmation. It then
 * removes the playlist's songs and the playlist itself through DatabaseHandler, and drops the
 * entry from both lists.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.DatabaseHandler;
import com.seltevik.info.sjmyphotomusicplayer.MainPListFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

public class MainPListAdapter extends RecyclerView.Adapter<MainPListAdapter.MyViewHolder> {

    public ArrayList<String> _data;
    /**
     * Must hold integer strings: both the tap handler and delete use Integer.parseInt on them,
     * which throws on any other text.
     */
    public ArrayList<String> list_no;
    private Context mContext;
    public String last_activity;
    DatabaseHandler dbHandler;
    SharedPreferences pref;
    SharedPreferences.Editor edit;


    public MainPListAdapter(Context mContext, ArrayList<String> list_name, ArrayList<String> list_no) {
        this.mContext = mContext;
        this._data = list_name;
        this.list_no = list_no;
        // Each adapter opens its own DatabaseHandler, used only by delete.
        dbHandler = new DatabaseHandler(mContext);
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main_plist, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Set on every bind, because a recycled holder may carry an older color.
        holder.tv.setTextColor(pref.getInt("text_color",ContextCompat.getColor(mContext,R.color.colorPrimary)));
        // Names over 25 characters show their first 25 plus "...".
        if (_data.get(position).length() > 25) {
            String str = _data.get(position).substring(0, 25);
            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(_data.get(position));
        }

        // Playlist rows use the delete icon instead of the more icon, with a fixed playlist image.
        holder.iv_more.setVisibility(View.GONE);
        holder.iv_icon.setBackgroundResource(R.drawable.iv_playlist);

        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time. After a delete, notifyDataSetChanged
                // rebinds every row, so captured positions follow the shifted lists.
                show_delete_dialog(position);
            }
        });

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.page_count = 1;
                Utils.last_page = "PList";
                // Utils is filled before replace_framegement_main, which opens the playlist it
                // names.
                Utils.cur_playlist_id = Integer.parseInt(list_no.get(position));
                MainPListFragment.replace_framegement_main();
            }
        });
    }

    /**
     * Looks up the row's views once per inflated view, so binding only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        View v;
        TextView tv;
        RoundedImageView iv_icon;
        ImageView iv_more, iv_delete;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            tv = (TextView) view.findViewById(R.id.tv_num);
            iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }

    public void show_delete_dialog(final int pos) {
        final Dialog dialog = new Dialog(SlidingRootNav.act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_delete);
        dialog.setTitle("Pick Background Image");
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Songs linked to the id are deleted first, then the playlist row. Both lists then
                // lose the same index, so names and ids stay aligned.
                int plistid = Integer.parseInt(list_no.get(pos));
                dbHandler.deletedPlaylistSong(plistid);
                dbHandler.deletePlaylist(plistid);
                _data.remove(pos);
                list_no.remove(pos);
                // Rebinds all rows so each listener's captured position matches the shortened
                // lists.
                notifyDataSetChanged();
                Toasty.success(mContext, "Deleted", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public int getItemCount() {
        // The count comes from _data, so list_no must be at least as long.
        return _data.size();
    }

}
