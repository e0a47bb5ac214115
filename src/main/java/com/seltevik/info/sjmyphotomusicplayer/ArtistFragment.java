/*
 * Shows the device's music artists, each with a track count, as a list or a grid over the
 * user-chosen home background. onCreateView applies the background and layout preferences and
 * queries MediaStore for one artist name per music track. It reduces those names to unique
 * entries, counts each one's tracks, and feeds one ArtistAdapter shared by the list and the grid.
 * Static fields hold the views, the frame and the preferences. This lets the static
 * replace_framegement swap in a ListArtistFragment and show_artist switch back, once onCreateView
 * has run.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.ArtistAdapter;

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

public class ArtistFragment extends Fragment {



    private static final String ARG_TITLE = "title";
/**
 * These are static so the static methods can toggle them. Each new instance's onCreateView
 * replaces them.
 */
public static ListView mRecyclerView;
public static GridView grid_all;
    private List<String> mDatas;
    private String mTitle;
    ImageView iv_home;
    public static SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * The title goes into the arguments bundle, and onCreate reads it back. That read fails if
     * this factory was not used.
     */
    public static ArtistFragment getInstance(String title) {
        ArtistFragment fra = new ArtistFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_artist, container, false);
        // frame_fragement1 is the container that replace_framegement fills with the artist's song
        // list.
        frame=(FrameLayout)v.findViewById(R.id.frame_fragement1);
        iv_home=(ImageView)v.findViewById(R.id.iv_home);
        pref=getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit=pref.edit();
        ImageView iv_dark=(ImageView)v.findViewById(R.id.iv_dark);
        // The dark overlay is visible only when dark_home is true.
        if(pref.getBoolean("dark_home",false)==false)
        {
            iv_dark.setVisibility(View.GONE);
        }
        else
        {
            iv_dark.setVisibility(View.VISIBLE);
        }
        // The background is picked in order. An existing file at home_uri loads via Glide, and a
        // missing file gives the default image. Otherwise a nonzero home_image_id resource is
        // used, and failing that the default. Glide exceptions are ignored.
        if(!pref.getString("home_uri","").isEmpty())
        {
            File f=new File(pref.getString("home_uri", ""));
            if(f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    Glide.with(getActivity()).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_home);
                    } catch (Exception e) {

                }



            }
            else
            {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        }
        else if(pref.getInt("home_image_id",0)!=0)
        {
            int image_id=pref.getInt("home_image_id",0);

            iv_home.setBackgroundResource(image_id);
        }
        else
        {
            iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
        }


        list_music = new ArrayList<String>();
        list_no_artist = new ArrayList<String>();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        String[] projection = {

                MediaStore.Audio.Media.ARTIST


        };

        // With ARTIST as the only projected column, column 0 is the artist name. Only rows where
        // IS_MUSIC is nonzero are returned.
        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        ArrayList<String> artists = new ArrayList<String>();
        // Both lists get one artist name per track. artists is reduced to unique names below, while
        // list_music keeps every row for counting.
        while (cursor.moveToNext()) {
            artists.add(cursor.getString(0));
            list_music.add(cursor.getString(0));
        }
        // Loops over a snapshot so removals from artists are safe. Each name seen more than once
        // loses its last copy, so [X, Y, X] becomes [X, Y] in first-seen order.
        Object[] st = artists.toArray();
        for (Object s : st) {
            if (artists.indexOf(s) != artists.lastIndexOf(s)) {
                artists.remove(artists.lastIndexOf(s));
            }
        }


        // Matching uses the exact name, as the artist's song list does, so a track counts toward
        // its own artist only.
        for(int k=0;k<artists.size();k++)
        {
            int count=0;
            for(int l=0;l<list_music.size();l++)
            {
                if(list_music.get(l).equals(artists.get(k)))
                {
                    count++;
                }
            }

            // list_no_artist index k holds the count for artists.get(k), kept as a string.
            list_no_artist.add(Integer.toString(count));
        }


        // For tracks by [X, Y, X], the adapter receives artists [X, Y] and counts ["2", "1"] at
        // matching indexes.
        ArtistAdapter adapter1 = new ArtistAdapter(getActivity(), artists, list_no_artist);

        mRecyclerView = (ListView) v.findViewById(R.id.recyclerview);
        mRecyclerView.setAdapter(adapter1);

        grid_all = (GridView) v.findViewById(R.id.grid_all);
        grid_all.setAdapter(adapter1);

        // grid_list false, the default, shows the list and hides the grid; true does the reverse.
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

ArrayList<String> list_music,list_no_artist;
    public static FrameLayout frame;
    /**
     * Shows the frame, hides both artist views, and replaces the frame's content with a new
     * ListArtistFragment through SlidingRootNav.act's fragment manager. That activity must be set.
     * The back stack entry lets Back return to the artist list.
     */
    public static void replace_framegement()
    {
        frame.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        grid_all.setVisibility(View.GONE);
        ListArtistFragment f4=new ListArtistFragment();
        FragmentTransaction transaction1 = SlidingRootNav.act.getSupportFragmentManager().beginTransaction();
        transaction1.remove(f4);
        transaction1.replace(R.id.frame_fragement1,f4);
        transaction1.addToBackStack(null);
        transaction1.commit();
    }

    /**
     * Hides the frame and brings back the list or grid by the grid_list preference, matching
     * onCreateView.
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
