/*
 * Lists the songs of the playlist whose id is in Utils.cur_playlist_id, read through
 * DatabaseHandler.getPlsSonga into four parallel string lists that feed a SubPListAdapter.
 * onCreateView stores its root in the static views field before calling refresh_list. The add-song
 * button hands control to MainPListFragment.replace_framegement_sub and sets Utils.page_count to
 * 2.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.SubPListAdapter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

public class SubPListFragment extends Fragment {

    /**
     * Static fields that hold the most recently created view; refresh_list looks up the
     * RecyclerView through views, so it must run after onCreateView has set it.
     */
    public static RecyclerView mRecyclerView;
    public static View views;


    Button btn_add_song;

    DatabaseHandler dbHandler;

    ArrayList<String> list_name;
    ArrayList<String> list_id;
    ArrayList<String> list_path;
    ArrayList<String> list_music_id;


    public SubPListFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_sub_plist, container, false);


        views = v;

        btn_add_song = (Button) v.findViewById(R.id.btn_add_song);

        list_name = new ArrayList<String>();
        list_id = new ArrayList<String>();
        list_path = new ArrayList<String>();
        list_music_id = new ArrayList<String>();

        dbHandler = new DatabaseHandler(getActivity());

        refresh_list();


        btn_add_song.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPListFragment.replace_framegement_sub();
                Utils.page_count = 2;
            }
        });
        return v;
    }

    /**
     * Clears and refills all four lists, then attaches a new adapter, so an empty cursor gives an
     * empty list. Columns are read by position: 0 is the id, 1 the name, 2 the music id and 3 the
     * path; the same index in each list describes one song.
     */
    public void refresh_list() {
        list_name.clear();
        list_id.clear();
        list_path.clear();
        list_music_id.clear();

        Cursor c = dbHandler.getPlsSonga(Utils.cur_playlist_id);

        while (c.moveToNext()) {
            list_id.add(c.getString(0));
            list_name.add(c.getString(1));
            list_path.add(c.getString(3));
            list_music_id.add(c.getString(2));
        }
        // The cursor is closed once every row has been copied into the lists.
        c.close();

        mRecyclerView = (RecyclerView) views.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        SubPListAdapter adapter = new SubPListAdapter(getActivity(),list_name,list_id,list_path,list_music_id);
        mRecyclerView.setAdapter(adapter);
    }
}
