/*
 * Shows a searchable list of all device music tracks beneath a colored header and the home
 * background image. onCreateView loads each music row into a SearchMusic object, hands the list to
 * PIN_STY_SearchAdapter, and sets up the SearchView. Each edit of the query goes to the adapter's
 * filter, while submitting does nothing here. The header color follows
 * SlidingRootNav.viewpager_pos, and the back image calls SlidingRootNav.show_cooridinate_layout.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.PIN_STY_SearchAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class SearchFragment extends Fragment implements
        SearchView.OnQueryTextListener{

    private SearchView mSearchView;
    ListView listview;
    ArrayList<SearchMusic> songs;
    PIN_STY_SearchAdapter adapter;
    RelativeLayout rel_top_layout;
    SharedPreferences.Editor edit;
    SharedPreferences pref;
    /**
     * Five colors indexed by SlidingRootNav.viewpager_pos, so that value must stay in 0..4 or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public static int[] mColorArray;
    /**
     * Static handle to the same header view as rel_top_layout.
     */
    public static RelativeLayout top_layout;
    ImageView iv_back,iv_home;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);

        edit = pref.edit();
        rel_top_layout=(RelativeLayout)v.findViewById(R.id.top_layout);
        mColorArray = new int[]{
                android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_purple, android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        };
        // Example: viewpager_pos 2 selects holo_purple, and 4 selects holo_green_light.
        rel_top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);
        songs=new ArrayList<>();
        top_layout=(RelativeLayout)v.findViewById(R.id.top_layout);
        mSearchView=(SearchView)v.findViewById(R.id.search_view);
        listview=(ListView)v.findViewById(R.id.listview1);
        iv_back=(ImageView)v.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SlidingRootNav.show_cooridinate_layout();

            }
        });

        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
        };

        // Column indices: 0 id, 2 path, 3 display name; the name shown and filtered is the display
        // name.
        Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            SearchMusic song = new SearchMusic();
            song.setName(cursor.getString(3));
            song.setPath(cursor.getString(2));
            song.setMid(cursor.getString(0));
            songs.add(song);
        }
        adapter = new PIN_STY_SearchAdapter(getActivity(),songs);
        listview.setAdapter(adapter);
        listview.setTextFilterEnabled(true);

        // Runs after the adapter exists, because every query change is passed straight to
        // adapter.filter.
        setupSearchView();
        iv_home=(ImageView)v.findViewById(R.id.iv_home);
        // Same background precedence as the playlist screen: saved file path, then saved resource
        // id, then default image, with a missing file falling back to the default.
        if(!pref.getString("home_uri", "").isEmpty())
        {
            File f=new File(pref.getString("home_uri", ""));
            if(f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    // Any exception thrown while starting the load is caught and ignored.
                    Glide.with(getActivity())
                            .load(image_uri)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_home);

                } catch (Exception e) {

                }
            }else
            {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        }else
        {
            if (pref.getInt("home_image_id", 0)!=0)
            {
                int image_id=pref.getInt("home_image_id", 0);
                iv_home.setBackgroundResource(image_id);

            }else
            {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        }
        return v;
    }

    private void setupSearchView() {


        // Keeps the search field expanded instead of collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(true);
        // The hint goes through HTML so it renders in white.
        mSearchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Here</font>"));
        // Looks up the platform's query text view by its resource name so typed text can be
        // colored white.
        int id = mSearchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) mSearchView.findViewById(id);
        textView.setTextColor(Color.WHITE);

    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on every keystroke, including an empty query, and returns true to mark the
        // change handled.
        adapter.filter(newText);
        return true;
    }
}
