/*
 * Builds a settings screen that shows each stored option when it opens and saves a change whenever
 * the user taps a row. All options are kept in the private "mypref" preferences. onCreate finds
 * the views, paints swatches, check icons and labels from stored values, and attaches a click
 * handler to each row. The handlers share one SharedPreferences.Editor and commit after each
 * change, then update the matching view so it reflects what was saved. Color rows open
 * show_color_picker_dialog, the name row opens show_rename_dialog, the image row opens
 * show_choose_image_dialog, and other rows start separate activities.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltevik.info.Status.MyWork;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class SettingActivity extends AppCompatActivity {
    ImageView iv_back,iv_refresh;
    ImageView iv_dark_home,iv_dark_menu,iv_dark_play_screen;
    /**
     * Static, so it holds the top bar of whichever SettingActivity ran onCreate most recently, not
     * one per instance.
     */
    public static RelativeLayout top_layout;
    RelativeLayout rel_set_name;
    RelativeLayout rel_text_color,rel_menu_selected_color,rel_menu_unselected_color;
    RelativeLayout rel_dark_home,rel_dark_menu,rel_dark_play_screen;
    RelativeLayout rel_chage_image,rel_change_theme,rel_grid_list,rel_change_playscreen;
    TextView tv_set_name,tv_grid_list,tv_play_screen;
    RoundedImageView iv_text_color,iv_selected_menu_color,iv_unselected_menu_color;
    /**
     * Holds color resource ids, not color values, so it is passed to setBackgroundResource; its
     * five entries make 0 to 4 the only valid positions.
     */
    public static int[] mColorArray;
    SharedPreferences pref;
    InterstitialAd mInterstitialAd;
    /**
     * One editor is created in onCreate and reused by every handler and dialog, so pref must be
     * assigned before any click can arrive.
     */
    SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // A banner request is made each time the screen is created, independent of any stored
        // setting.
        AdView mAdView;
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Starts the interstitial request before preferences are read; nothing in it depends on
        // them.
        show_ads();

        // Every key this screen reads or writes, including text_color, the dark flags, grid_list,
        // play_screen, user_name, home_uri and home_image_id, lives in this one file.
        pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        edit = pref.edit();

        ImageView iv_home=(ImageView) findViewById(R.id.iv_home);
        // An empty or absent home_uri selects the resource-id path: for example home_uri "" with
        // home_image_id 0 sets no background at all, and any nonzero id is used as a drawable
        // resource.
        if (pref.getString("home_uri","").isEmpty()){
            int resource=pref.getInt("home_image_id",0);
            if (resource!=0)
                iv_home.setBackgroundResource(resource);
        }else {
            File imgFile = new  File(pref.getString("home_uri",""));

            // A stored path whose file no longer exists falls back to the bundled default
            // background.
            if(imgFile.exists()){

                Uri myUri = Uri.fromFile(imgFile);
                // Glide loads the file asynchronously into iv_home; any exception thrown while
                // setting up the request is caught here, leaving iv_home as it was.
                try {
                    Glide.with(this)
                            .load(myUri)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(iv_home);

                }catch (Exception e){

                }


            }else {
                iv_home.setBackgroundResource(R.mipmap.iv_default_bg);
            }

        }

        mColorArray = new int[] {android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_purple,android.R.color.holo_orange_light,android.R.color.holo_green_light};

        top_layout=(RelativeLayout)findViewById(R.id.top_layout);
        // SlidingRootNav.viewpager_pos must be 0 to 4 here, or indexing the five-entry array
        // throws ArrayIndexOutOfBoundsException.
        top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);

        iv_dark_home=(ImageView) findViewById(R.id.iv_dark_home);
        iv_dark_menu=(ImageView) findViewById(R.id.iv_dark_menu);
        iv_dark_play_screen=(ImageView) findViewById(R.id.iv_dark_playscreen);

        rel_text_color=(RelativeLayout)findViewById(R.id.rel_text_color);
        rel_menu_selected_color=(RelativeLayout)findViewById(R.id.rel_menu_selected_color);
        rel_menu_unselected_color=(RelativeLayout)findViewById(R.id.rel_menu_unselected_color);
        rel_set_name=(RelativeLayout)findViewById(R.id.rel_set_name);


        rel_dark_home=(RelativeLayout)findViewById(R.id.rel_dark_home);
        rel_dark_menu=(RelativeLayout)findViewById(R.id.rel_dark_menu);
        rel_dark_play_screen=(RelativeLayout)findViewById(R.id.rel_dark_play_screen);
        rel_grid_list=(RelativeLayout)findViewById(R.id.rel_grid_lisst);
        rel_change_playscreen=(RelativeLayout)findViewById(R.id.rel_change_playscreen);
        rel_chage_image=(RelativeLayout)findViewById(R.id.rel_change_image);
        rel_change_theme=(RelativeLayout)findViewById(R.id.rel_change_theme);


        iv_text_color=(RoundedImageView)findViewById(R.id.iv_text_color);
        iv_selected_menu_color=(RoundedImageView)findViewById(R.id.iv_selected_menu_color);
        iv_unselected_menu_color=(RoundedImageView)findViewById(R.id.iv_unselected_menu_color);

        // These defaults must match the ones used in the click handlers below, or
        // the picker would open on a different color than the swatch shows when nothing is stored.
        iv_text_color.setBackgroundColor(pref.getInt("text_color",ContextCompat.getColor(SettingActivity.this,R.color.colorPrimary)));
        iv_selected_menu_color.setBackgroundColor(pref.getInt("selected_menu_color",ContextCompat.getColor(SettingActivity.this,R.color.selectedItemColor)));
        iv_unselected_menu_color.setBackgroundColor(pref.getInt("unselected_menu_color",ContextCompat.getColor(SettingActivity.this,R.color.colorPrimary)));

        tv_set_name=(TextView)findViewById(R.id.tv_set_name);
        tv_grid_list=(TextView)findViewById(R.id.tv_grid_list);
        tv_play_screen=(TextView)findViewById(R.id.tv_play_screen);

        // With no saved user_name the label shows the app name.
        tv_set_name.setText(pref.getString("user_name",getString(R.string.app_name)));

        rel_text_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The color is read at click time rather than cached, so after a save the picker
                // reopens on the newly stored value.
                int color=pref.getInt("text_color",ContextCompat.getColor(SettingActivity.this,R.color.colorPrimary));
                show_color_picker_dialog(color,"Set Text Color");
            }
        });

        rel_menu_selected_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color=pref.getInt("selected_menu_color",ContextCompat.getColor(SettingActivity.this,R.color.selectedItemColor));
                show_color_picker_dialog(color,"Set Selected Menu Color");
            }
        });

        rel_menu_unselected_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int color=pref.getInt("unselected_menu_color",ContextCompat.getColor(SettingActivity.this,R.color.colorPrimary));
                show_color_picker_dialog(color,"Set Unselected Menu color");

            }
        });

        rel_set_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_rename_dialog();
            }
        });

        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_refresh=(ImageView)findViewById(R.id.iv_refresh);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow hands off to SlidingRootNav.show_cooridinate_layout and does not
                // itself finish this activity.
                SlidingRootNav.show_cooridinate_layout();
            }
        });

        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target and flags as onBackPressed, so refresh and back
                // both return to a single SlidingRootNav instance.
                Intent i=new Intent(SettingActivity.this,SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        // A missing key reads as false, so each dark option starts unchecked until first toggled.
        if (!pref.getBoolean("dark_home",false)){

            iv_dark_home.setBackgroundResource(R.drawable.iv_uncheck);
        }else {

            iv_dark_home.setBackgroundResource(R.drawable.iv_check);
        }

        // The label reflects the stored value at creation; taps change it in the handler below.
        if (!pref.getBoolean("grid_list",false)){
            tv_grid_list.setText("List");
        }else {
            tv_grid_list.setText("Grid");

        }

        if (!pref.getBoolean("dark_menu",false)){
            iv_dark_menu.setBackgroundResource(R.drawable.iv_uncheck);
        }else {
            iv_dark_menu.setBackgroundResource(R.drawable.iv_check);
        }

        if (!pref.getBoolean("dark_playscreen",false)){
            iv_dark_play_screen.setBackgroundResource(R.drawable.iv_uncheck);
        }else {
            iv_dark_play_screen.setBackgroundResource(R.drawable.iv_check);
        }
        // Only the stored values 1 and 2 get their own label; the default 3 and any other number
        // fall through to "Play screen 3 selected".
        if (pref.getInt("play_screen",3)==1){
            tv_play_screen.setText("Play screen 1 selected");
        }else if (pref.getInt("play_screen",3)==2){
            tv_play_screen.setText("Play screen 2 selected");
        }else {
            tv_play_screen.setText("Play screen 3 selected");
        }


        rel_dark_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap reads the stored flag and writes its opposite, for example false
                // becomes true and the icon switches to iv_check; commit writes synchronously
                // before the icon is updated.
                if (!pref.getBoolean("dark_home",false)){
                    edit.putBoolean("dark_home",true);
                    edit.commit();
                    iv_dark_home.setBackgroundResource(R.drawable.iv_check);
                }else {
                    edit.putBoolean("dark_home",false);
                    edit.commit();
                    iv_dark_home.setBackgroundResource(R.drawable.iv_uncheck);
                }
            }
        });

        // Same toggle pattern as dark_home, on the dark_menu key.
        rel_dark_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pref.getBoolean("dark_menu",false)){
                    edit.putBoolean("dark_menu",true);
                    edit.commit();
                    iv_dark_menu.setBackgroundResource(R.drawable.iv_check);
                }else {
                    edit.putBoolean("dark_menu",false);
                    edit.commit();
                    iv_dark_menu.setBackgroundResource(R.drawable.iv_uncheck);
                }
            }
        });

        // Same toggle pattern, on the dark_playscreen key.
        rel_dark_play_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pref.getBoolean("dark_playscreen",false)){
                    edit.putBoolean("dark_playscreen",true);
                    edit.commit();
                    iv_dark_play_screen.setBackgroundResource(R.drawable.iv_check);
                }else {
                    edit.putBoolean("dark_playscreen",false);
                    edit.commit();
                    iv_dark_play_screen.setBackgroundResource(R.drawable.iv_uncheck);
                }
            }
        });

        rel_grid_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Like the dark toggles, this flips the stored flag. true is shown as "Grid" and
                // false, the default, as "List", matching the label set in onCreate.
                if (!pref.getBoolean("grid_list",false)){
                    edit.putBoolean("grid_list",true);
                    edit.commit();
                    tv_grid_list.setText("Grid");
                    Toasty.success(SettingActivity.this, "Grid set successfully", Toast.LENGTH_SHORT).show();
                }else {
                    edit.putBoolean("grid_list",false);
                    edit.commit();
                    tv_grid_list.setText("List");
                    Toasty.success(SettingActivity.this, "List set successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rel_change_playscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The application context only supplies the package for the component name;
                // CLEAR_TOP with NEW_TASK reuses an existing ChangePlayScreenActivity in the task
                // if one is there.
                Intent i =new Intent(SettingActivity.this.getApplicationContext(),ChangePlayScreenActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        // The image row does not change anything directly; it opens a dialog that offers two
        // sources.
        rel_chage_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_choose_image_dialog();
            }
        });

        rel_change_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launched with the same flags as the play screen row.
                Intent i =new Intent(SettingActivity.this.getApplicationContext(),ThemeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

    }

    /**
     * The interstitial is created and loaded on every onCreate, and is shown automatically once it
     * loads rather than waiting for a user action.
     */
    public void show_ads() {
        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(SettingActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad2));
        // Create ad request.
        AdRequest adRequest1 = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest1);

        // onAdLoaded calls showInterstitial, so the ad appears as soon as loading finishes.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                SettingActivity.this.showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // The isLoaded check means a call before loading completes does nothing instead of showing
        // an empty ad.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void show_choose_image_dialog(){
        final Dialog dialog=new Dialog(this);
        // requestWindowFeature has to run before setContentView, or Android throws when the
        // feature is requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_choose_image);
        dialog.setTitle("Change Backgroudn Image");
        Button btn_gallery=(Button)dialog.findViewById(R.id.btn_gallery);
        Button btn_music_gallery=(Button)dialog.findViewById(R.id.btn_music_gallery);
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button closes the dialog before launching its activity, so it is not still
                // open when the user comes back to this screen.
                dialog.dismiss();
                Intent i=new Intent(SettingActivity.this.getApplicationContext(),SetImageActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        btn_music_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Uses the same launch flags as the gallery button, but targets MyWork.
                Intent i=new Intent(SettingActivity.this.getApplicationContext(),MyWork.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * initial_color is a color value, not a resource id. rel_str chooses which preference the
     * chosen color is saved to.
     */
    public void show_color_picker_dialog(int initial_color, final String rel_str){

        // initialColor sets where the wheel starts, and density(12) sets how many color samples
        // the flower wheel draws.
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(initial_color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Live selection while dragging stores nothing; only the ok button saves a
                    // color.
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                        // The positive button picks the preference key by comparing rel_str with
                        // the exact titles passed in by the click handlers in onCreate, so changing one of those
                        // strings without changing its match here leaves the color unsaved. Each
                        // branch commits first and then repaints its swatch, so the swatch shows
                        // only what is stored.
                        if(rel_str.equals("Set Text Color")){
                            edit.putInt("text_color",selectedColor);
                            edit.commit();
                            iv_text_color.setBackgroundColor(selectedColor);
                        }
                        if(rel_str.equals("Set Selected Menu Color")){
                            edit.putInt("selected_menu_color",selectedColor);
                            edit.commit();
                            iv_selected_menu_color.setBackgroundColor(selectedColor);
                        }
                        if(rel_str.equals("Set Unselected Menu color")){
                            edit.putInt("unselected_menu_color",selectedColor);
                            edit.commit();
                            iv_unselected_menu_color.setBackgroundColor(selectedColor);
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    // Cancel saves nothing, so the preference and its swatch keep their previous
                    // color.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();

    }

    public void show_rename_dialog(){

        // The dialog, and the toast for an empty name, are built on SlidingRootNav.act rather than
        // on this activity.
        final Dialog dialog=new Dialog(SlidingRootNav.act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename_dialog);
        dialog.setTitle("Pick Background Image");
        EditText edt_playlist_name=(EditText)dialog.findViewById(R.id.edt_playlist_name);
        Button yes=(Button)dialog.findViewById(R.id.yes);
        Button no=(Button)dialog.findViewById(R.id.no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Text is read when yes is tapped, not as it is typed.
                String username=edt_playlist_name.getText().toString();
                // Only an empty string is refused, and the dialog stays open; whitespace such as "
                // " is not empty and is saved as the name.
                if(username.isEmpty()){
                    Toast.makeText(SlidingRootNav.act, "Please enter playlist name", Toast.LENGTH_SHORT).show();
                }else {
                    // The name is committed before the dialog closes and the label updates, so
                    // tv_set_name only shows a value that has already been saved.
                    edit.putString("user_name",username);
                    edit.commit();
                    dialog.dismiss();
                    tv_set_name.setText(username);
                }
            }
        });

        // No leaves user_name and the label unchanged.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, then the intent brings SlidingRootNav
        // forward, clearing anything above it in the task.
        super.onBackPressed();
        Intent i =new Intent(getApplicationContext(),SlidingRootNav.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
