/*
 * Lists the images saved in the app's own folder on external storage and shows them in a grid.
 * onCreate sets the header image from saved preferences and asks the media scanner to index the
 * folder. It then reads the folder's file paths into both the local list and the shared
 * StatusUtils.list_specific_hr_image and sorts both the same way. If no files are found, a refresh
 * panel replaces the grid. The add and refresh buttons both open HdBackgroundsActivity.
 */
package com.seltevik.info.Status;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyWork extends AppCompatActivity {
    GridView grid;
    Button btn_add, btn_refresh;
    ImageView iv_back;
    LinearLayout ll_refresh_layout;
    /**
     * Preferences file "mypref", which holds the header image as either a file path ("home_uri")
     * or a drawable resource id ("home_image_id").
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    ArrayList<String> mylist = new ArrayList<>();
    InterstitialAd mInterstitialAd;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work);

        // Emptied so the shared list holds only this folder's files before they are added below.
        StatusUtils.list_specific_hr_image.clear();


        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();

        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);

        // A stored path takes priority over a resource id. When the path names a file that no
        // longer exists, or neither key is set, the default background is used.
        if (!pref.getString("home_uri", "").isEmpty()) {
            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                // Setting a null URI first makes the view reload the image even when the URI
                // equals the one it already shows.
                iv_home.setImageURI(null);
                iv_home.setImageURI(image_uri);
            } else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }
        } else if (pref.getInt("home_image_id", 0) != 0) {
            int image_id = pref.getInt("home_image_id", 0);
            iv_home.setBackgroundResource(image_id);
        } else {
             iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
        }


        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_add = (Button) findViewById(R.id.btn_add);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ll_refresh_layout = (LinearLayout) findViewById(R.id.ll_refresh_layout);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);


        // The folder path is built from the names in Utils, which MyWorkCustomGrid also uses to
        // rebuild each file's path.
        File sdcardPath = new File(Environment
                .getExternalStorageDirectory().toString()
                + "/" + Utils.file_name + "/" + Utils.sub_file_name);
                        // Asks the media scanner to index the folder, so saved images can show up
                        // in other apps' galleries.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(sdcardPath)));



        // listFiles() is null when the folder does not exist yet
        int imageCount = sdcardPath.listFiles() == null ? -1 : sdcardPath.listFiles().length - 1;

        // With three files, imageCount is 2 and the loop adds indexes 0, 1 and 2. With a missing
        // folder it is -1 and nothing is added.
        for (int count = 0; count <= imageCount; count++) {
            mylist.add(sdcardPath.listFiles()[count].toString());
            StatusUtils.list_specific_hr_image.add(sdcardPath.listFiles()[count].toString());
        }

        // Both lists are sorted the same way, in descending string order (for example "b.jpg"
        // before "a.jpg"), so a grid position names the same file in both lists.
        Collections.sort(mylist, Collections.reverseOrder());
        Collections.sort(StatusUtils.list_specific_hr_image, Collections.reverseOrder());

        MyWorkCustomGrid adapter = new MyWorkCustomGrid(this, mylist);
        grid = (GridView) findViewById(R.id.grid);


        grid.setAdapter(adapter);






        // The add button and the refresh button lead to the same screen.
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),
                        HdBackgroundsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),
                        HdBackgroundsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });



        // The shared list size decides which view is shown. An empty folder shows the refresh
        // panel and hides the grid.
        if(StatusUtils.list_specific_hr_image.size()==0){
            ll_refresh_layout.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);

        }else{
            ll_refresh_layout.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }

        show_ads();

    }

    /**
     * Requests an interstitial with this screen's ad unit id and shows it from onAdLoaded as soon
     * as it has loaded.
     */
    public void show_ads() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad5));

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
