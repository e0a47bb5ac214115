/*
 * Picker screen that queries the external MediaStore for every track flagged as music and lists
 * them through JoinAdapter. Picking a row there adds it to the join and returns to JoinActivity.
 * The three lists built here are filled in step from one cursor, so index i in each refers to the
 * same track.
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

public class JoinListActivity extends AppCompatActivity {

    private ListView mRecyclerView;
    ArrayList<String> list_title, list_path, list_music_id;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_list);

        list_title = new ArrayList<>();
        list_path = new ArrayList<>();
        list_music_id = new ArrayList<>();
        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           onBackPressed();
                                       }
                                   }
        );

        Utils.list_cut_music.clear();
        Utils.list_cut_music_name.clear();
        // Keeps only rows whose IS_MUSIC flag is non-zero, leaving out audio not marked as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME
        };

        // No sort order is given, so tracks appear in whatever order the provider returns them.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            // Column indices follow the projection order, so the name shown is DISPLAY_NAME at
            // index 3 rather than TITLE. Index 2 is the DATA file path and index 0 is the _ID used
            // for album art.
            list_title.add(cursor
                    .getString(3));
            list_path.add(cursor
                    .getString(2));
            list_music_id.add(cursor.getString(0));
        }

        mRecyclerView = (ListView) findViewById(R.id.recyclerview);
        JoinAdapter adapter = new JoinAdapter(getApplicationContext(), list_title, list_path, list_music_id, "dsaf");
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
