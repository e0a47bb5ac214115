/*
 * Shows three fixed themes in a ListView, building each row from the same position in three
 * parallel lists: a drawable id, a title and a "1"/"0" flag taken from the stored "theme" index.
 * It reads the "mypref" preferences for the home background, loads a banner ad and colours its
 * header from SlidingRootNav.viewpager_pos. On back press it runs the default handling and then
 * starts SettingActivity. The lists must be created before the three add_ methods fill them, and
 * filled before the adapter is built.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import adapter.ThemeAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ThemeActivity extends AppCompatActivity {

    ListView listView;
    ArrayList<Integer> list_theme_image;
    ArrayList<String> list_theme_title;
    ArrayList<String> list_selected_theme;
    public static int[] mColorArray;
    ImageView iv_back,iv_refresh;

    public static RelativeLayout top_layout;

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();


        listView = (ListView) findViewById(R.id.lisrview);


        // The ad request carries no extra options and is loaded once each time the activity is
        // created.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);


        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);

        // Three-way background choice: an existing file at "home_uri" is loaded with Glide, a
        // missing file gives iv_default_bg, and an empty path uses "home_image_id" when that id is
        // non-zero.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                try {
                    Glide.with(this)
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
        top_layout = (RelativeLayout) findViewById(R.id.top_layout);

        // The three methods must keep the same item order: position 0 is Love, 1 is Nature and 2
        // is Marvels & Wars.
        add_list_image();
        add_list_title();
        add_selected_theme();
        ThemeAdapter adapter = new ThemeAdapter(this, list_theme_image, list_theme_title,list_selected_theme);
        listView.setAdapter(adapter);

        // SlidingRootNav.viewpager_pos must be 0 to 4 to index the five-entry mColorArray.
        top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingRootNav.show_cooridinate_layout();
            }
        });

        // Starts SlidingRootNav with CLEAR_TOP and NEW_TASK, so an existing instance in the task
        // has the activities above it finished.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ThemeActivity.this, SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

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
     * Puts "1" at the stored theme index and "0" elsewhere; for example, theme 1 gives
     * ["0","1","0"]. A missing key counts as 0. Any value outside 0 to 2 adds nothing, which
     * leaves this list shorter than the other two.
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

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and SettingActivity is then started with CLEAR_TOP
        // and NEW_TASK.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), SettingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
