/*
 * Shows the device's music albums, each with its track count, as a list or a grid over a home
 * background the user picked. onCreateView reads the shared preferences for the background and
 * layout, then queries MediaStore for one album name per music track. It reduces those names to
 * unique entries, counts the tracks for each, and hands both lists to one AlbumAdapter. The views
 * and preferences sit in static fields so the static methods replace_framegement and show_artist
 * can switch between the album list and a ListAlbumFragment in the frame. Both of those methods
 * work only after onCreateView has set the fields.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.AlbumAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends Fragment {



        private static final String ARG_TITLE = "title";
/**
 * These views are static so the static methods below can reach them. Each onCreateView call
 * overwrites them with the views of the newest instance.
 */
public static ListView mRecyclerView;
        public static GridView grid_all;
        private List<String> mDatas;
        private String mTitle;
        ImageView iv_home;
         static SharedPreferences pref;
    SharedPreferences.Editor edit;
        /**
         * Stores the title under ARG_TITLE in the arguments bundle, and onCreate reads it back. A
         * fragment built with the bare constructor has no arguments, so onCreate would throw when
         * it calls getString on null.
         */
        public static AlbumFragment getInstance(String title) {
            AlbumFragment fra = new AlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_TITLE, title);
            fra.setArguments(bundle);
            return fra;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    public static FrameLayout frame;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_album, container, false);


            iv_home = (ImageView) v.findViewById(R.id.iv_home);
            // pref is kept in a static field because show_artist reads grid_list from it after
            // this method returns.
            pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
            edit = pref.edit();
            ImageView iv_dark = (ImageView) v.findViewById(R.id.iv_dark);
            // When dark_home is true, the dark overlay shows on top of the background. It stays
            // hidden by default.
            if(pref.getBoolean("dark_home",false)==false)
            {
                iv_dark.setVisibility(View.GONE);
            }
            else
            {
                iv_dark.setVisibility(View.VISIBLE);
            }
            // The background is chosen in order, first match wins. An existing file at home_uri
            // loads through Glide. A home_uri whose file is gone falls back to the default image.
            // With no home_uri, a nonzero home_image_id is used as a drawable resource. Otherwise
            // the default image shows. Glide exceptions are swallowed, so iv_home is left without
            // an image.
            if (!pref.getString("home_uri", "").isEmpty()) {
                File f = new File(pref.getString("home_uri", ""));
                if (f.exists()) {
                    Uri image_uri = Uri.fromFile(f);
                    try {
                        Glide.with(getActivity()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_home);
                    } catch (Exception e) {

                    }


                } else {
                    iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
                }
            } else if (pref.getInt("home_image_id", 0) != 0) {
                int image_id = pref.getInt("home_image_id", 0);
                iv_home.setBackgroundResource(image_id);
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }

            frame=(FrameLayout)v.findViewById(R.id.frame_fragement2);
            list_music = new ArrayList<String>();
            list_no_album = new ArrayList<String>();
            // Keeps only the rows that MediaStore flags as music, so audio with IS_MUSIC 0 never
            // appears.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

            String[] projection = {

                    MediaStore.Audio.Media.ALBUM


            };

            // The projection holds only ALBUM, so column 0 in the loop is the album name.
            Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            ArrayList<String> albums = new ArrayList<String>();
            // Both lists get one album name per track. albums is reduced to unique names below,
            // while list_music keeps every row for counting.
            while (cursor.moveToNext()) {

                albums.add(cursor.getString(0));
                list_music.add(cursor.getString(0));
            }
            // Iterates a snapshot so removing from albums does not disturb the loop. Each visit
            // drops the last copy, so [A,B,A,A] becomes [A,B] and first-seen order is kept.
            Object[] st = albums.toArray();
            for (Object s : st) {
                if (albums.indexOf(s) != albums.lastIndexOf(s)) {
                    albums.remove(albums.lastIndexOf(s));
                }
            }


            // Counts use the exact name, as the album's song list does, so "Blue" does not also
            // count the tracks of "Blue Sky".
            for(int k=0;k<albums.size();k++)
            {
                int count=0;
                for(int l=0;l<list_music.size();l++)
                {
                    if(list_music.get(l).equals(albums.get(k)))
                    {
                        count++;
                    }
                }

                // list_no_album runs parallel to albums: index k holds, as a string, the count for
                // albums.get(k).
                list_no_album.add(Integer.toString(count));
            }


            mRecyclerView = (ListView) v.findViewById(R.id.recyclerview);

            // For tracks with albums [A, B, A], albums becomes [A, B] and list_no_album becomes
            // ["2", "1"]. Both lists go to the adapter in matching order.
            AlbumAdapter adapter1 = new AlbumAdapter(getActivity(), albums,list_no_album);
            mRecyclerView.setAdapter(adapter1);

            grid_all = (GridView) v.findViewById(R.id.grid_all);
            grid_all.setAdapter(adapter1);


            // Exactly one of list or grid is visible. grid_list false, the default, shows the
            // list; true shows the grid.
            if(pref.getBoolean("grid_list",false)==false)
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

        ArrayList<String> list_music;

        ArrayList<String> list_no_album;

    /**
     * Hides the list and grid, shows the frame, and puts a new ListAlbumFragment into
     * frame_fragement2. The transaction uses the fragment manager of SlidingRootNav.act, so that
     * activity must already be set. addToBackStack lets Back undo the replace.
     */
    public static void replace_framegement()
    {
        frame.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        grid_all.setVisibility(View.GONE);

        ListAlbumFragment f4=new ListAlbumFragment();
        FragmentTransaction transaction1 = SlidingRootNav.act.getSupportFragmentManager().beginTransaction();
        transaction1.remove(f4);
        transaction1.replace(R.id.frame_fragement2,f4);
        transaction1.addToBackStack(null);
        transaction1.commit();
    }

    /**
     * Undoes replace_framegement's view change. It hides the frame and shows the list or grid by
     * the same grid_list rule that onCreateView uses.
     */
    public static void show_artist()
    {
        frame.setVisibility(View.GONE);
        if(pref.getBoolean("grid_list",false)==false)
        {
            mRecyclerView.setVisibility(View.VISIBLE);
            grid_all.setVisibility(View.GONE);
        }
        else
        {
            mRecyclerView.setVisibility(View.GONE);
            grid_all.setVisibility(View.VISIBLE);
        }
    }
    }
