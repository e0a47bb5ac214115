/*
 * Lists the path of every video in the device's external media store and narrows the list as the
 * user types. onCreate queries the paths, wraps each in a Seltevik_SelectUser, hands the list to
 * Seltevik_SearchAdapter and registers this activity as the SearchView listener, so each text
 * change calls adapter.filter. The static act field and static show_details_dialog let the adapter
 * open a details dialog on this activity for the path it stored in
 * Seltevik_VideoUtil.play_video_path.
 */
package com.seltevik.info.video_player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

@SuppressLint("InlinedApi")
public class Seltevik_SearchActivity extends Activity implements OnQueryTextListener {

    Seltevik_SearchAdapter adapter;
    private SearchView mSearchView;
    ListView listview;
    ArrayList<Seltevik_SelectUser> selectUsers;

    /**
     * Set to the newest instance in onCreate; show_details_dialog builds its dialog on it, so an
     * instance must have been created first.
     */
    public static Seltevik_SearchActivity act;

    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seltevik_activity_search);

        selectUsers = new ArrayList<>();
        act = this;
        mSearchView = (SearchView) findViewById(R.id.search_view);
        listview = (ListView) findViewById(R.id.listview1);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           onBackPressed();
                                       }
                                   }
        );

        // A fresh query each time. The adapter's row click hands it to the player as list_sub_file;
        // until then the folder screen below keeps its own list_sub_file.
        ArrayList<String> list_video = getAllMedia();


        for (int i = 0; i < list_video.size(); i++) {
            Seltevik_SelectUser selectUser = new Seltevik_SelectUser();
            selectUser.setName(list_video.get(i));
            selectUsers.add(selectUser);
        }


        // The adapter keeps this same selectUsers list as its visible data, so filtering changes
        // it in place.
        adapter = new Seltevik_SearchAdapter(getApplicationContext(), selectUsers);
        listview.setAdapter(adapter);

        listview.setTextFilterEnabled(true);
        setupSearchView();
    }

    private void setupSearchView() {
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        mSearchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Here</font>"));
        // SearchView exposes no getter for its inner text field, so the framework's id is looked
        // up by name to colour the typed text white.
        int id = mSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextColor(Color.WHITE);

    }

    /**
     * Called on every keystroke; an empty query restores the full list. Returning true marks the
     * change as handled.
     */
    public boolean onQueryTextChange(String newText) {
        adapter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering has
        // already happened while typing.
        return false;
    }




    /**
     * Same distinct-path query as the adapters' getAllMedia, fixed to the external video
     * collection; order follows the HashSet and is unspecified, and an empty or null result yields
     * an empty list after the caught exception.
     */
    public ArrayList<String> getAllMedia() {

        HashSet<String> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};

        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            cursor.moveToFirst();
            do {

                videoItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(videoItemHashSet);
    }


    /**
     * Seltevik_VideoUtil.play_video_path must be set before the call; duration and frame size come
     * from the file's metadata, then size and modification time from the file system, all shown in
     * one text block.
     */
    public static void show_details_dialog() throws NullPointerException {

        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.seltevik_details_alert_dialog);
        dialog.setTitle("Pick Background Image");

        TextView tv_details = (TextView) dialog.findViewById(R.id.tv_details);


        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(Seltevik_VideoUtil.play_video_path);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        // A file without duration metadata counts as 0 ms. Example: 3725000 ms is 3725 s, which
        // gives 1 h, 2 min and 5 s, shown as "1:2:5" with no zero padding.
        long timeInmillisec = time == null ? 0 : Long.parseLong(time);
        long duration = timeInmillisec / 1000;
        long hours = duration / 3600;
        long minutes = (duration - hours * 3600) / 60;
        long seconds = duration - (hours * 3600 + minutes * 60);

        String str_time = Long.toString(hours) + ":"+ Long.toString(minutes) + ":"+Long.toString(seconds);

        // An audio-only file has no width or height: both then count as 0.
        String str_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String str_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        int width = str_width == null ? 0 : Integer.valueOf(str_width);
        int height = str_height == null ? 0 : Integer.valueOf(str_height);
        // release() may declare IOException, so it is caught here; a failure is ignored because
        // the values are already read.
        try { retriever.release(); } catch (java.io.IOException e) { }

        // Keeps the text after the last slash: "/storage/Movies/a.mp4" gives "a.mp4".
        String laststringa = Seltevik_VideoUtil.play_video_path.substring(Seltevik_VideoUtil.play_video_path.lastIndexOf("/")).replace("/", "");

        File file = null;
        String result = null;
        try {
            file = new File(Seltevik_VideoUtil.play_video_path);

            // Integer division gives whole KiB. Above 1024 KiB the value is shown in MiB to two
            // decimals: 3,145,728 bytes is 3072 kb, shown as "3.00 mb"; exactly 1024 kb stays
            // "1024 kb". String.format uses the default locale, so the decimal separator can be a
            // comma.
            long file_size = file.length() / 1024; // size in kb
            if (file_size > 1024)
            {
                double cal = (Double.parseDouble(Long.toString(file_size))/1024);
                result = String.format("%.2f",cal);
                result = result + " mb";
            }
            else
            {
                result = Long.toString(file_size);
                result = result + " kb";
            }
            System.out.println("File Path : " + file.getPath() + ", File size : " +file_size + " KB");
        } catch (Exception e) {
            System.out.println("File not found : " + e.getMessage() + e);
        }

        // If the file does not exist dt stays null and the text shows "null"; otherwise
        // Date.toString formats it in the default time zone.
        Date dt = null;
        try {
            if (file.exists()) {
                long millisec = file.lastModified();
                dt = new Date(millisec );
                String path = file.getPath();
                System.out.print(path + " last modified at: " + dt);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String str_details = "\n\nName :\n "+ laststringa + "\n\n"
                + "Location : \n"+ Seltevik_VideoUtil.play_video_path +"\n\n"
                +"Resultion : "
                + "\n" + Integer.toString(width) + "(w)"
                + "x" + Integer.toString(height)+ "(h)" + "\n\n"
                +"Size :" + "\n"+ result + "\n\n"
                +"Time :\n "+ str_time + " hh:mm:ss" +"\n\n" +
                "Date : \n" + dt + "\n\n";

        tv_details.setText(str_details);
        dialog.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
