/*
 * Shows the images listed in StatusUtils.list_specific_hr_image in a swipeable pager, starting at
 * StatusUtils.pos_selected_image, and lets the user download the current one to share or save it.
 * Both buttons record a mode in str_share_save and get the storage permission on API 23 and above.
 * They then call create_directory, which makes the folders and starts DownloadImage. That task
 * fetches the entry as a URL off the main thread. Its onPostExecute passes the bitmap to
 * save_image, which writes a PNG and then shares it or confirms the save.
 */
package com.seltevik.info.Status;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ViewImageStatusActivity extends AppCompatActivity {

    /**
     * Loaded in show_ads and shown by its own listener as soon as loading finishes.
     */
    InterstitialAd mInterstitialAd;
    ImageView iv_back;
    Button iv_save,iv_share;
    /**
     * Mode for the pending download, set to "share" or "save" by the buttons. It is read only
     * later, in onPostExecute and save_image, so a tap during a download changes what that
     * download does.
     */
    String str_share_save = "";
    ImageCustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    /**
     * Set to the external storage root each time create_directory runs.
     */
    private static String root = null;
    /**
     * Created afresh by each download in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog mProgressDialog;
    TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_status);

        // Ad loading starts before the views are set up; the interstitial appears whenever the
        // load completes.
        show_ads();

        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_share = (Button) findViewById(R.id.iv_share);
        iv_save = (Button) findViewById(R.id.iv_save);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(StatusUtils.str_status);

        // Entries of this list are opened as URLs when downloaded, and the pager starts on the
        // image chosen on the previous screen.
        mCustomPagerAdapter = new ImageCustomPagerAdapter(this,StatusUtils.list_specific_hr_image);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(StatusUtils.pos_selected_image);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_share_save = "share";
                // From API 23 the permission is asked for at run time on every tap, even if
                // already granted, and the answer arrives in onRequestPermissionsResult with code
                // 1. Older versions grant it at install, so the work starts at once.
                if(Build.VERSION.SDK_INT>=23){
                    ActivityCompat.requestPermissions(ViewImageStatusActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }else {
                    create_directory();
                }
            }
        });

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_share_save = "save";
                if(Build.VERSION.SDK_INT>=23){
                    ActivityCompat.requestPermissions(ViewImageStatusActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }else {
                    create_directory();
                }
            }
        });
    }



    public void show_ads() {

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interestial_ad1));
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


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Request code 1 is the code both buttons use. An empty result array counts as
                // denied, and the request is made again unless the user chose "don't ask again";
                // downloading starts only on a grant.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    create_directory();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(ViewImageStatusActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(ViewImageStatusActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        }
    }


    public void create_directory() {

        // Creates the base folder and its two subfolders, one for saved and one for shared images,
        // so save_image can write to either; mkdirs also creates missing parents.
        root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + Utils.file_name);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Utils.file_name + "/" + Utils.sub_file_name);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File folder1 = new File(Environment.getExternalStorageDirectory() + "/" + Utils.file_name + "/" + "share");
        if(!folder1.exists()){
            folder1.mkdirs();
        }
        // The page showing now picks the URL. The download runs on a background thread and its
        // result comes back through onPostExecute.
        new DownloadImage().execute(StatusUtils.list_specific_hr_image.get(mViewPager.getCurrentItem()));
    }


    /**
     * Fetches one image and hands it to the action chosen by str_share_save. The progress dialog
     * is shown in onPreExecute and closed in onPostExecute, both on the main thread.
     */
    class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ViewImageStatusActivity.this);
            mProgressDialog.setTitle("Download Image");
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... URL) {

            // Only the first argument is used; create_directory passes exactly one.
            String imageURL = URL[0];

            Bitmap bitmap = null;
            // Download Image from URL
            try (InputStream input = new URL(imageURL).openStream()) {
                // Decode Bitmap
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when opening or reading the stream fails, because the exception is swallowed
            // above, and also when decodeStream cannot decode the data.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Share and save both go through save_image, which picks the folder and the follow-up
            // action from the same mode value.
            if(str_share_save.equals("share")){
               save_image(result);
            }
            if(str_share_save.equals("save")){
                save_image(result);
            }
            if(str_share_save.equals("wallpaper")){
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                try {
                    wallpaperManager.setBitmap(result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(),"Wallpaper is set successfully",Toast.LENGTH_SHORT).show();
            }
            // Reached in every mode, so the dialog closes even when saving fails.
            mProgressDialog.dismiss();
        }
    }

    public void save_image(Bitmap bmp){

        String path = "";
        if (str_share_save.equals("share")) {
            path = Environment.getExternalStorageDirectory().toString() + "/" + Utils.file_name + "/share";
        }
        if (str_share_save.equals("save")){
            path = Environment.getExternalStorageDirectory().toString()  + "/" + Utils.file_name+"/"+Utils.sub_file_name;
        }

                // The name is the current time to the second plus .png. Two saves in the same
                // second therefore get the same name, and the second overwrites the first, because
                // FileOutputStream truncates an existing file.
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedDate = df.format(c.getTime());
                String save_file_name = formattedDate + ".png";
                File file_path = new File(path, save_file_name);
                // A failed download leaves bmp null; then, as on a failed write, nothing is kept
                // and the user is told.
                try (FileOutputStream fos = new FileOutputStream(file_path)) {
                    (bmp).compress(Bitmap.CompressFormat.PNG, 100, fos);
                }   catch (Exception e)
                {
                    e.printStackTrace();
                    file_path.delete();
                    Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The scan and the broadcast both tell the media store about the new file so it
                // appears in galleries; the scan callback does nothing.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file_path.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file_path)));

        // Share opens a chooser with the saved file's URI as the stream, while save only confirms
        // with a toast.
        if (str_share_save.equals("share")){

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            Uri screenshotUri = Uri.fromFile(file_path);

            sharingIntent.setType("image/jpeg");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(Intent.createChooser(sharingIntent, "Share image using"));
        }
        if (str_share_save.equals("save")){
            Toast.makeText(getApplicationContext(), "Image Successfully saved", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The back arrow in the layout also ends here, closing this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
