/*
 * Reads every audio row flagged as music from the device media store and shows the tracks in a
 * list through MusicListAdapter. Each cursor row fills three parallel lists (display name, file
 * path, media id) and also the shared Utils.list_cut_music and Utils.list_cut_music_name lists in
 * the same order. A row position picked in the adapter therefore names the same track that
 * MusicCutterActivity loads from Utils.current_cut_music_pos.
 */
package com.seltevik.info.music_cutter;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.util.ArrayList;

/**
 * List of musics to cut.
 */
public class MusicCutterListActivity extends AppCompatActivity {
    ArrayList<String> list_title;
    ArrayList<String> list_path;
    ArrayList<String> list_music_id;
    private ListView mRecyclerView;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_cutter_list);

        list_title = new ArrayList<>();
        list_path = new ArrayList<>();
        list_music_id = new ArrayList<>();
        // The shared lists are emptied before refilling so their indexes match the rows built
        // below; reopening this screen would otherwise append a second copy of every track.
        Utils.list_cut_music.clear();
        Utils.list_cut_music_name.clear();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // A nonzero IS_MUSIC keeps only rows the media store marks as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME
        };

        // No sort order is passed, so rows and positions come in whatever order the provider
        // returns.
        Cursor mCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        while (mCursor.moveToNext())
        {
            // Column indexes follow the projection: 0 is _ID, 2 is DATA (the file path) and 3 is
            // DISPLAY_NAME.
            list_title.add(mCursor.getString(3));
            list_path.add(mCursor.getString(2));
            list_music_id.add(mCursor.getString(0));


            Utils.list_cut_music.add(mCursor.getString(2));
            Utils.list_cut_music_name.add(mCursor.getString(3));
        }

        mRecyclerView = (ListView) findViewById(R.id.recyclerview);

        MusicListAdapter adapter = new MusicListAdapter(getApplicationContext(), list_title, list_path, list_music_id, "dsaf");
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
