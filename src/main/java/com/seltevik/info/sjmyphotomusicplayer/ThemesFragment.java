/*
 * A fragment that builds the same three parallel theme lists: drawable id, title, and a selected
 * flag from the "theme" preference. It passes them to ThemeAdapter for a ListView. It also shows
 * the stored home background and colours the header from SlidingRootNav.viewpager_pos. The back
 * and refresh buttons hand control to SlidingRootNav. Unlike ThemeActivity, it loads no ad and
 * does not change back handling.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.ThemeAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;

public class ThemesFragment extends Fragment {


    ListView listView;
    ArrayList<Integer> list_theme_image;
    ArrayList<String> list_theme_title;
    ArrayList<String> list_selected_theme;
    /**
     * Static fields, replaced on each onCreateView, so they refer to the newest view.
     */
    public static int[] mColorArray;
    ImageView iv_back,iv_refresh;

    public static RelativeLayout top_layout;

    SharedPreferences pref;
    SharedPreferences.Editor edit;


    public ThemesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_themes, container, false);

        // This is the "mypref" file the settings screen writes.
        pref = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();


        listView = (ListView) v.findViewById(R.id.lisrview);


        ImageView iv_home = (ImageView) v.findViewById(R.id.iv_home);

        // Background: an existing file at "home_uri" is loaded through Glide with full disk
        // caching, a path whose file is gone shows iv_default_bg, and an empty path uses
        // "home_image_id" unless it is 0.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    Glide.with(getActivity())
                            .load(image_uri)
                            .crossFade()
                            .
                                    diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_home);
                } catch (Exception e) {

                }
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else {
            if (pref.getInt("home_image_id", 0) != 0) {
                int image_id = pref.getInt("home_image_id", 0);
                iv_home.setBackgroundResource(image_id);
            }
        }

        list_theme_image = new ArrayList<Integer>();
        list_theme_title = new ArrayList<String>();
        list_selected_theme = new ArrayList<String>();

        mColorArray = new int[]{android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_purple, android.R.color.holo_orange_light, android.R.color.holo_green_light};
        top_layout = (RelativeLayout) v.findViewById(R.id.top_layout);

        // All three lists must be filled in the same order before the adapter is built, because
        // ThemeAdapter receives them as parallel lists indexed by row.
        add_list_image();
        add_list_title();
        add_selected_theme();
        ThemeAdapter adapter = new ThemeAdapter(getActivity(), list_theme_image, list_theme_title,list_selected_theme);
        listView.setAdapter(adapter);

        // Indexes the five header colours, so SlidingRootNav.viewpager_pos must lie between 0 and
        // 4.
        top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);

        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back only calls SlidingRootNav.show_cooridinate_layout; this fragment does not
                // remove itself here.
                SlidingRootNav.show_cooridinate_layout();
            }
        });

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // CLEAR_TOP with NEW_TASK finishes any activities above an existing SlidingRootNav
                // in the task before delivering the intent.
                Intent i = new Intent(getActivity(), SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent. FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        return v;
    }

    public void add_list_image() {
        list_theme_image.add(R.mipmap.love2);
        list_theme_image.add(R.mipmap.nature1);
        list_theme_image.add(R.mipmap.war1);
    }


    public void add_list_title() {
        list_theme_title.add("Love Theme");
        list_theme_title.add("Nature Theme");
        list_theme_title.add("Marvels & Wars Theme");
    }

    /**
     * Marks the stored theme with "1"; for example, theme 2 gives ["0","0","1"], and a missing key
     * reads as 0, which marks Love. A stored value outside 0 to 2 adds no entries, so this list
     * ends up shorter than the image and title lists.
     */
    public void add_selected_theme() {
        if (pref.getInt("theme", 0) == 0) {
            list_selected_theme.add("1");
            list_selected_theme.add("0");
            list_selected_theme.add("0");
        }
        if (pref.getInt("theme", 0) == 1) {
            list_selected_theme.add("0");
            list_selected_theme.add("1");
            list_selected_theme.add("0");
        }
        if (pref.getInt("theme", 0) == 2) {
            list_selected_theme.add("0");
            list_selected_theme.add("0");
            list_selected_theme.add("1");
        }
    }

}
