/*
 * Lists every music track on the device over the user-chosen home background, with a banner ad.
 * onCreateView does all the work. It loads the ad and applies the dark overlay and background from
 * preferences. It then reads each music track's id, path and display name from MediaStore into
 * three parallel lists. Those lists go to one AllMusicAdapter that backs both a list and a grid,
 * and the grid_list preference decides which one is visible.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.AllMusicAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AllFragment extends Fragment {

/**
 * These are instance fields, unlike in the album and artist tabs, because this class has no static
 * method that switches its views.
 */
private ListView mRecyclerView;
GridView grid_all;
    private static final String ARG_TITLE = "title";
    ImageView iv_home;

    private List<String> mDatas;
    private String mTitle;

    public static AllFragment getInstance(String title) {
        AllFragment fra = new AllFragment();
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
SharedPreferences pref;
SharedPreferences.Editor edit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main, container, false);


        AdView mAdView = (AdView)v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad request is built and loaded every time the view is created.
        mAdView.loadAd(adRequest);

        iv_home=(ImageView)v.findViewById(R.id.iv_home);
        pref=getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit=pref.edit();

        ImageView iv_dark=(ImageView)v.findViewById(R.id.iv_dark);
            if(pref.getBoolean("dark_home",false)==false)
            {
                iv_dark.setVisibility(View.GONE);
            }
        else
            {
                iv_dark.setVisibility(View.VISIBLE);
            }

        // Uses the same background order as the other tabs. An existing file at home_uri loads
        // through Glide, and a missing file gives the default image. Otherwise a nonzero
        // home_image_id resource is used, and failing that the default image.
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


        // The three lists are parallel: index i in each one describes the same track, in cursor
        // order.
        list_title = new ArrayList<String>();list_path = new ArrayList<String>();list_music_id = new ArrayList<String>();
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // The indexes read below map to this order: 0 is _ID, 2 is DATA (the file path) and 3 is
        // DISPLAY_NAME.
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME
        };

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            // list_title is filled from DISPLAY_NAME, the file name, and not from the TITLE
            // column.
            list_title.add(cursor.getString(3));
            list_path.add(cursor.getString(2));
            list_music_id.add(cursor.getString(0));
        }
        // The cursor is closed once the loop ends, since the lists already hold its strings.
        cursor.close();

        grid_all=(GridView) v.findViewById(R.id.grid_all);


        mRecyclerView = (ListView) v.findViewById(R.id.recyclerview);
        AllMusicAdapter adapter1 = new AllMusicAdapter(getActivity(), list_title,list_path,list_music_id,"all");
        mRecyclerView.setAdapter(adapter1);
        grid_all.setAdapter(adapter1);


        // Exactly one view is visible. grid_list false, the default, picks the list; true picks
        // the grid.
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


ArrayList<String> list_title,list_music_id;
ArrayList<String> list_path;

}
