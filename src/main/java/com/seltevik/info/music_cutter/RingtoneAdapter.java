/*
 * Shows audio files given as URI strings, each row with its file name, a play or pause button for
 * a preview and a more button that offers to make the file the default ringtone. Preview state
 * lives in static fields of RingtoneActivity (mp, current_pos, first_time, act) shared by every
 * row, so one preview plays at a time and notifyDataSetChanged redraws all icons from that state.
 * Confirming the dialog calls set_ringtone, which writes a media store entry for the file marked
 * as a ringtone and makes it the system default. RingtoneActivity.act has to be set before a
 * preview or dialog starts, since both use it as their context.
 */
package com.seltevik.info.music_cutter;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;

public class RingtoneAdapter extends BaseAdapter {

    // Declare Variables
    private Context mContext;
    /**
     * Each entry is a URI string; its path part is used as the file path both for the shown name
     * and for set_ringtone.
     */
    public ArrayList<String> list_name;
    ViewHolder holder;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    public RingtoneAdapter(Context context, ArrayList<String> list_name1 ) {
        mContext = context;
        list_name = list_name1;
        pref = mContext.getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public int getCount() {
        // One row per URI string in list_name.
        return list_name.size();
    }

    @Override
    public Object getItem(int position) {
        return  list_name.get(position);
    }

    @Override
    public long getItemId(int position) {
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
            convertView = inflater.inflate(R.layout.item_ringtone, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv_num);

            holder.iv_icon = (RoundedImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.v = convertView;


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));

        // Only the last path segment is shown, for example a path ending in /Ringtone/song.mp3
        // shows song.mp3.
        Uri uri = Uri.parse(list_name.get(position));
        File f = new File(uri.getPath());
        // Names over 25 characters keep their first 25 and gain "...".
        if(f.getName().length() > 25){
            String str = f.getName().substring(0, 25);
            holder.tv.setText(str + "...");
        }else{
            holder.tv.setText(f.getName());
        }

        holder.v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Until the first play click, icons keep their layout default. After it, only the row at
        // current_pos shows pause, and only while its preview plays.
        if(!RingtoneActivity.first_time){
            if(RingtoneActivity.current_pos == position && RingtoneActivity.mp != null && RingtoneActivity.mp.isPlaying()){
                holder.iv_play.setBackgroundResource(R.mipmap.pause);
            }else{
                holder.iv_play.setBackgroundResource(R.mipmap.play);
            }
        }

        // Clicking the playing row stops it. Clicking another row while one plays switches to the
        // new row. With nothing playing, or no player, the clicked row starts. A file the player
        // cannot open leaves no player and shows an error.
        holder.iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing first_time makes every later bind set each icon from the player state.
                RingtoneActivity.first_time = false;


                if(RingtoneActivity.mp != null){

                    if(RingtoneActivity.mp.isPlaying()){


                        RingtoneActivity.clean_music();
                        holder.iv_play.setBackgroundResource(R.mipmap.play);

                        // current_pos still holds the previously clicked row here, because it is
                        // overwritten only after this branch; comparing it tells a stop of the
                        // same row from a switch to another row.
                        if(RingtoneActivity.current_pos != position){
                            start_preview(position);
                        }

                    }else{
                        start_preview(position);
                    }
                }else{
                    start_preview(position);
                }

                // current_pos is updated on every click, including a stop, and
                // notifyDataSetChanged redraws every visible icon against it and the player.
                RingtoneActivity.current_pos = position;
                notifyDataSetChanged();
            }
        });

        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation before this row's file becomes the default ringtone.
                show_dialog(position);
            }
        });

        return convertView;

    }

    /**
     * Caches the child views of one row so recycled views skip the lookups.
     */
    static class ViewHolder
    {
        public TextView tv;
        public View v;
        public ImageView iv_more, iv_play;
        public RoundedImageView iv_icon;
    }

    /**
     * Starts the preview of row position in place of any other. A file the player cannot open
     * leaves no player and shows an error.
     */
    void start_preview(int position) {
        // Any earlier preview is cleared first so only one player exists at a time.
        RingtoneActivity.clean_music();
        Uri muri = Uri.parse(list_name.get(position));
        // MediaPlayer.create returns an already prepared player, or null when the file cannot be
        // opened, which the check below handles.
        RingtoneActivity.mp = MediaPlayer.create(RingtoneActivity.act, muri);
        if(RingtoneActivity.mp != null){
            RingtoneActivity.mp.start();
            holder.iv_play.setBackgroundResource(R.mipmap.pause);
        }else{
            Toasty.error(mContext, "Cannot play this file", Toast.LENGTH_SHORT).show();
        }
    }

    public void show_dialog(final int pos ) {
        // The dialog is built on the activity held in RingtoneActivity.act, not on mContext.
        final Dialog dialog = new Dialog(RingtoneActivity.act);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_confirm_delete);
        dialog.setTitle("Pick Background Image");

        final Button yes = (Button) dialog.findViewById(R.id.yes);
        Button no = (Button) dialog.findViewById(R.id.no);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_details);

        // Title and message go into the custom layout's own text views.
        tv_title.setText("Set Ringtone");
        tv_desc.setText("Are you sure to set this \nmusic as default ringtone?");

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // pos is the row that opened this dialog, captured when show_dialog was called.
                Uri uri = Uri.parse(list_name.get(pos));

                set_ringtone(uri);
                Toasty.success(mContext, "Ringtone set Successfully", Toast.LENGTH_SHORT).show();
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
     * Sets ringtone.
     *
     * @param uri_file the uri file
     */
    public void set_ringtone(Uri  uri_file){
        // The URI's path is taken as a file on disk; File.length gives 0 when no file exists at
        // that path.
        File ringtoneFile = new File(uri_file.getPath());

        ContentValues content = new ContentValues();
        // The entry is flagged as a ringtone only, not as notification, alarm or music, and every
        // file set this way gets the same fixed title.
        content.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, "Photo Music Player");
        content.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        content.put(MediaStore.Audio.Media.DURATION, 230);
        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        content.put(MediaStore.Audio.Media.IS_ALARM, false);
        content.put(MediaStore.Audio.Media.IS_MUSIC, false);

        Uri.parse("current song file path");


        Log.i("TAG",
                "the absolute path of the file is :"
                        + ringtoneFile.getAbsolutePath());

        // Picks the media store audio table that matches the storage volume of the file path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
                .getAbsolutePath());

        // drop any existing entry for the same file before inserting it again
        mContext.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{ringtoneFile.getAbsolutePath()});
        // The new row's URI is what becomes the default ringtone below.
        Uri newUri = mContext.getContentResolver().insert(uri, content);
        System.out.println("uri==" + uri);

        Log.i("TAG", "the ringtone uri is :" + newUri);

        // Writing the default ringtone changes a system setting, which needs the app to hold the
        // permission to write settings.
        RingtoneManager.setActualDefaultRingtoneUri(
                mContext.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
    }
}
