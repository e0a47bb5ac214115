/*
 * Shows a grid of images for one status category that was chosen on another screen. onCreate reads
 * the category label from StatusUtils.str_language and picks a display title and a JSON address
 * for it. It then sends one Volley GET, and the response handler adds each image URL to the
 * adapter's lists and to the shared StatusUtils.list_specific_hr_image. The buttons open the
 * Hindi, English or image screens, and back returns to StatusActivity. An interstitial ad is
 * requested during creation and shown as soon as it loads.
 */
package com.seltevik.info.Status;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagesStatusActivity extends AppCompatActivity{
    /**
     * Volley queue that carries the single image request; it is created near the end of onCreate
     * and stopped in onDestroy.
     */
    RequestQueue rQueue;

    ImageView iv_back;
    Button btn_hindi, btn_english, btn_images;
    TextView tv_title;

    /**
     * Parallel lists given to the adapter. Each parsed entry adds the placeholder name "user" and
     * its image URL, so both lists keep the same length.
     */
    ArrayList<String> list_name, list_image;
    ImageStatusAdapter adapter;
    GridView grid;
    /**
     * JSON address chosen by the category chain in onCreate.
     */
    String url;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_status);

        // Both lists must exist before the adapter is built on them, because the response handler
        // later adds to these same list objects and then notifies the adapter.
        list_image = new ArrayList<>();
        list_name = new ArrayList<>();



        // Emptied so the shared list holds only this category's URLs, in the order the response
        // delivers them.
        StatusUtils.list_specific_hr_image.clear();

        tv_title=(TextView)findViewById(R.id.tv_title);
        btn_hindi=(Button)findViewById(R.id.btn_hindi);
        btn_english=(Button)findViewById(R.id.btn_english);
        btn_images=(Button)findViewById(R.id.btn_images);

        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        grid=(GridView)findViewById(R.id.grid);

        // The application context is passed here, not the activity.
        adapter= new ImageStatusAdapter(getApplicationContext(),list_name, list_image);
        grid.setAdapter(adapter);



        // Matches the label exactly against the strings StatusActivity lists and sets a display
        // title with spaces around the slash. For example, "Funny/मजेदार" becomes the title "Funny
        // / मजेदार". If no label matches, neither str_status nor url is assigned here.
        if(StatusUtils.str_language.equals("Birthday/जन्मदिन")){
            StatusUtils.str_status="Birthday / जन्मदिन";
            url="https://birthday-images.example/image.json";

        }
        else if(StatusUtils.str_language.equals("Attitude/एटीट्यूड")){
            StatusUtils.str_status="Attitude / एटीट्यूड";
            url="https://attitude-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Funny/मजेदार")){
            StatusUtils.str_status="Funny / मजेदार";
            url="https://funny-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Good Morning/शुभ प्रभात")){
            StatusUtils.str_status="Good Morning / शुभ प्रभात";
            url="https://morning-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Good Afternoon/शुभ दोपहर")){
            StatusUtils.str_status="Good Afternoon / शुभ दोपहर";
            url="https://afternoon-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Good Night/शुभ रात्रि")){
            StatusUtils.str_status="Good Night / शुभ रात्रि";
            url="https://night-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Love/मोहब्बत")){
            StatusUtils.str_status="Love / मोहब्बत";
            url="https://love-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Sad/दुखी")){
            StatusUtils.str_status="Sad / दुखी";
            url="https://sad-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Girlfriend/प्रेमिका")){
            StatusUtils.str_status="Girlfriend / प्रेमिका";
            url="https://girlfriend-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Friendship/मित्रता")){
            StatusUtils.str_status="Friendship / मित्रता";
            url="https://friendship-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Awesome/बेहतरीन")){
            StatusUtils.str_status="Awesome / बेहतरीन";
            url="https://awesome-images.example/image.json";
        }
        else if(StatusUtils.str_language.equals("Self Motivation/स्व प्रेरणा")){
            StatusUtils.str_status="Self Motivation / स्व प्रेरणा";
            url="https://motivation-images.example/image.json";
        }

        // Shows the title set by the chain above, or the earlier str_status if nothing matched.
        tv_title.setText(StatusUtils.str_status);


        // Each navigation button uses CLEAR_TOP, so an existing instance of the target screen is
        // brought forward and the screens above it are closed.
        btn_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),
                        HindiStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),
                        EnglishActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });



        // Opens this same screen again, which reruns onCreate and fetches the current category
        // once more.
        btn_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(),
                        ImagesStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });





        // The response is expected to be a JSON object in which every key maps to an object whose
        // string field "s" holds an image URL, for example {"a":{"s":"..."},"b":{"s":"..."}},
        // which gives two grid cells.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                JSONObject obj = null;
                try {
                    obj = new JSONObject(s);
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String result = iterator.next();


                        // A per-entry try means an entry without an "s" string, or one that is not
                        // an object, is skipped while the other entries are still added.
                        try {


                            // The whole response string is parsed again here, and the entry is
                            // read by the current key.
                            String image_url = new JSONObject(s).getJSONObject(result).getString("s");
                            list_name.add("user");
                            list_image.add(image_url);
                            StatusUtils.list_specific_hr_image.add(image_url);

                            // Notifies the adapter after every entry, so the grid grows one cell
                            // at a time as the keys are walked.
                            adapter.notifyDataSetChanged();
                            grid.invalidate();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (JSONException e) {
                    // Reached when the whole body is not a JSON object; the lists then stay empty.
                    e.printStackTrace();
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // A failed request is only printed, so the grid stays empty.
                        System.out.println("" + volleyError);
                    }
                });

        // A new request queue is built each time the screen is created; onDestroy stops it.
        rQueue = Volley.newRequestQueue(this);

        // Adding the request starts it in the background. Volley delivers the listener callbacks
        // on the main thread, which lets them update the adapter directly.
        rQueue.add(request);



        show_ads();



    }
    /**
     * Creates a new interstitial with the ad unit id from resources, starts loading it, and shows
     * it from onAdLoaded. The ad therefore appears over the grid as soon as it is ready.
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


    private void showInterstitial() {
        // The show call runs only when the ad reports that it is loaded.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * After the default handling finishes this screen, it starts StatusActivity with CLEAR_TOP, so
     * back always leads to the category list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(),
                StatusActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // The queue's dispatcher threads end with the screen that started them.
        rQueue.stop();
        super.onDestroy();
    }
}
