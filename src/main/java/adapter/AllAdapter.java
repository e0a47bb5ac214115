/*
 * Shows the song list in a RecyclerView, backed by three parallel lists of name, path and media
 * id. Tapping a row hands all three lists and the tapped index to PlayScreenFragment. The more
 * icon opens a popup that can play, rename, delete or share the song, or switch the SlidingRootNav
 * pager. Rename and delete change the file on disk first, then update the lists at the same index,
 * refresh the adapter and pass the result on to PlayScreenFragment.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.PlayScreenFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class AllAdapter extends RecyclerView.Adapter<AllAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * Index i of list_name, list_path and list_music_id always describes the same song; every add,
     * set or remove here must touch each list it changes at that same index.
     */
    public ArrayList<String> list_name = new ArrayList<String>();
    public ArrayList<String> list_path = new ArrayList<String>();
    public ArrayList<String> list_music_id = new ArrayList<String>();

    public String last_activity;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    public AllAdapter(Context context, ArrayList<String> list_name, ArrayList<String> list_path, ArrayList<String> list_music_id, String last_activity) {
        mContext = context;
        this.list_name = list_name;
        this.list_path = list_path;
        this.last_activity = last_activity;
        this.list_music_id = list_music_id;
        this.last_activity = last_activity;

        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        LayoutInflater inflater;

        View v;
        inflater = LayoutInflater.from(mContext);
        // Inflated against the parent with attachToRoot false, so RecyclerView can apply the
        // parent's layout params and attach the row itself.
        v = inflater.inflate(R.layout.item_main, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tv.setTextColor(pref.getInt("text_color", ContextCompat.getColor(mContext, R.color.colorPrimary)));

        // Names over 40 characters are cut to their first 40 plus "...": a 52-character title
        // shows as its first 40 characters followed by "...".
        if (list_name.get(position).length() > 40) {
            String str = list_name.get(position).substring(0, 40);
            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(list_name.get(position));
        }

        String str_id = list_music_id.get(position);
        // An empty id means there is no album art to fetch. Glide.clear cancels any request still
        // pending from an earlier bind of this recycled view, so it cannot overwrite the fallback
        // image.
        if (str_id.isEmpty()) {
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.iv_cute_girl);
        } else {
            String contentURI = "content://media/external/audio/media/" + str_id + "/albumart";
            Uri MY_URI = Uri.parse(contentURI);
            Glide.with(mContext).load(MY_URI)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.iv_cute_girl)
                    .override(150, 150)
                    .into(holder.iv_icon);
        }

        // The whole lists go to the player along with the index, so it can move on to the next and
        // previous songs from the same list.
        holder.v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.page_count = 1;
                Utils.first_time_play = 1;
                PlayScreenFragment.setAdapterValue(list_name, list_path, list_music_id, position);

            }
        });

        // position is fixed when the row is bound; the notifyDataSetChanged calls after rename and
        // delete rebind every row, so the listeners pick up the shifted indexes.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                show_more_dialog(view, position);
            }
        });
    }

    /**
     * Builds a popup anchored under the tapped icon. Every action works on pos1, the index passed
     * in, and every action except a failed share closes the popup.
     */
    public void show_more_dialog(View v, int pos) {
        final int pos1 = pos;
        PopupWindow pwindow = new PopupWindow(SlidingRootNav.act);
        // PopupWindow needs a background drawable before outside touches can dismiss it.
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        final View contentView = SlidingRootNav.act.getLayoutInflater().inflate(R.layout.dialog_more_setting, null);
        pwindow.setContentView(contentView);

        final LinearLayout ll_play = (LinearLayout) contentView.findViewById(R.id.ll_play);
        final LinearLayout ll_rename = (LinearLayout) contentView.findViewById(R.id.ll_rename);
        final LinearLayout ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        final LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);
        final LinearLayout ll_playlist = (LinearLayout) contentView.findViewById(R.id.ll_playlist);
        final LinearLayout ll_artist = (LinearLayout) contentView.findViewById(R.id.ll_artist);
        final LinearLayout ll_album = (LinearLayout) contentView.findViewById(R.id.ll_album);
        final LinearLayout ll_folder = (LinearLayout) contentView.findViewById(R.id.ll_folder);

        // Same as a row tap, except that Utils.page_count is left as it is.
        ll_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.first_time_play = 1;
                PlayScreenFragment.setAdapterValue(list_name, list_path, list_music_id, pos1);
                pwindow.dismiss();
            }
        });

        ll_rename.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                show_rename_dialog(pos1);
                pwindow.dismiss();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                show_delete_dialog(pos1);
                pwindow.dismiss();
            }
        });

        // The path is parsed as a Uri and only its path part is used. If the file is missing,
        // nothing is sent and the popup stays open.
        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Uri uri = Uri.parse(list_path.get(pos1));
                File file = new File(uri.getPath());
                if (file.exists()) {
                    Uri file_uri = Uri.fromFile(file);
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("audio/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, file_uri);
                    mContext.startActivity(Intent.createChooser(sharingIntent, "Share song using"));
                    pwindow.dismiss();
                }
            }
        });

        ll_playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Only switches the pager page (4 here; 1, 2 and 3 below) and passes no song data.
                SlidingRootNav.set_viewpager(4);
                pwindow.dismiss();
            }
        });

        ll_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingRootNav.set_viewpager(1);
                pwindow.dismiss();
            }
        });

        ll_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingRootNav.set_viewpager(2);
                pwindow.dismiss();
            }
        });

        ll_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingRootNav.set_viewpager(3);
                pwindow.dismiss();
            }
        });

        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);
        // Drops down 20 pixels below the anchor view; focusable together with outside-touchable
        // lets a tap elsewhere close it.
        pwindow.showAsDropDown(v, 0, 20);
    }

    /**
     * Asks for a new name and renames the file in its folder through AllMusicAdapter.rename_song.
     * It updates the lists only if the folder exists and the rename returns a name.
     */
    public void show_rename_dialog(final int pos) {

        // custom dialog
        final Dialog dialog = new Dialog(SlidingRootNav.act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename_file);
        dialog.setTitle("Pick Background Image");

        final EditText edt_playlist_name = (EditText) dialog.findViewById(R.id.edt_playlist_name);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_name = edt_playlist_name.getText().toString();
                // An empty entry only shows a toast, and the dialog stays open for another try.
                if(new_name.isEmpty()) {
                    Toast.makeText(SlidingRootNav.act, "Please enter playlist name", Toast.LENGTH_SHORT).show();
                }else {
                    // Removing the name from the path yields the folder when the name appears in
                    // the path only as its last segment: "/sdcard/Music/a.mp3" with name "a.mp3"
                    // gives "/sdcard/Music/".
                    String str_path = list_path.get(pos).replace(list_name.get(pos), "");
                    Uri uri = Uri.parse(str_path);
                    File folder = new File(uri.getPath());
                    Toasty.success(SlidingRootNav.act, uri.getPath().toString(), Toast.LENGTH_SHORT).show();
                    // If the folder is missing, nothing changes and the dialog stays open.
                    if (folder.exists()) {

                        String renamed = AllMusicAdapter.rename_song(mContext, folder, list_name.get(pos), new_name);
                        // On failure the lists stay as they are and the dialog stays open.
                        if (renamed == null) {
                            Toasty.error(SlidingRootNav.act, "Song name is not changed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Built from the name rename_song returns, not from the text typed in, so
                        // the stored path matches the file as it now stands.
                        File to = new File(folder, renamed);

                        // Both lists are updated at the same index, so the three parallel lists
                        // stay aligned before being passed on. The path is stored plain, so the
                        // name can be stripped from it again.
                        list_path.set(pos,to.getAbsolutePath());
                        list_name.set(pos,renamed);
                        notifyDataSetChanged();
                        Toasty.success(SlidingRootNav.act, "Song name is changed", Toast.LENGTH_SHORT).show();

                        // Hands over the updated lists so the player's copy shows the new name and
                        // path.
                        PlayScreenFragment.setRenameAdapterValue(list_name, list_path, list_music_id);

                        dialog.dismiss();
                    }
                }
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

    /**
     * Deletes the song file after confirmation, then drops the song from all three lists and tells
     * the media scanner and PlayScreenFragment.
     */
    public void show_delete_dialog(final int pos) {
        // custom dialog
        final Dialog dialog = new Dialog(SlidingRootNav.act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm_delete);
        dialog.setTitle("Pick Background Image");

        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(list_path.get(pos));
                File fdelete = new File(uri.getPath());
                // The lists change only if the file exists and delete() returns true; otherwise
                // the dialog stays open and no message is shown.
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" + uri.getPath());
                        Toasty.success(SlidingRootNav.act, "Successfull Delete", Toast.LENGTH_SHORT).show();

                        // Read before the removals, because afterwards index pos holds the next
                        // song.
                        String str_path = list_path.get(pos);

                        list_name.remove(pos);
                        list_path.remove(pos);
                        list_music_id.remove(pos);
                        notifyDataSetChanged();
                        dialog.dismiss();

                        // Rescanning the now-missing path lets the media store drop its entry for
                        // the song.
                        MediaScannerConnection.scanFile(SlidingRootNav.act, new String[]{fdelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fdelete.toString()));
                        mContext.sendBroadcast(intent);

                        // The player is told which song went by its path, because its index no
                        // longer exists in these lists.
                        PlayScreenFragment.setDeleteAdapterValue(str_path);
                    }
                }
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

    /**
     * Counts list_name only, so the other two lists must be at least as long for every bound
     * position.
     */
    @Override
    public int getItemCount() {
        return list_name.size();
    }

    // inner class to hold a reference to each item of RecyclerView
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RoundedImageView iv_icon;
        ImageView iv_more;
        View v;

        /**
         * Finds the row's child views once, so each bind reuses them and does not call
         * findViewById again.
         */
        public MyViewHolder(final View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_num);
            iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            v = view;

        }
    }

}
