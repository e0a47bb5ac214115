/*
 * Shows the device's music tracks by one artist, as either a list or a grid. onCreateView queries
 * the media store for music rows and keeps those whose artist equals Utils.current_artist. It
 * builds three parallel lists of display name, file path and media id. One AllMusicAdapter, tagged
 * "artist", backs both a ListView and a GridView, and the saved "grid_list" flag decides which of
 * the two is visible.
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

public class ListArtistFragment extends Fragment{
    /**
     * Parallel lists: index i in each describes the same track, so they are always filled
     * together.
     */
    ArrayList<String> list_title,list_path,list_music_id;
    /**
     * Static, so each new view creation overwrites these and they point at the most recently
     * inflated views.
     */
    public static GridView grid_all;
    public static ListView mRecyclerView;
    SharedPreferences.Editor edit;
    Context context;
    public static SharedPreferences pref;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_list_artist, container, false);
        context=getActivity();
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
        list_title=new ArrayList<>();
        list_path=new ArrayList<>();
        list_music_id=new ArrayList<>();
        // Only rows whose IS_MUSIC flag is non-zero pass the filter.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
        };

        // Column indices read below follow the projection order: 0 id, 1 display name, 2 artist, 3
        // path.
        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            // Exact, case-sensitive match: a track by "Abba" is skipped when the current artist is
            // "ABBA".
            if (cursor.getString(2).equals(Utils.current_artist))
            {
                list_title.add(cursor.getString(1));
                list_path.add(cursor.getString(3));
                list_music_id.add(cursor.getString(0));
            }
        }
        mRecyclerView=(ListView) v.findViewById(R.id.recyclerview);
        // Both views share this adapter, so the same three lists back whichever view is shown.
        AllMusicAdapter adapter1=new AllMusicAdapter(context,list_title,list_path,list_music_id,"artist");
        mRecyclerView.setAdapter(adapter1);


        grid_all=(GridView) v.findViewById(R.id.grid_all);
        grid_all.setAdapter(adapter1);
        // The flag defaults to false, so without a saved choice the list is shown and the grid is
        // GONE.
        if(pref.getBoolean("grid_list", false)==false)
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            grid_all.setVisibility(View.GONE);


        }else
        {
            mRecyclerView.setVisibility(View.GONE);
            grid_all.setVisibility(View.VISIBLE);

        }


        return v;
    }
}
