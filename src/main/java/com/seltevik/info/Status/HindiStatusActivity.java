/*
 * Shows a scrolling list of Hindi text statuses for the category held in StatusUtils.str_language.
 * onCreate maps that category to a feed URL and a display title stored in StatusUtils.str_status.
 * It then queues a Volley GET whose listener adds each entry's "s" text both to the adapter's list
 * and to StatusUtils.list_status, refreshing the RecyclerView after each one. Three buttons
 * relaunch this screen or open the English and image sections, and back always leads to
 * StatusActivity. The request queue is stopped in onDestroy.
 */
package com.seltevik.info.Status;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HindiStatusActivity extends AppCompatActivity {
    RequestQueue rQueue;


    /**
     * Being static, this field refers to the list of whichever instance ran onCreate most
     * recently, and other classes can reach it.
     */
    public static RecyclerView mRecyclerView;
    AllStatusAdapter adapter;
    ArrayList<String> list_status;
    String url;

    ImageView iv_more;

    TextView tv_title;

    ImageView iv_back;
    ImageView iv_circle;

    Button btn_hindi, btn_english, btn_images;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hindi_status);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        btn_hindi = (Button) findViewById(R.id.btn_hindi);
        btn_english = (Button) findViewById(R.id.btn_english);
        btn_images = (Button) findViewById(R.id.btn_images);

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        iv_circle.startAnimation(animation);
        // The raw category label is only shown briefly; the title is replaced with str_status
        // further down, after the URL mapping.
        tv_title.setText(StatusUtils.str_language);

        list_status = new ArrayList<>();
        // Cleared so that StatusUtils.list_status and list_status are filled together and hold the
        // same text at the same index.
        StatusUtils.list_status.clear();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        adapter = new AllStatusAdapter(getApplicationContext(), list_status);
        mRecyclerView.setAdapter(adapter);
        // This default is the same feed as "Sad". It stays in use when str_language matches none
        // of the labels, and in that case str_status keeps whatever value was last assigned
        // elsewhere.
        url = "https://feed-a.example/hindi.json";
        // Matching uses exact equals, so a label must match character for character, with no
        // spaces around the slash. For example, "Funny/मजेदार" selects the feed-d URL and the
        // title "Funny / मजेदार", which has spaces added.
        if (StatusUtils.str_language.equals("Birthday/जन्मदिन")) {
            StatusUtils.str_status = "Birthday / जन्मदिन";
            url = "https://feed-b.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Attitude/एटीट्यूड")) {
            StatusUtils.str_status = "Attitude / एटीट्यूड";
            url = "https://feed-c.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Funny/मजेदार")) {
            StatusUtils.str_status = "Funny / मजेदार";
            url = "https://feed-d.example/hindi.json";
        } else if (StatusUtils.str_language.equals("Good Morning/शुभ प्रभात")) {
            StatusUtils.str_status = "Good Morning / शुभ प्रभात";
            url = "https://feed-e.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Good Afternoon/शुभ दोपहर")) {
            StatusUtils.str_status = "Good Afternoon / शुभ दोपहर";
            url = "https://feed-f.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Good Night/शुभ रात्रि")) {
            StatusUtils.str_status = "Good Night / शुभ रात्रि";
            url = "https://feed-g.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Love/मोहब्बत")) {
            StatusUtils.str_status = "Love / मोहब्बत";
            url = "https://feed-h.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Sad/दुखी")) {
            StatusUtils.str_status = "Sad / दुखी";
            url = "https://feed-a.example/hindi.json";
        } else if (StatusUtils.str_language.equals("Girlfriend/प्रेमिका")) {
            StatusUtils.str_status = "Girlfriend / प्रेमिका";
            url = "https://feed-i.example/hindi.json";

        } else if (StatusUtils.str_language.equals("Friendship/मित्रता")) {
            StatusUtils.str_status = "Friendship / मित्रता";
            url = "https://feed-j.example/hindi.json";
        } else if (StatusUtils.str_language.equals("Awesome/बेहतरीन")) {
            StatusUtils.str_status = "Awesome / बेहतरीन";
            url = "https://feed-k.example/hindi.json";
        } else if (StatusUtils.str_language.equals("Self Motivation/स्व प्रेरणा")) {
            StatusUtils.str_status = "Self Motivation / स्व प्रेरणा";
            url = "https://feed-l.example/hindi.json";
        }

        btn_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relaunching with CLEAR_TOP recreates this screen, so onCreate runs again with
                // the current str_language and fetches the feed anew.
                Intent i = new Intent(getApplicationContext(), HindiStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), EnglishActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });
        btn_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ImagesStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });


        // Set after the mapping so the title reflects the matched category.
        tv_title.setText(StatusUtils.str_status);


        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    // The body must be a JSON object whose values are objects holding the status
                    // text under "s". A top-level parse failure leaves the list empty.
                    JSONObject obj = new JSONObject(s);


                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {

                        String result = iterator.next();

                        // Each entry has its own try, so an entry without "s" is skipped and the
                        // remaining entries still appear.
                        try {
                            String status_text = new JSONObject(s).getJSONObject(result).
                                    getString("s");

                            list_status.add(status_text);
                            StatusUtils.list_status.add(status_text);

                            // The whole list is redrawn after each added status rather than once
                            // after the loop.
                            adapter.notifyDataSetChanged();
                            mRecyclerView.invalidate();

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

                // Errors are only printed, so the list stays empty and the user sees no message.
                System.out.println("" + volleyError);

            }
        });

        // The queue is tied to this screen's lifetime and is stopped in onDestroy.
        rQueue = Volley.newRequestQueue(this);
        rQueue.add(request);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



    }
    @Override
    public void onBackPressed() {
        // super finishes this screen. StatusActivity is then started with CLEAR_TOP, so if it is
        // already in the task the screens above it are cleared and it is recreated.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), StatusActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    @Override
    protected void onDestroy() {
        // The queue's dispatcher threads end with the screen that started them.
        rQueue.stop();
        super.onDestroy();
    }
}
