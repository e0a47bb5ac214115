/*
 * Category menu for status images. It loads a banner ad and an interstitial and sets the header
 * image from the "mypref" preferences. It then fills a list with twelve bilingual category labels
 * for StatusMenuAdapter. These labels are the exact strings that ImagesStatusActivity compares
 * against StatusUtils.str_language.
 */
package com.seltevik.info.Status;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class StatusActivity extends AppCompatActivity {
    ListView listView;

    ArrayList<String> list_name;
    ImageView iv_back;
    ImageView iv_home;
    InterstitialAd mInterstitialAd;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);
        list_name = new ArrayList<>();

        // The banner ad in the layout is requested on every creation of this screen.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        show_ads();

        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();
        iv_home = (ImageView) findViewById(R.id.iv_home);

        // A stored file path takes priority. A missing file falls back to the default background,
        // and a stored resource id is used only when no path is saved.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {


                Uri image_uri = Uri.fromFile(f);
                // Any exception from the Glide call is caught and ignored, leaving the header
                // without that image.
                try {


                    Glide.with(StatusActivity.this).load(image_uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_home);
                } catch (Exception e) {

                }
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else if (pref.getInt("home_image_id", 0) != 0) {
            int image_id = pref.getInt("home_image_id", 0);
            iv_home.setBackgroundResource(image_id);

        }

        // Each label must keep this exact spelling and the slash without spaces, because
        // ImagesStatusActivity uses equals on these strings to choose a category.
        list_name.add("Birthday/जन्मदिन");
        list_name.add("Attitude/एटीट्यूड");
        list_name.add("Funny/मजेदार");
        list_name.add("Good Morning/शुभ प्रभात");
        list_name.add("Good Afternoon/शुभ दोपहर");
        list_name.add("Good Night/शुभ रात्रि");
        list_name.add("Love/मोहब्बत");
        list_name.add("Sad/दुखी");
        list_name.add("Girlfriend/प्रेमिका");
        list_name.add("Friendship/मित्रता");
        list_name.add("Awesome/बेहतरीन");
        list_name.add("Self Motivation/स्व प्रेरणा");

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The adapter is given the application context and the label list.
        StatusMenuAdapter adapter = new StatusMenuAdapter(getApplicationContext(), list_name);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);


    }


    /**
     * Requests an interstitial with the same ad unit id that ImagesStatusActivity uses, and shows
     * it from onAdLoaded.
     */
    public void show_ads() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad4));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }


    /**
     * Shows the ad only when it reports that it is loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
