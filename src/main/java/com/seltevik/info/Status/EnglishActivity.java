/*
 * Shows the text statuses of one category. onCreate reads the category name from
 * StatusUtils.str_language, picks the matching title and JSON source, then fetches it with Volley
 * and fills an AllStatusAdapter list as the response is parsed. Each parsed status is appended
 * both to this screen's list and to StatusUtils.list_status, keeping the two aligned by index for
 * the adapter's tap and share handlers. Buttons switch to the Hindi, image or this English screen,
 * and back returns to StatusActivity; the request queue lives from onCreate to onDestroy.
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

public class EnglishActivity extends AppCompatActivity {
    RequestQueue rQueue;
    ImageView iv_back, iv_more, iv_circle;
    /**
     * Static and reassigned by every onCreate, so it points at the list of the most recently
     * created screen.
     */
    public static RecyclerView mRecyclerView;
    Button btn_images, btn_english, btn_hindi;
    AllStatusAdapter adapter;
    TextView tv_title;
    ArrayList<String> list_status;
    InterstitialAd mInterstitialAd;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_circle = (ImageView) findViewById(R.id.iv_circle);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        iv_circle.startAnimation(animation);
        btn_hindi = (Button) findViewById(R.id.btn_hindi);
        btn_english = (Button) findViewById(R.id.btn_english);
        btn_images = (Button) findViewById(R.id.btn_images);
        // Shows the raw category name until the formatted title from the chain below replaces it,
        // after the listeners are set.
        tv_title.setText(StatusUtils.str_language);
        list_status = new ArrayList<>();
        // The shared list is emptied so its indices start at 0 together with the fresh list_status
        // that the response fills.
        StatusUtils.list_status.clear();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // The adapter keeps this list by reference, so entries added in onResponse appear after
        // notifyDataSetChanged.
        adapter = new AllStatusAdapter(getApplicationContext(), list_status);
        mRecyclerView.setAdapter(adapter);
        // Exact string comparisons map the category name to a display title in
        // StatusUtils.str_status and a source in url; a name matching none leaves both as they
        // were.
        if (StatusUtils.str_language.equals("Birthday/जन्मदिन")) {

            StatusUtils.str_status = "Birthday / जन्मदिन";
            url = "https://status-db-01.example/english.json";
        } else if (StatusUtils.str_language.equals("Attitude/एटीट्यूड")) {
            StatusUtils.str_status = "Attitude / एटीट्यूड";
            url = "https://status-db-02.example/english.json";
        } else if (StatusUtils.str_language.equals("Funny/मजेदार")) {
            StatusUtils.str_status = "Funny / मजेदार";
            url = "https://status-db-03.example/english.json";
        } else if (StatusUtils.str_language.equals("Good Morning/शुभ प्रभात")) {
            StatusUtils.str_status = "Good Morning / शुभ प्रभात";
            url = "https://status-db-04.example/english.json";
        } else if (StatusUtils.str_language.equals("Good Afternoon/शुभ दोपहर")) {
            StatusUtils.str_status = "Good Afternoon / शुभ दोपहर";
            url = "https://status-db-05.example/english.json";
        } else if (StatusUtils.str_language.equals("Good Night/शुभ रात्रि")) {
            StatusUtils.str_status = "Good Night / शुभ रात्रि";
            url = "https://status-db-06.example/english.json";
        } else if (StatusUtils.str_language.equals("Love/मोहब्बत")) {
            StatusUtils.str_status = "Love / मोहब्बत";
            url = "https://status-db-07.example/english.json";
        } else if (StatusUtils.str_language.equals("Sad/दुखी")) {
            StatusUtils.str_status = "Sad / दुखी";
            url = "https://status-db-08.example/english.json";
        } else if (StatusUtils.str_language.equals("Girlfriend/प्रेमिका")) {
            StatusUtils.str_status = "Girlfriend / प्रेमिका";
            url = "https://status-db-09.example/english.json";
        } else if (StatusUtils.str_language.equals("Friendship/मित्रता")) {
            StatusUtils.str_status = "Friendship / मित्रता";
            url = "https://status-db-10.example/english.json";
        } else if (StatusUtils.str_language.equals("Awesome/बेहतरीन")) {
            StatusUtils.str_status = "Awesome / बेहतरीन";
            url = "https://status-db-11.example/english.json";
        } else if (StatusUtils.str_language.equals("Self Motivation/स्व प्रेरणा")) {
            StatusUtils.str_status = "Self Motivation / स्व प्रेरणा";
            url = "https://status-db-12.example/english.json";
        }

        btn_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HindiStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts this same screen again; with FLAG_ACTIVITY_CLEAR_TOP it runs onCreate
                // again, which clears and refetches the list.
                Intent i = new Intent(getApplicationContext(), EnglishActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        btn_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), ImagesStatusActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        tv_title.setText(StatusUtils.str_status);
        // Volley delivers the GET response as a string on the main thread, where the listener
        // updates the list and adapter directly.
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // The body must be a JSON object whose every value is an object with
                            // an "s" field holding the status text; for example
                            // {"1":{"s":"Hello"}} adds "Hello". A body that is not a JSON object
                            // is caught and logged by the outer catch, and nothing is added.
                            final JSONObject obj = new JSONObject(s);
                            Iterator<String> iterator = obj.keys();
                            while (iterator.hasNext()) {

                                String result = iterator.next();
                                // A key whose value is not an object or lacks "s" throws here and
                                // is skipped, and the loop goes on to the next key.
                                try {
                                    JSONObject res = new JSONObject(s);
                                    String status_text = res.getJSONObject(result).getString("s");
                                    // Both lists get the same entry in the same order, so an index
                                    // from the adapter names the same status in
                                    // StatusUtils.list_status.
                                    list_status.add(status_text);
                                    StatusUtils.list_status.add(status_text);
                                    // The adapter is told of each addition as it is made, so the
                                    // list grows on screen key by key.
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network or HTTP errors are only printed, and the list stays empty.
                        System.out.println("" + volleyError);
                    }
                }
        );

        // Every launch of this screen creates its own request queue; onDestroy stops it.
        rQueue = Volley.newRequestQueue(EnglishActivity.this);
        rQueue.add(request);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then StatusActivity is started with CLEAR_TOP so an existing
        // instance is brought back with the screens above it cleared.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), StatusActivity.class);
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
