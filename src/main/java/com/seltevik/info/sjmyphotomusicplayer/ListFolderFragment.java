/*
 * Shows the device's music tracks that lie under one folder, as a list or a grid. onCreateView
 * queries the media store for music rows and keeps those whose file path contains
 * Utils.current_folder. Display name, path and media id go into three parallel lists. One
 * AllMusicAdapter, tagged "folder", is set on both views, and the saved "grid_list" flag picks the
 * visible one.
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

public class ListFolderFragment extends Fragment{
    ArrayList<String> list_title,list_path,list_music_id;
    public static GridView grid_all;
    public static ListView mRecyclerView;
    SharedPreferences.Editor edit;
    public static SharedPreferences pref;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_list_folder, container, false);
        list_title=new ArrayList<>();
        list_path=new ArrayList<>();
        list_music_id=new ArrayList<>();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // Column indices: 0 id, 1 display name, 2 path; unlike the artist screen, the path is
        // column 2 here.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
        };

        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            // Plain substring test on the full path: with current folder "/Music", both
            // "/sdcard/Music/a.mp3" and "/sdcard/Music/Old/b.mp3" are kept.
            if (cursor.getString(2).contains(Utils.current_folder))
            {
                list_title.add(cursor.getString(1));
                list_path.add(cursor.getString(2));
                list_music_id.add(cursor.getString(0));
            }

        }
        mRecyclerView=(ListView) v.findViewById(R.id.recyclerview);
        // Index i of the three lists is the same track, and the adapter gets all three.
        AllMusicAdapter adapter1 = new AllMusicAdapter(getActivity(),list_title,list_path,list_music_id,"folder");
        mRecyclerView.setAdapter(adapter1);
        grid_all=(GridView) v.findViewById(R.id.grid_all);
        grid_all.setAdapter(adapter1);
        // The preferences are opened after both adapters are set; the visibility choice below is
        // their first use.
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();
        // Defaults to false, so the list is shown unless grid mode was saved.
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
