/*
 * Lets the user tick which device music tracks belong to the playlist whose id is
 * Utils.cur_playlist_id. onCreateView reads the playlist's stored song names, lists every music
 * track, and marks each "1" if its display name is among them, else "0". refresh_list flips one
 * mark when called with a tapped position. The add button writes the differences through
 * add_playlist_song, sets Utils.page_count to 1 and switches the screen via
 * MainPListFragment.replace_framegement_main. All lists are static, so the static methods act on
 * the most recently created view.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.PLisyAddSongAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

public class PListAddSongFragment extends Fragment{
    /**
     * songs, list_check, list_song_id and list_path are parallel by track index; list_match_music
     * holds the names already in the playlist.
     */
    static ArrayList<String> songs,list_check,list_song_id,list_path,list_match_music;
    Button btn_add_song;
    public static RecyclerView mRecyclerView;
    public static PLisyAddSongAdapter adapter;
    static DatabaseHandler dbHandler;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_plist_add_song, container, false);
        btn_add_song=(Button)v.findViewById(R.id.btn_add_song);
        list_song_id=new ArrayList<>();
        dbHandler=new DatabaseHandler(getActivity());
        list_match_music=new ArrayList<>();
        Cursor c =dbHandler.getPlsSonga(Utils.cur_playlist_id);
        while (c.moveToNext()) {
            // Column 1 of the playlist rows is what gets compared with media store display names
            // below.
            list_match_music.add(c.getString(1));
        }
        c.close();
        list_check=new ArrayList<>();
        list_path=new ArrayList<>();
        songs=new ArrayList<>();
        btn_add_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Database writes finish before the screen switches back.
                add_playlist_song();
                Utils.page_count=1;
                MainPListFragment.replace_framegement_main();
            }
        });
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION,
        };

        // Column indices read here: 0 id, 2 display name, 3 path.
        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            songs.add(cursor.getString(2));
            list_path.add(cursor.getString(3));
            list_song_id.add(cursor.getString(0));
            boolean check_match=false;
            // A track is ticked when any stored name equals its display name, so two files with
            // the same name are both ticked. With no stored names the loop is skipped and the
            // track gets "0".
            for (int i=0;i<list_match_music.size();i++)
            {
                if (list_match_music.get(i).equals(cursor.getString(2)))
                {
                    check_match=true;
                    list_check.add("1");
                    break;
                }else
                {
                    check_match=false;
                }
            }
            if (check_match==false)
            {
                list_check.add("0");
            }
        }
        adapter = new PLisyAddSongAdapter(getActivity(), songs,list_check,list_song_id);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(adapter);
        return v;
    }
    /**
     * Toggles the mark at position between "1" and "0" and redraws. The position must be a valid
     * index into list_check, or get throws.
     */
    public static void refresh_list(int position)
    {
        if (list_check.get(position).equals("1"))
        {
            list_check.set(position,"0");
        }else
        {
            list_check.set(position,"1");
        }
        adapter.notifyDataSetChanged();
        mRecyclerView.invalidate();
    }
    /**
     * Applies the ticks to the database. An unticked song already in the playlist is deleted from
     * it by its path. A ticked song not yet in it is inserted. Songs whose state did not change are left
     * alone.
     */
    public static void add_playlist_song()
    {
        for (int j=0;j<list_check.size();j++)
        {
            boolean check_match=false;
            // Presence in the playlist is decided by display name, but the delete itself is keyed
            // by path and playlist id.
            if (!list_check.get(j).equals("1"))
            {
                for (int i=0;i<list_match_music.size();i++)
                {
                    if (list_match_music.get(i).equals(songs.get(j)))
                    {
                        dbHandler.deletePlsSong(list_path.get(j),Utils.cur_playlist_id);
                        break;
                    }
                }


            }else
            {
                // Unlike the delete loop this scan does not stop at the first hit, which gives the
                // same result.
                for (int i=0;i<list_match_music.size();i++)
                {
                    if (list_match_music.get(i).equals(songs.get(j)))
                    {
                        check_match=true;
                    }
                }
                if (check_match==false)
                {
                    // Stores name, path, playlist id and media id for each newly ticked track.
                    dbHandler.insertPlsSongs(songs.get(j),list_path.get(j),Utils.cur_playlist_id,list_song_id.get(j));
                }

            }
        }
    }
}
