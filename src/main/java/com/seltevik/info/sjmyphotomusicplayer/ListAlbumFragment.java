/*
 * Shows the songs of the album named in Utils.current_album by scanning every music row in
 * MediaStore and keeping those whose album name matches. Titles, file paths and media ids go into
 * three parallel lists for an AllMusicAdapter. That adapter backs both a ListView and a GridView,
 * and the grid_list preference chooses which is visible.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.AllMusicAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;

public class ListAlbumFragment extends Fragment {


    /**
     * Static, so other classes can reach the current views; each new view replaces them.
     */
    public static ListView mRecyclerView;
    public static GridView grid_all;
    ArrayList<String> list_title, list_path,list_music_id;
    public static SharedPreferences pref;
    SharedPreferences.Editor edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_album, container, false);
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();


        list_title = new ArrayList<>();
        list_path = new ArrayList<>();
        list_music_id = new ArrayList<>();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";


        // Cursor columns follow this order: 0 _ID, 1 DISPLAY_NAME, 2 ALBUM, 3 DATA; the loop below
        // reads them by these indexes.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION



        };


        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);

        while (cursor.moveToNext()) {



            // Matching is by album name only, so albums that share a name are merged. Each match
            // is appended to all three lists, so index i refers to the same song in each.
            if(cursor.getString(2).equals(Utils.current_album))
            {
                list_title.add(cursor.getString(1));
                list_path.add(cursor.getString(3));
                list_music_id.add(cursor.getString(0));
            }

        }

        mRecyclerView = (ListView) v.findViewById(R.id.recyclerview);
        AllMusicAdapter adapter = new AllMusicAdapter(getActivity(), list_title, list_path,list_music_id
         ,"albums");
        mRecyclerView.setAdapter(adapter);


        grid_all = (GridView) v.findViewById(R.id.grid_all);
        grid_all.setAdapter(adapter);

        // The list is the default view; the grid shows only when grid_list is true.
        if(!pref.getBoolean("grid_list",false))
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            grid_all.setVisibility(View.GONE);
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            grid_all.setVisibility(View.VISIBLE);
        }



        return v;
    }




}
