/*
 * Lets the user pick one of three play screen layouts and saves the choice as the play_screen
 * preference. onCreate draws the home background from preferences and previews the stored choice.
 * It then wires each of three thumbnails to save its number, update the preview and show a toast.
 * Back returns either to the main SlidingRootNav screen or to SettingActivity, depending on
 * Utils.last_activity.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class ChangePlayScreenActivity extends AppCompatActivity {
    ImageView iv_back,iv_pl1,iv_pl2,iv_pl3,iv_selected_pl;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_play_screen);

        pref=getSharedPreferences("mypref", MODE_PRIVATE);
        edit=pref.edit();

        ImageView iv_home=(ImageView)findViewById(R.id.iv_home);
        // The background follows the same order as the tabs. Here the image file is set directly
        // with setImageURI, without Glide, and there is no dark overlay.
        if(!pref.getString("home_uri","").isEmpty())
        {
            File f=new File(pref.getString("home_uri", ""));
            if(f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                // Clearing the URI first makes the ImageView reload even when the same path was
                // set before, because setImageURI skips a URI equal to the current one.
                iv_home.setImageURI(null);
                iv_home.setImageURI(image_uri);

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


        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_pl1=(ImageView)findViewById(R.id.iv_pl1);
        iv_pl2=(ImageView)findViewById(R.id.iv_pl2);
        iv_pl3=(ImageView)findViewById(R.id.iv_pl3);
        iv_selected_pl=(ImageView)findViewById(R.id.iv_selected_pl);


        // play_screen defaults to 3, so any stored value other than 1 or 2 previews screen 3.
        if(pref.getInt("play_screen",3)==1)
        {
            iv_selected_pl.setBackgroundResource(R.mipmap.iv_pl1);
        }
        else if(pref.getInt("play_screen",3)==2)
        {
            iv_selected_pl.setBackgroundResource(R.mipmap.iv_pl2);
        }
        else
        {
            iv_selected_pl.setBackgroundResource(R.mipmap.iv_pl3);
        }


iv_back.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        onBackPressed();
    }
});

        iv_pl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commit writes the choice synchronously, so any screen opened next reads the new
                // value.
                edit.putInt("play_screen",1);
                edit.commit();

                iv_selected_pl.setBackgroundResource(R.mipmap.iv_pl1);
                Toasty.success(getApplicationContext(),"PlayScreen 1 Selected", Toast.LENGTH_SHORT).show();
            }
        });
        iv_pl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                edit.putInt("play_screen",2);
                edit.commit();
                iv_selected_pl.setBackgroundResource(R.mipmap.iv_pl2);
                Toasty.success(getApplicationContext(),"PlayScreen 2 Selected", Toast.LENGTH_SHORT).show();
            }
        });
        iv_pl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit.putInt("play_screen",3);
                edit.commit();
                iv_selected_pl.setBackgroundResource(R.mipmap.iv_pl3);
                Toasty.success(getApplicationContext(),"PlayScreen 3 Selected", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * After finishing this activity, starts SlidingRootNav if Utils.last_activity is "Home", and
     * SettingActivity in every other case. CLEAR_TOP removes any activities above an existing
     * instance of the target.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(Utils.last_activity.equals("Home"))
        {
            Intent i=new Intent(getApplicationContext(),SlidingRootNav.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        else
        {
            Intent i=new Intent(getApplicationContext(),SettingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
}
