/*
 * Shows local image files from StatusUtils.list_specific_hr_image in a swipeable pager and acts on
 * the current one. It can share it, delete it after confirmation, or use it as one of the app's
 * backgrounds or as the device wallpaper. Unlike the download screen, each entry is treated as a
 * file path. Deleting edits that shared list in place and rebuilds the adapter. It then moves to a
 * neighbouring page or, when the list is empty, leaves for GifHomeActivity or MyWork depending on
 * Utils.last_activity. Background choices are stored as file paths in the "mypref" preferences.
 */
package com.seltevik.info.Status;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.info.gif_pkg.GifHomeActivity;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;

public class ViewMyWorkActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    ImageView iv_back, iv_setting;
    Button iv_save, iv_share,btn_set_As;
    ImageCustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    /**
     * One editor is kept for the activity's lifetime and committed after each background choice in
     * show_set_as_dialog.
     */
    SharedPreferences pref;
    SharedPreferences.Editor edit;
    /**
     * Set by the share and save click handlers and read later by the delete dialog's yes handler,
     * so it holds the file of the page that was current when the dialog opened.
     */
    File imgFile;
    private static String root = null;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_work);

        pref = getSharedPreferences("mypref", MODE_PRIVATE);
        edit = pref.edit();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (Button) findViewById(R.id.iv_share);
        iv_save = (Button) findViewById(R.id.iv_save);
        btn_set_As = (Button) findViewById(R.id.btn_set_as);
        tv_title = (TextView) findViewById(R.id.tv_title);

        mCustomPagerAdapter = new ImageCustomPagerAdapter(this, StatusUtils.list_specific_hr_image);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(StatusUtils.pos_selected_image);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // All three callbacks are empty; the current page is read from the pager whenever a button
        // is tapped.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The entry is used as a path on the device, so nothing is downloaded and no
                // permission is requested before sharing.
                imgFile = new File(StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem()));
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri screenshotUri = Uri.fromFile(imgFile);

                sharingIntent.setType("image/jpeg");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));

            }
        });

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button asks before deleting the current file; nothing is removed until yes
                // is tapped, and no only closes the dialog.
                imgFile = new File(StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem()));

                final Dialog dialog = new Dialog(ViewMyWorkActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.cust_alert_dialog);
                dialog.setTitle("Pick Background Image");

                Button yes = (Button) dialog.findViewById(R.id.yes);
                Button no = (Button) dialog.findViewById(R.id.no);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Any exception in this block, including one from a null
                        // Utils.last_activity, ends in an error message. The dialog has already
                        // been dismissed by then.
                        try {
                            // The index is kept so the same position can be restored after the
                            // adapter is replaced below.
                            StatusUtils.pos_viewpager = mViewPager.getCurrentItem();

                            // A missing file skips the whole block: no toast is shown and the list
                            // entry stays.
                            if (imgFile.exists()) {

                                boolean delete = imgFile.delete();

                                // Scanned after the delete, so the gallery drops a deleted file.
                                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{imgFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String arg0, Uri arg1) {

                                    }
                                });

                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));

                                // The list entry is removed only when the delete succeeded, which
                                // keeps the list in step with the folder.
                                if (delete) {
                                    Toast.makeText(getApplicationContext(), "Image Deleted", Toast.LENGTH_SHORT).show();
                                    // Later entries move down one place, which is what the
                                    // position checks below rely on.
                                    StatusUtils.list_specific_hr_image.remove(mViewPager.getCurrentItem());
                                    mCustomPagerAdapter = new ImageCustomPagerAdapter(ViewMyWorkActivity.this, StatusUtils.list_specific_hr_image);
                                    mViewPager.setAdapter(mCustomPagerAdapter);

                                    if(StatusUtils.pos_viewpager < 0){
                                        onBackPressed();
                                    }

                                    // An empty list leaves this screen for GifHomeActivity when
                                    // Utils.last_activity is "Gif" and for MyWork otherwise.
                                    // CLEAR_TOP drops any screens above an existing instance of
                                    // the target.
                                    if (StatusUtils.list_specific_hr_image.size() == 0) {

                                        if (Utils.last_activity.equals("Gif")){
                                            Intent i = new Intent(getApplicationContext(), GifHomeActivity.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                        }else{
                                            Intent i = new Intent(getApplicationContext(), MyWork.class);
                                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(i);
                                        }
                                    } else {
                                        // With three images, deleting index 2 leaves size 2, so
                                        // position 2 no longer exists and becomes 1, the new last
                                        // page. Deleting index 0 keeps position 0, which now shows
                                        // the former second image.
                                        if (StatusUtils.pos_viewpager == StatusUtils.list_specific_hr_image.size()) {
                                            StatusUtils.pos_viewpager = StatusUtils.pos_viewpager - 1;
                                            mViewPager.setCurrentItem(StatusUtils.pos_viewpager);
                                        } else {
                                            mViewPager.setCurrentItem(StatusUtils.pos_viewpager);
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            Toasty.error(getApplicationContext(), "Error while deleting the image.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        });



        // Opens the chooser for where to use the current image.
        btn_set_As.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show_set_as_dialog();
            }
        });

        show_ads();

    }

    /**
     * Same pattern as the download screen but with a different ad unit, called at the end of
     * onCreate after the views are wired.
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
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Each button closes the dialog first and then reads the current page's path. The three
     * app-background buttons store it under their own keys, and the wallpaper button applies it to
     * the device.
     */
    public void show_set_as_dialog(){
        final Dialog dialog = new Dialog(ViewMyWorkActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_as_screen);
        dialog.setTitle("Change Backgroudn Image");

        Button btn_home = (Button) dialog.findViewById(R.id.btn_home);
        Button btn_menu = (Button) dialog.findViewById(R.id.btn_menu);
        Button btn_playscreen = (Button) dialog.findViewById(R.id.btn_playscreen);
        Button btn_wallpaper = (Button) dialog.findViewById(R.id.btn_wallpaper);

        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str_path = StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem());
                Toast.makeText(getApplicationContext(), "" + str_path, Toast.LENGTH_SHORT).show();
                File f = new File(str_path);
                Uri uri_file = Uri.fromFile(f);
                // Uri.fromFile followed by getPath gives back the file's absolute path, so that
                // path is what is stored. The matching image id is set to 0 alongside it, and
                // commit writes both before the success toast.
                edit.putString("home_uri", uri_file.getPath().toString());
                edit.putInt("home_image_id", 0);
                edit.commit();
                Toasty.success(getApplicationContext(), "Home image is changed.", Toast.LENGTH_SHORT).show();
            }
        });

        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str_path = StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem());
                Toast.makeText(getApplicationContext(), "" + str_path, Toast.LENGTH_SHORT).show();
                File f = new File(str_path);
                Uri uri_file = Uri.fromFile(f);
                // Same as the home button, under the menu keys.
                edit.putString("menu_uri", uri_file.getPath().toString());
                edit.putInt("menu_image_id", 0);
                edit.commit();
                Toasty.success(getApplicationContext(), "Menu image is changed.", Toast.LENGTH_SHORT).show();
            }
        });
        btn_playscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str_path = StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem());
                Toast.makeText(getApplicationContext(), "" + str_path, Toast.LENGTH_SHORT).show();
                File f = new File(str_path);
                Uri uri_file = Uri.fromFile(f);
                // Same as the home button, under the play-screen keys.
                edit.putString("play_uri", uri_file.getPath().toString());
                edit.putInt("play_image_id", 0);
                edit.commit();
                Toasty.success(getApplicationContext(), "PlayScreen image is changed.", Toast.LENGTH_SHORT).show();
            }
        });
        btn_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String str_path = StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem());
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    // decodeFile returns null instead of throwing when the file is missing or not
                    // an image. Turning that into an IOException routes it to the same error toast
                    // as a failed setBitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(str_path);
                    if (bitmap == null) {
                        throw new IOException("Cannot decode " + str_path);
                    }
                    wallpaperManager.setBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toasty.error(getApplicationContext(), "Wallpaper could not be set.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(getApplicationContext(), "Set As Wallpaper.", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back arrow in the layout also ends here, closing this screen.
        super.onBackPressed();
        finish();
    }
}
