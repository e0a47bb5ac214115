/*
 * Lets the user pick images from the gallery, shows them in a grid and merges them into an
 * animated GIF saved on external storage. The picked image URIs are kept as strings in the static
 * Utils.list_gif. GifAdapter renders that list, and the remove and merge buttons read it. Taps in
 * GifAdapter set Utils.current_gif_pos, which picks the cell to remove. A single encoder, started
 * in onCreate on an in-memory stream, receives the frames on merge; its bytes are then written to
 * a timestamped file and handed to the media scanner. Leaving by back, by cancel or by a
 * successful merge clears the list and returns to GifHomeActivity.
 */
package com.seltevik.info.gif_pkg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GifActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the image picker's reply.
     */
    private static final int PICK_PHOTO_FOR_GIF = 1;
    Button iv_add, iv_remove, iv_cancel, iv_merger;
    GridView listView;
    ImageView iv_back;
    Button btn_gif;
    /**
     * Holds the encoded GIF bytes from encoder.start until the merge handler writes them to a
     * file; it is reset only when saving fails.
     */
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    AnimatedGifEncoder encoder = new AnimatedGifEncoder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);

        iv_add = (Button) findViewById(R.id.iv_add);
        iv_remove = (Button) findViewById(R.id.iv_remove);
        iv_cancel = (Button) findViewById(R.id.iv_cancel);
        iv_merger = (Button) findViewById(R.id.iv_merge);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        listView = (GridView) findViewById(R.id.listview1);

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image MIME type lets a gallery-like app return one image
                // URI, which arrives in onActivityResult.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, PICK_PHOTO_FOR_GIF);
            }
        });

        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is refused on an empty list, since size() - 1 below would then be
                // negative.
                if (Utils.list_gif.size() == 0) {
                    Toasty.error(getApplicationContext(), "Please Select Image", Toast.LENGTH_SHORT).show();
                } else {
                    // Removes the cell last tapped in GifAdapter; a selection past the end (the last
                    // cell was removed, or the list was cleared since) falls on the last cell. A
                    // fresh adapter is set so the grid redraws from the changed list.
                    Utils.current_gif_pos = Math.min(Utils.current_gif_pos, Utils.list_gif.size() - 1);
                    Utils.list_gif.remove(Utils.current_gif_pos);
                    GifAdapter adapter = new GifAdapter(getApplicationContext(), Utils.list_gif);
                    listView.setAdapter(adapter);
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The encoder is configured and started on bos here, before any merge, so the addFrame
        // calls in the merge handler write into bos.
        encoder.setDelay(500);
        encoder.setRepeat(0);
        encoder.start(bos);

        iv_merger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than three picks are refused; with three or more, each image becomes one
                // frame in list order.
                if (Utils.list_gif.size() < 3) {
                    Toasty.error(getApplicationContext(), "Select 3 or more image", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < Utils.list_gif.size(); i++) {
                        Uri uri_img = Uri.parse(Utils.list_gif.get(i));
                        try {
                            // An image that cannot be read is logged and skipped, so the merge
                            // goes on and the GIF simply has fewer frames than the list.
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri_img);
                            encoder.addFrame(bitmap);
                            // The bitmap is not used after its frame is added, so its pixel memory
                            // is released before the next image is decoded.
                            bitmap.recycle();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // finish() has to come after the last frame and before bos is read below.
                    encoder.finish();
                    Calendar c = Calendar.getInstance();
                    System.out.println("Current time => " + c.getTime());

                    // The name carries the current time to the second, so merges made in different
                    // seconds get different names.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String formattedDate = df.format(c.getTime());
                    String save_file_name = formattedDate + ".gif";
                    // The target folder is external storage, then Utils.file_name, then Gif, which
                    // is the folder GifHomeAdapter loads thumbnails from; it is not created here.
                    File filePath = new File(Environment.getExternalStorageDirectory() + "/" + Utils.file_name + "/Gif", save_file_name);

                    try (FileOutputStream outputStream = new FileOutputStream(filePath)) {
                        outputStream.write(bos.toByteArray());
                    } catch (IOException e) {
                        // Nothing is kept; the picked images stay, and the encoder starts again so
                        // another merge encodes them afresh.
                        filePath.delete();
                        bos.reset();
                        encoder.start(bos);
                        Toasty.error(getApplicationContext(), "Gif could not be saved", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The scanner call and the broadcast below both ask the media store to index
                    // the new file so galleries list it; the completion callback does nothing.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{filePath.getAbsolutePath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePath)));
                    Toasty.success(getApplicationContext(), "Gif Created", Toast.LENGTH_SHORT).show();
                    // The picks are cleared only after a successful save; GifHomeActivity is then
                    // brought to the front with the activities above it cleared.
                    Utils.list_gif.clear();
                    Intent i = new Intent(getApplicationContext(), GifHomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Only a successful pick that returns data adds its URI; a cancelled picker leaves the list
     * unchanged. The grid then gets a fresh adapter over the same shared list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO_FOR_GIF && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                Utils.list_gif.add(uri.toString());
                GifAdapter adapter = new GifAdapter(getApplicationContext(), Utils.list_gif);
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit path goes through here, so the shared picks are cleared and the next
        // GifActivity starts empty; GifHomeActivity is reopened and this activity finishes.
        super.onBackPressed();
        Utils.list_gif.clear();
        Intent i = new Intent(getApplicationContext(), GifHomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
