/*
 * Shows a grid of background images read from a fixed JSON feed, with a banner ad, an interstitial
 * ad and the user's saved home background behind the screen. onCreate first picks the home image
 * from shared preferences and shows either the grid or a refresh panel, depending on connectivity.
 * It then queues a Volley GET. The response listener appends each entry's "s" value to the lists
 * the adapter already holds and to StatusUtils.list_specific_hr_image, then refreshes the grid.
 * The request queue is created in onCreate and stopped in onDestroy.
 */
package com.seltevik.info.Status;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HdBackgroundsActivity extends AppCompatActivity {
    RequestQueue rQueue;

    ImageStatusAdapter adapter;
    ArrayList<String> list_image;
    ArrayList<String> list_name;
    String url;
    GridView grid;
    TextView tv_title;

    Button btn_gallery,btn_refresh;
    SharedPreferences pref;
    SharedPreferences.Editor edit;

    InterstitialAd mInterstitialAd;
    LinearLayout ll_refresh_layout;

    ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hd_backgrounds);
        // The banner loads here, and show_ads starts the interstitial, which appears as soon as it
        // finishes loading, whatever the grid is doing.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        show_ads();

        list_image = new ArrayList<>();
        list_name = new ArrayList<>();
        // The shared list is cleared and filled in step with list_image, so index n in it is the
        // image at grid position n; the adapter later stores a tapped position in StatusUtils.
        StatusUtils.list_specific_hr_image.clear();
        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();

        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        // A saved file path takes precedence over a saved resource id. If the path no longer
        // exists on disk, the default background is used rather than the resource id.
        if (!pref.getString("home_uri","").isEmpty()){
            File f=new File(pref.getString("home_uri",""));
            if (f.exists()){
                Uri image_uri = Uri.fromFile(f);
                // ImageView ignores a URI equal to the one it already shows, so clearing it first
                // forces the file to be decoded again.
                iv_home.setImageURI(null);
                iv_home.setImageURI(image_uri);
            }else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }

        }else {
            // Zero doubles as the "nothing saved" value, which works because 0 is never a valid
            // resource id.
            if (pref.getInt("home_image_id",0)!=0){
                int image_id = pref.getInt("home_image_id", 0);   // second argument is the default to use if the preference can't be found
                iv_home.setBackgroundResource(image_id);

            }else {
                iv_home.setBackgroundResource(R.mipmap.nature2);
            }
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_gallery = (Button) findViewById(R.id.btn_gallery);
        iv_back  = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        grid = (GridView) findViewById(R.id.grid);
        ll_refresh_layout = (LinearLayout) findViewById(R.id.ll_refresh_layout);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        //check for internet connection
        if(isNetworkAvailable()){
            ll_refresh_layout.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }else{
            ll_refresh_layout.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
        }
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With CLEAR_TOP and the default launch mode, the running instance is finished and
                // recreated, so onCreate repeats the connectivity check and the fetch.
                Intent i = new Intent(getApplicationContext(), HdBackgroundsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        // The adapter keeps these same list objects, so entries appended in the response listener
        // appear once notifyDataSetChanged is called.
        adapter = new ImageStatusAdapter(getApplicationContext(), list_name, list_image);
        grid.setAdapter(adapter);

        url="https://feed-m.example/images.json";
        StatusUtils.str_status="HD Backgrounds";

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {

                try {
                    // The body must be a JSON object whose values are objects holding the image
                    // URL under "s". If the top level does not parse, nothing is added.
                    JSONObject obj = new JSONObject(s);


                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {

                        String result = iterator.next();

                        // Each entry has its own try, so one bad entry is skipped and the rest
                        // still load; for {"a":{"s":"u1"},"b":{}} only u1 is added.
                        try {
                            String image_url=new JSONObject(s).getJSONObject(result).
                                    getString("s");

                            // Every item gets the same constant name. The adapter's count comes
                            // from list_name, so it must grow together with list_image.
                            list_name.add("robin");
                            list_image.add(image_url);


                            StatusUtils.list_specific_hr_image.add(image_url);


                            // The grid is refreshed after each added item rather than once after
                            // the loop.
                            adapter.notifyDataSetChanged();
                            grid.invalidate();


                        } catch (Exception e) {
                            e.printStackTrace();

                        }



                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Failures are only printed, so the grid stays empty and no message is shown to
                // the user.
                System.out.println("" + volleyError);

            }
        });

        // The queue belongs to this screen; onDestroy stops it, so a response arriving after that
        // is not delivered.
        rQueue = Volley.newRequestQueue(this);
        rQueue.add(request);

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MyWork.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * The listener is attached after loadAd is called. The ad is shown from onAdLoaded, so it can
     * appear at any moment after the screen opens.
     */
    public void show_ads(){

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad3));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

    }

    private void showInterstitial() {
        // show() is only called once the ad reports it has loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    protected void onDestroy() {
        // The queue's dispatcher threads end with the screen that started them.
        rQueue.stop();
        super.onDestroy();
    }
}
