/*
 * Shows songs from three parallel lists (display name, file path, media store id) in a list or
 * grid layout, with album art loaded by Glide. Tapping a row hands the lists and the row's
 * position to PlayScreenFragment. The row's more icon opens a popup with these actions: play,
 * rename, delete, share, and jumps to other pages of SlidingRootNav. Rename and delete change the
 * file on disk, edit the lists at the same index, redraw, notify the media scanner and pass the
 * result to PlayScreenFragment. The lists are kept by reference, so these edits also change the
 * lists the caller passed in.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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

public class AllMusicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * list_name, list_path and list_music_id are parallel: index i in each describes the same
     * song, and every edit below changes all of them at the same index.
     */
    public ArrayList<String> list_name;
    public ArrayList<String> list_path;
    public ArrayList<String> list_music_id;
    public String last_activity;
    /**
     * Read for "grid_list" (layout choice) and "text_color" (title color).
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    /**
     * list_name and list_music_id must be at least as long as list_path, because getView reads all
     * three at the same position. Preferences use MODE_PRIVATE under "mypref".
     */
    public AllMusicAdapter(Context mContext, ArrayList<String> list_name, ArrayList<String> list_path, ArrayList<String> list_music_id, String last_activity) {
        this.mContext = mContext;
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
        // The count comes from list_path, so a shorter list_name or list_music_id throws in
        // getView.
        return list_path.size();
    }

    @Override
    public Object getItem(int i) {
        // The item is the song's path string.
        return list_path.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids of later songs shift down after a delete.
        return i;
    }

    /**
     * A field, not a local: it is reassigned on each getView call and only describes the row being
     * bound at that moment.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            holder = new ViewHolder();
            // The layout is chosen only when a new row is inflated. A recycled row keeps the
            // layout it was created with, so a changed "grid_list" shows only in newly inflated
            // rows.
            final boolean grid_list = pref.getBoolean("grid_list",false);
            if (!grid_list) {
                view = inflater.inflate(R.layout.item_main, null);
            } else {
                view = inflater.inflate(R.layout.grid_all_music_item, null);
            }
            // Both layouts must define tv_num, iv_icon and iv_more, or these lookups give null and
            // binding fails.
            holder.tv = (TextView) view.findViewById(R.id.tv_num);
            holder.iv_icon = (RoundedImageView) view.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) view.findViewById(R.id.iv_more);
            holder.v = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final int p = position;
        // Set on every bind, because a recycled row may carry an older color. The default is
        // colorPrimary.
        holder.tv.setTextColor(pref.getInt("text_color",ContextCompat.getColor(mContext,R.color.colorPrimary)));
        // Names over 25 characters are cut: a 30-character name shows its first 25 characters plus
        // "...", 28 in all.
        if (list_name.get(position).length() > 25) {
            String str = list_name.get(position).substring(0, 25);
            holder.tv.setText(str + "...");
        } else {
            holder.tv.setText(list_name.get(p));
        }
        String str_id = list_music_id.get(p);
        if (str_id.isEmpty()) {
            // With no media id there is no album art to ask for. Clearing first cancels any Glide
            // load still pending for a recycled row, so it cannot overwrite the default image.
            Glide.clear(holder.iv_icon);
            holder.iv_icon.setBackgroundResource(R.mipmap.iv_cute_girl);
        } else {
        String contentURI = "content://media/external/audio/media/" + str_id + "/albumart";
        Uri uri = Uri.parse(contentURI);
        Glide.with(mContext).load(uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.iv_cute_girl).override(150, 150).into(holder.iv_icon);
        }

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Utils flags are set before setAdapterValue, so the play screen sees them
                // when it receives the lists and position.
                Utils.page_count = 1;
                Utils.first_time_play = 1;
                PlayScreenFragment.setAdapterValue(list_name, list_path, list_music_id, position);
            }
        });

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_more_dialog(view, position);
            }
        });

        return view;
    }

    public void show_more_dialog(View v, final int pos) {

        // Built on the activity held in SlidingRootNav.act, which must be set before any row's
        // more icon is tapped.
        final android.widget.PopupWindow pwindow = new PopupWindow(SlidingRootNav.act);
        // Giving the popup a background lets outside touches dismiss it on older Android versions.
        pwindow.setBackgroundDrawable(new BitmapDrawable());
        View contentView = SlidingRootNav.act.getLayoutInflater().inflate(R.layout.dialog_more_setting, null);
        pwindow.setContentView(contentView);

        LinearLayout ll_play = (LinearLayout) contentView.findViewById(R.id.ll_play);
        LinearLayout ll_rename = (LinearLayout) contentView.findViewById(R.id.ll_rename);
        LinearLayout ll_delete = (LinearLayout) contentView.findViewById(R.id.ll_delete);
        LinearLayout ll_share = (LinearLayout) contentView.findViewById(R.id.ll_share);
        LinearLayout ll_playlist = (LinearLayout) contentView.findViewById(R.id.ll_playlist);
        LinearLayout ll_artist = (LinearLayout) contentView.findViewById(R.id.ll_artist);
        LinearLayout ll_album = (LinearLayout) contentView.findViewById(R.id.ll_album);
        LinearLayout ll_folder = (LinearLayout) contentView.findViewById(R.id.ll_folder);

        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike a row tap, this leaves Utils.page_count unchanged.
                Utils.first_time_play = 1;
                PlayScreenFragment.setAdapterValue(list_name, list_path, list_music_id, pos);
                pwindow.dismiss();
            }
        });

        ll_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_rename_dialog(pos);
                pwindow.dismiss();
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_delete_dialog(pos);
                pwindow.dismiss();
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain absolute path passes through Uri.parse and getPath unchanged. If the
                // file is missing, nothing happens and the popup stays open.
                Uri uri = Uri.parse(list_path.get(pos));
                File file = new File(uri.getPath());
                if (file.exists()) {
                    Uri file_uri = Uri.fromFile(file);

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("audio/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, file_uri);
                    mContext.startActivity(Intent.createChooser(sharingIntent, "Share song using"));
                    pwindow.dismiss();
                }
            }
        });

        ll_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each navigation option switches SlidingRootNav to a fixed page index: 4 for
                // playlist, 1 for artist, 2 for album and 3 for folder.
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

        // Focusable plus outside-touchable lets a tap outside or the back key close the popup. It
        // opens 20 pixels below the tapped icon.
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);

        pwindow.showAsDropDown(v, 0, 20);
    }

    /**
     * Renames current_name in folder to new_name plus the old extension (from the last dot on, so
     * "song.mp3" with "tune" becomes "tune.mp3"; a name without a dot keeps none), and has the
     * scanner drop the old path and index the new one. Another file of that name is not
     * overwritten (a name differing only in case may be the same file). Gives the new name, or
     * null when the file was not renamed. The three song lists' rename dialogs share it.
     */
    static String rename_song(Context context, File folder, String current_name, String new_name) {
        String extension = current_name.lastIndexOf('.') < 0 ? "" : current_name.substring(current_name.lastIndexOf('.'));
        File from = new File(folder, current_name);
        File to = new File(folder, new_name + extension);
        // The exists test runs before renameTo, so a rename onto a different existing file is
        // never attempted. A false result from renameTo covers every other failure.
        if ((to.exists() && !to.getName().equalsIgnoreCase(current_name)) || !from.renameTo(to)) {
            return null;
        }
        MediaScannerConnection.scanFile(SlidingRootNav.act, new String[]{from.getAbsolutePath(), to.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path1, Uri uri) {
            }
        });
        // Also broadcasts a scan request for the new file, alongside the scanFile call above.
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(to))
        );
        // The caller stores this full name, with its extension, back into list_name.
        return new_name + extension;
    }

    public void show_rename_dialog(final int pos) {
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
                // An empty name is rejected with a toast, and the dialog stays open.
                if (new_name.isEmpty()) {
                    Toast.makeText(SlidingRootNav.act, "Please enter playlist name", Toast.LENGTH_SHORT).show();
                } else {

                    // The folder is the path with the song's name removed: "/sdcard/Music/a.mp3"
                    // minus "a.mp3" gives "/sdcard/Music/". This relies on list_name holding the
                    // full file name, extension included, and replace removes every occurrence.
                    String str_path = list_path.get(pos).replace(list_name.get(pos), "");
                    Uri uri = Uri.parse(str_path);
                    File folder = new File(uri.getPath());
                    Toasty.success(SlidingRootNav.act, uri.getPath().toString(), Toast.LENGTH_SHORT).show();
                    // If the folder is missing, nothing changes and the dialog stays open.
                    if (folder.exists()) {

                        String renamed = rename_song(mContext, folder, list_name.get(pos), new_name);
                        // On failure the lists stay as they are and the dialog stays open.
                        if (renamed == null) {
                            Toasty.error(SlidingRootNav.act, "Song name is not changed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        File to = new File(folder, renamed);

                        // The entry is replaced at the same index, so all three lists stay
                        // aligned. The path is stored plain, so the name can be stripped from it
                        // again.
                        list_path.set(pos, to.getAbsolutePath());
                        list_name.set(pos, renamed);

                        notifyDataSetChanged();
                        Toasty.success(SlidingRootNav.act, "Song name is changed", Toast.LENGTH_SHORT).show();

                        // Hands the updated lists to the play screen so its names and paths match
                        // the renamed file.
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
                    // The lists change only when the delete succeeds. Otherwise the dialog stays
                    // open with no message.
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" + uri.getPath());
                        Toasty.success(SlidingRootNav.act, "Successfull Delete", Toast.LENGTH_SHORT).show();
                        // Read before the removals, which shift later entries down a place. The
                        // play screen uses it to find the deleted song.
                        String str_path = list_path.get(pos);
                        list_name.remove(pos);
                        list_path.remove(pos);
                        list_music_id.remove(pos);
                        notifyDataSetChanged();
                        dialog.dismiss();
                        // Scanning the now-missing path lets the media store drop its entry.
                        MediaScannerConnection.scanFile(SlidingRootNav.act, new String[]{fdelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path1, Uri uri) {
                            }
                        });
                        mContext.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(fdelete.toString()))
                        );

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
     * Caches the views of an inflated row so getView skips findViewById on recycled rows. It is
     * stored in the row's tag.
     */
    static class ViewHolder {
        RoundedImageView iv_icon;
        ImageView iv_more;
        TextView tv;
        View v;
    }
}
