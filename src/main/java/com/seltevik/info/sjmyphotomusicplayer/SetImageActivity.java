/*
 * Lets the user choose a background image, either from the device gallery or from a strip of
 * bundled drawables, and save it as the home, menu or play-screen background in shared
 * preferences, or set a gallery pick as the system wallpaper. onCreate shows the saved home image,
 * builds the thumbnail strip, wires the buttons and at once opens the gallery picker, whose result
 * arrives in onActivityResult. The current choice lives in three fields: image_uri (file path),
 * default_image (drawable id) and wall_image_uri (content URI). A thumbnail tap clears the path
 * and a gallery pick clears the drawable id, so show_set_as_dialog saves whichever kind was chosen
 * last. Each screen is stored as a key pair, "<screen>_uri" and "<screen>_image_id", with the
 * unused member reset to "" or 0.
 */
package com.seltevik.info.sjmyphotomusicplayer;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.makeramen.roundedimageview.RoundedImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SetImageActivity extends AppCompatActivity {

    ImageView iv_back, iv_wall, iv_home, iv_refresh;
    Button btn_gallery, iv_setting;
    /**
     * Request code sent with the gallery intent; onActivityResult ignores any other code.
     */
    private static final int PICK_PHOTO_FOR_AVATAR = 1;
    /**
     * Drawable resource ids for the thumbnail strip; each entry becomes one thumbnail whose view
     * id is its index in this list.
     */
    ArrayList<Integer> list_image;
    /**
     * Drawable id of the tapped thumbnail, or 0 when none is selected or a gallery image was
     * picked since; Android resource ids are never 0.
     */
    int default_image = 0;
    /**
     * Top bar colours indexed by SlidingRootNav.viewpager_pos; with five entries the position must
     * be 0 to 4.
     */
    public static int[] mColorArray;
    public static RelativeLayout top_layout;

    private LayoutInflater mInflater;
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * File path of the last gallery pick, or "" when nothing was picked, the path lookup failed or
     * a thumbnail was tapped afterwards.
     */
    String image_uri = "";
    /**
     * Content URI string of the last gallery pick; only the wallpaper button reads it, and a
     * thumbnail tap does not clear it.
     */
    String wall_image_uri = "";
    LinearLayout horizontal_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_image);

        // Every save button writes through this one editor and commits at once.
        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();


        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        // A saved path takes precedence over a saved drawable id; a path whose file has since been
        // deleted falls back to the default background.
        if (!pref.getString("home_uri", "").isEmpty()) {

            File f = new File(pref.getString("home_uri", ""));
            if (f.exists()) {
                Uri image_uri = Uri.fromFile(f);
                // Clearing first makes the view reload, since ImageView can ignore a URI equal to
                // the one it already holds.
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
        horizontal_layout = (LinearLayout) findViewById(R.id.horizontal_linear_layout);
        mInflater = LayoutInflater.from(this);
        iv_wall = (ImageView) findViewById(R.id.iv_wall);
        btn_gallery = (Button) findViewById(R.id.btn_gallery);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_setting = (Button) findViewById(R.id.iv_setting);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);

        list_image = new ArrayList<>();
        add_list_image();

        mColorArray = new int[] {android.R.color.holo_red_light,
                android.R.color.holo_blue_light, android.R.color.holo_purple,
                android.R.color.holo_orange_light, android.R.color.holo_green_light};
        top_layout = (RelativeLayout)findViewById(R.id.top_layout);
        // Throws ArrayIndexOutOfBoundsException if viewpager_pos is outside 0 to 4.
        top_layout.setBackgroundResource(mColorArray[SlidingRootNav.viewpager_pos]);

        // One inflated item per drawable; setId(i) lets the single click handler map the tapped
        // view back to list_image through getId.
        for (int i = 0; i < list_image.size(); i++) {
            View view = mInflater.inflate(R.layout.horizontal_item, null);
            RoundedImageView iv = (RoundedImageView) view.findViewById(R.id.iv_image);
            iv.setId(i);
            iv.setBackgroundResource(list_image.get(i));
            iv.setVisibility(View.VISIBLE);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selects the drawable and clears the path so the save buttons store the id,
                    // e.g. tapping index 2 sets default_image to list_image.get(2) and image_uri
                    // to "".
                    iv_wall.setImageResource(list_image.get(view.getId()));
                    default_image = list_image.get(view.getId());
                    image_uri = "";
                }
            });
            horizontal_layout.addView(view);
        }

        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_PHOTO_FOR_AVATAR);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SlidingRootNav.show_cooridinate_layout();
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_set_as_dialog();
            }
        });
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts SlidingRootNav; CLEAR_TOP removes any activities above an existing
                // instance.
                Intent i = new Intent(SetImageActivity.this, SlidingRootNav.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // open the gallery picker as soon as the screen is shown
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, PICK_PHOTO_FOR_AVATAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the earlier selection as it was.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            wall_image_uri = uri.toString();
            try {
                // A load failure is swallowed, so the selection below is still recorded even if
                // the preview stays blank.
                Glide.with(this).load(uri).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_wall);
            } catch (Exception e) {

            }
            // If the lookup yields "", default_image is also 0, so home, menu and play report
            // nothing selected while the wallpaper button still works from wall_image_uri.
            image_uri = getRealPathFromURI(uri);
            default_image = 0;
        }
    }

    /**
     * Runs the query on the calling thread: loadInBackground is invoked directly, not through a
     * loader manager.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        // A provider other than the media store may give no cursor, no row, no DATA column or a
        // null path: the result is then "", which the save buttons treat as nothing picked.
        if (cursor == null) {
            return "";
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // moveToFirst is false for an empty cursor, which also yields "".
            String result = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            return result == null ? "" : result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Called once in onCreate before the strip is built; only entries added here become
     * thumbnails.
     */
    public void add_list_image() {
    }

    /**
     * Shows a popup menu hosted by SlidingRootNav.act and anchored under v; each of its three rows
     * only dismisses it.
     */
    public void show_setting_dialog(View v) {

        final PopupWindow pwindow = new PopupWindow(SlidingRootNav.act);
        // A non-null background lets the popup be closed by outside touches and the back key on
        // older Android versions.
        pwindow.setBackgroundDrawable(new BitmapDrawable());

        View container = SlidingRootNav.act.getLayoutInflater().inflate(R.layout.dialog_image_setting, null);
        pwindow.setContentView(container);

        LinearLayout ll_menu, ll_home, ll_play;
        ll_menu = (LinearLayout) container.findViewById(R.id.ll_set_as_menu_screen);
        ll_home = (LinearLayout) container.findViewById(R.id.ll_set_as_home_screen);
        ll_play = (LinearLayout) container.findViewById(R.id.ll_set_as_play_screen);

        ll_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                pwindow.dismiss();

            }
        });
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwindow.dismiss();
            }
        });
        ll_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pwindow.dismiss();
            }
        });

        // Focusable plus outside touchable means a tap outside or the back key closes the popup.
        pwindow.setFocusable(true);
        pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindow.setOutsideTouchable(true);

        // Drops the popup 20 pixels below the anchor with no horizontal shift.
        pwindow.showAsDropDown(v, 0, 20);
    }

    /**
     * Offers four targets; each button closes the dialog before saving, so its toast shows over
     * this activity.
     */
    public void show_set_as_dialog() {
        final Dialog dialog = new Dialog(SetImageActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_as_screen);
        dialog.setTitle("Change Backgroudn Image");
        Button btn_home, btn_menu, btn_playscreen , btn_wallpaper;
        btn_home = (Button) dialog.findViewById(R.id.btn_home);
        btn_menu = (Button) dialog.findViewById(R.id.btn_menu);
        btn_playscreen = (Button) dialog.findViewById(R.id.btn_playscreen);
        btn_wallpaper = (Button) dialog.findViewById(R.id.btn_wallpaper);

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A path beats a drawable id; the pair is written with the other key reset, so the
                // onCreate restore reads the uri first and uses the id only when the uri is "".
                // E.g. thumbnail then Home stores home_uri "" and home_image_id set to that
                // drawable.
                if (!image_uri.isEmpty()) {
                    edit.putString("home_uri", image_uri);
                    edit.putInt("home_image_id", 0);
                    // commit writes synchronously, so the values are stored before the toast
                    // shows.
                    edit.commit();
                    Toasty.success(SetImageActivity.this, "Home Screen image is changed.", Toast.LENGTH_SHORT).show();
                }
                else if ( default_image != 0){
                    edit.putString("home_uri", "");
                    edit.putInt("home_image_id", default_image);
                    edit.commit();
                    Toasty.success(SetImageActivity.this, "Home Screen image is changed.", Toast.LENGTH_SHORT).show();
                }else {
                    Toasty.error(SetImageActivity.this, "Please select image from galllery or below images", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same rule as the home button, for the menu keys.
                if (!image_uri.isEmpty()) {
                    edit.putString("menu_uri", image_uri);
                    edit.putInt("menu_image_id", 0);
                    edit.commit();
                    Toasty.success(SetImageActivity.this, "Menus Screen image is changed.", Toast.LENGTH_SHORT).show();
                }
                else if (default_image != 0) {
                    edit.putString("menu_uri", "");
                    edit.putInt("menu_image_id", default_image);
                    edit.commit();
                    Toasty.success(SetImageActivity.this, "Menu Screen image is changed.", Toast.LENGTH_SHORT).show();
                }else {
                    Toasty.error(SetImageActivity.this, "Please select image from galllery or below images", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_playscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same rule as the home button, for the play-screen keys.
                if (!image_uri.isEmpty()) {
                    edit.putString("play_uri", image_uri);
                    edit.putInt("play_image_id", 0);
                    edit.commit();
                    Toasty.success(SetImageActivity.this, "PlayScreen image is changes.", Toast.LENGTH_SHORT).show();
                }
                else if (default_image != 0){
                    edit.putString("play_uri", "");
                    edit.putInt("play_image_id", default_image);
                    edit.commit();
                    Toasty.success(SetImageActivity.this, "PlayScreen image is changes.", Toast.LENGTH_SHORT).show();
                }else {
                    Toasty.error(SetImageActivity.this, "Please select image from galllery or below images", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the content URI rather than the file path, so this works even for picks
                // whose path lookup failed.
                if (wall_image_uri.isEmpty() ){
                    Toasty.error(getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
                }else {
                    Uri uri = Uri.parse(wall_image_uri);
                    try {
                        // Decodes the full image into memory; an IOException from reading or
                        // setting shows the error toast instead.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                        wallpaperManager.setBitmap(bitmap);
                        Toasty.success(getApplicationContext(), "Set As Wallpaper.", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toasty.error(getApplicationContext(), "Could not set the wallpaper.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Finishes this activity, then opens SettingActivity; CLEAR_TOP brings an existing instance
     * forward and removes those above it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), SettingActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
