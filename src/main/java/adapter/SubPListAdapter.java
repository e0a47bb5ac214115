/*
 * Shows a list of songs for one playlist, each row with a truncated name and album art, and offers
 * play, rename, delete, share and page-jump actions from a per-row popup. Four parallel lists
 * (names, row ids, file paths, media ids) are indexed by the same adapter position, and rename and
 * delete must change them together to keep that alignment. Playing, renaming and deleting also
 * push the changed lists or path to PlayScreenFragment, and rename and delete mirror the change in
 * DatabaseHandler. Dialogs and popups are built on SlidingRootNav.act rather than the adapter's
 * own context.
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
import com.seltevik.info.sjmyphotomusicplayer.DatabaseHandler;
import com.seltevik.info.sjmyphotomusicplayer.PlayScreenFragment;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.SlidingRootNav;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class SubPListAdapter extends RecyclerView.Adapter<SubPListAdapter.MyViewHolder>
{
    /**
     * Used for inflating rows, loading album art, starting the share chooser and sending the scan
     * broadcast.
     */
    private Context mContext;
    /**
     * Parallel lists held by reference: _data holds display names, and the same index in
     * list_path, list_id and list_music_id describes the same song. Callers passing these lists
     * will see rename and delete changes made here.
     */
    public ArrayList<String> _data,list_path,list_id,list_music_id;
    /**
     * Shared "mypref" store; only "text_color" is read by this adapter.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    DatabaseHandler dbHandler;

    public SubPListAdapter(Context context, ArrayList<String> list_name,ArrayList<String> list_id,ArrayList<String> list_path,ArrayList<String> list_music_id) {
        this.mContext = context;
        this._data=list_name;
        this.list_path=list_path;
        this.list_id=list_id;
        this.list_music_id=list_music_id;
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
        dbHandler=new DatabaseHandler(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_main, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv.setTextColor(pref.getInt("text_color",ContextCompat.getColor(mContext, R.color.colorPrimary)));
        // Names longer than 25 characters are cut: a 30-character name shows its first 25
        // characters plus "..." (28 shown), while a name of exactly 25 shows whole.
        if(_data.get(position).length()>25)
        {
            String str=_data.get(position).substring(0,25);
            holder.tv.setText(str+"...");
        }else
        {
            holder.tv.setText(_data.get(position));
        }
        String str_id=list_music_id.get(position);
        // An empty media id means there is no album art to ask for.
        if(str_id.isEmpty())
        {
            // Clearing first cancels any Glide load still pending on a recycled holder, so an
            // earlier row's art cannot land on this row.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.ic_launcher);
        }else
        {
            String contentURI = "content://media/external/audio/media/"+str_id+"/albumart";
            Uri uri = Uri.parse(contentURI);

            Glide.with(mContext).load(uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_launcher).override(150,150)
                    .into(holder.iv_icon);
        }
        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag before handing the whole list and the tapped index to the player
                // screen.
                Utils.first_time_play=1;
                PlayScreenFragment.setAdapterValue(_data,list_path,list_music_id,position);
            }
        });

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_more_dialog(v,position);
            }
        });
    }

    /**
     * Builds a fresh popup each time, anchored under the row's more icon, with one handler per
     * action; each handler closes the popup once it has acted.
     */
    public void show_more_dialog(View v, final int pos) {
        final PopupWindow pwindow = new PopupWindow(SlidingRootNav.act);
        // A background together with focusable and outside-touchable lets a tap outside the popup,
        // or Back, close it.
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        View contentView= SlidingRootNav.act.getLayoutInflater().inflate(R.layout.dialog_more_setting,null);
        pwindow.setContentView(contentView);

        LinearLayout ll_play=(LinearLayout)contentView.findViewById(R.id.ll_play);
        LinearLayout ll_rename=(LinearLayout)contentView.findViewById(R.id.ll_rename);
        LinearLayout ll_delete=(LinearLayout)contentView.findViewById(R.id.ll_delete);
        LinearLayout ll_share=(LinearLayout)contentView.findViewById(R.id.ll_share);
        LinearLayout ll_playlist=(LinearLayout)contentView.findViewById(R.id.ll_playlist);
        LinearLayout ll_artist=(LinearLayout)contentView.findViewById(R.id.ll_artist);
        LinearLayout ll_album=(LinearLayout)contentView.findViewById(R.id.ll_album);
        LinearLayout ll_folder=(LinearLayout)contentView.findViewById(R.id.ll_folder);


        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.first_time_play=1;
                PlayScreenFragment.setAdapterValue(_data,list_path,list_music_id,pos);
                pwindow.dismiss();
            }
        });

        ll_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_rename_dialog(pos);
                pwindow.dismiss();
            }
        });
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_delete_dialog(pos);
                pwindow.dismiss();
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(list_path.get(pos));
                File file = new File(uri.getPath());
                // If the file is missing nothing is shared and the popup stays open.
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
            public void onClick(View v) {
                // The page indices passed here and in the next three handlers are set_viewpager's
                // own numbering.
                SlidingRootNav.set_viewpager(4);
                pwindow.dismiss();
            }
        });
        ll_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlidingRootNav.set_viewpager(1);
                pwindow.dismiss();
            }
        });
        ll_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlidingRootNav.set_viewpager(2);
                pwindow.dismiss();
            }
        });
        ll_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlidingRootNav.set_viewpager(3);
                pwindow.dismiss();
            }
        });

        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);
        pwindow.showAsDropDown(v, 0, 20);
    }

    /**
     * Asks for a new song name, renames the file through AllMusicAdapter.rename_song, then updates
     * the database, the lists and the player screen.
     */
    public void show_rename_dialog(final int pos) {
        final Dialog dialog = new Dialog(SlidingRootNav.act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename_username);
        dialog.setTitle("Pick Background Image");

        final EditText edt_playlist_name=(EditText)dialog.findViewById(R.id.edt_playlist_name);
        Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_name=edt_playlist_name.getText().toString();
                // An empty name only shows a toast; the dialog stays open for another try.
                if(new_name.isEmpty())
                {
                    Toast.makeText(SlidingRootNav.act,"Please enter playlist name",Toast.LENGTH_SHORT).show();
                }else
                {

                    // Gets the containing folder by removing the displayed name from the full
                    // path: path "/music/a.mp3" with name "a.mp3" gives "/music/". Every
                    // occurrence of the name is removed, not just the last.
                    String str_path=list_path.get(pos).replace(_data.get(pos),"");
                    Uri uri = Uri.parse(str_path);
                    File folder = new File(uri.getPath());
                    Toasty.success(SlidingRootNav.act,uri.getPath().toString(), Toast.LENGTH_SHORT).show();

                    // When the folder does not exist the dialog simply stays open with no message
                    // beyond the path toast.
                    if (folder.exists()) {
                        String renamed = AllMusicAdapter.rename_song(mContext, folder, _data.get(pos), new_name);
                        // On failure nothing changes and the dialog stays open.
                        if (renamed == null) {
                            Toasty.error(SlidingRootNav.act,"Song name is not changed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // rename_song returns the final file name, which may differ from what was
                        // typed, so the new File uses that value.
                        File to =new File(folder, renamed);

                        // Stored as a plain path, like the other entries, so a second rename
                        // still finds the name in it. Every playlist holding the old path follows.
                        dbHandler.updatePlsSong(list_path.get(pos),renamed,to.getAbsolutePath());
                        // Runs after the database update, which still needs the old path from
                        // list_path to find the matching entries.
                        list_path.set(pos,to.getAbsolutePath());
                        _data.set(pos,renamed);
                        notifyDataSetChanged();

                        Toasty.success(SlidingRootNav.act,"Song name is changed", Toast.LENGTH_SHORT).show();
                        // Gives the player screen the updated lists so its copy of the name and
                        // path match.
                        PlayScreenFragment.setRenameAdapterValue(_data,list_path,list_music_id);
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
     * Deletes the song file after confirmation; on success it removes the entry from all four
     * lists, the database and the player screen, and asks the media scanner to drop it.
     */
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
                Uri uri = Uri.parse(list_path.get(pos));
                File fdelete = new File(uri.getPath());
                if (fdelete.exists()) {
                    // If the file is missing or delete fails, nothing changes and the dialog stays
                    // open.
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" + uri.getPath());
                        Toasty.success(SlidingRootNav.act,"Successfull Delete",Toast.LENGTH_SHORT).show();

                        // Captured before the lists shrink, because the database delete and the
                        // player screen update below both need this path.
                        String str_path=list_path.get(pos);

                        // All four lists lose the same index so they stay aligned.
                        _data.remove(pos);
                        list_path.remove(pos);
                        list_music_id.remove(pos);
                        list_id.remove(pos);
                        dbHandler.deletePlsSong(str_path);
                        notifyDataSetChanged();
                        dialog.dismiss();

                        // Both the scan request and the broadcast point the media store at the
                        // now-missing file so it can drop the entry.
                        MediaScannerConnection.scanFile(SlidingRootNav.act,
                                new String[] { fdelete.getAbsolutePath() },
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                    }
                                });
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(fdelete.toString())));

                        PlayScreenFragment.setDeleteAdapterValue(str_path);
                        notifyDataSetChanged();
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
    @Override
    public int getItemCount() {
        // The name list sets the row count; the other three lists are expected to be the same
        // length.
        return _data.size();
    }

    /**
     * Caches the row's text, icon and more button; v is the whole row and takes the play click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv;
        View v;
        RoundedImageView iv_icon;
        ImageView iv_more;
        public MyViewHolder(View view) {
            super(view);
            v=view;
            tv=(TextView)view.findViewById(R.id.tv_num);
            iv_icon=(RoundedImageView)view.findViewById(R.id.iv_icon);
            iv_more=(ImageView) view.findViewById(R.id.iv_more);
        }
    }
}
