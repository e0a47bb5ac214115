/*
 * Lets the user pick two songs and join them into one mp3 file in the Ringtone folder under
 * Utils.file_name. The chosen songs live in three parallel shared lists in Utils (paths, titles
 * and media ids). Add opens the picker screen, which appends to these lists, and Remove drops the
 * row at Utils.current_join_pos from all three. Merge checks the name field and the list size,
 * then copies the bytes of the first two paths into the output file, asks the media scanner to
 * index it and opens RingtoneActivity. Leaving through back, the back icon or Cancel empties the
 * shared lists.
 */
package com.seltevik.info.music_cutter;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.List;

public class JoinActivity extends AppCompatActivity {
    Button iv_add;
    Button iv_remove;
    Button iv_cancel;
    Button iv_merger;
    EditText editText;
    ImageView iv_back;
    private List<String> songs = new ArrayList<String>();
    public EditText e;
    public String audioPath;
    public String arg1, arg2;
    public String musicName;
    private static final String SD_PATH = new String(Environment.getExternalStorageDirectory() + "/" + Utils.file_name + "/Ringtone/");
    ListView listView;
    public int start, end, dur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        iv_add = (Button) findViewById(R.id.iv_add);
        iv_remove = (Button) findViewById(R.id.iv_remove);
        iv_cancel = (Button) findViewById(R.id.iv_cancel);
        iv_merger = (Button) findViewById(R.id.iv_merge);
        editText = (EditText) findViewById(R.id.editText1);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listview1);
        iv_back.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           onBackPressed();
                                       }
                                   }
        );

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merge only ever uses the first two paths, so Add is refused once two are held;
                // with zero or one it opens the picker.
                if (Utils.list_join_paths.size() == 2) {
                    Toasty.error(getApplicationContext(), "Please remove one song", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(getApplicationContext(), JoinListActivity.class);
                    // CLEAR_TOP removes any activities stacked above an existing picker instance
                    // instead of piling up another copy.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });
        iv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard checks the title list but removes from all three, so the lists must
                // stay the same length and in step, and current_join_pos must be a valid index or
                // remove throws. For example, with two songs and current_join_pos 1, the second
                // title, path and id are dropped, leaving one row.
                if (Utils.list_join_title.size() > 0) {
                    Utils.list_join_title.remove(Utils.current_join_pos);
                    Utils.list_join_paths.remove(Utils.current_join_pos);
                    Utils.list_join_music_id.remove(Utils.current_join_pos);
                    // A new adapter is built so the list shows the shortened shared lists.
                    refresh_list();
                } else {
                    Toasty.error(getApplicationContext(), "Please Add Song", Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_merger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join_music();
            }
        });
        // Shows songs already in the shared lists, such as one just appended by the picker before
        // this screen was opened.
        refresh_list();
    }

    public void refresh_list() {
        // The adapter holds the shared Utils lists themselves, so it reflects their contents
        // whenever it redraws.
        JoinfinallistAdapter adapter = new JoinfinallistAdapter(getApplicationContext(), Utils.list_join_title, Utils.list_join_paths, Utils.list_join_music_id, "dsaf");
        listView.setAdapter(adapter);
    }

    /**
     * Needs a non-empty name, then joins the first two stored paths into the output file. Success
     * is shown only when the join wrote the file.
     */
    public void join_music() {
        musicName = editText.getText().toString();
        if (musicName.equals("")) {
            Toasty.error(getApplicationContext(), "Please Enter Music Name", Toast.LENGTH_SHORT).show();
        } else {
            // The join runs only on the pass where i == 1, and that pass exists only when at least
            // two paths are held. With three paths, i runs 0, 1 and 2, and the join happens once
            // at i == 1 using items 0 and 1, so the third path is ignored. With one path the loop
            // runs once and shows the "add one more" message. With none the loop is skipped and
            // the empty check below reports it.
            for (int i = 0; i < Utils.list_join_paths.size(); i++) {
                if (Utils.list_join_paths.size() == 1) {
                    Toasty.error(getApplicationContext(), "Please add one more image", Toast.LENGTH_SHORT).show();
                }
                if (i == 1) {
                    Uri file_uri1, file_uri2;
                    // Each stored string is parsed as a URI, and only its path part is passed on
                    // to the file streams.
                    file_uri1 = Uri.parse(Utils.list_join_paths.get(0));
                    file_uri2 = Uri.parse(Utils.list_join_paths.get(1));

                    // On success this overload has already started RingtoneActivity before the
                    // toast is shown.
                    if (join_music(file_uri1.getPath(), file_uri2.getPath())) {
                        Toasty.success(getApplicationContext(), "Join Music Scuucessfully", Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(getApplicationContext(), "Cannot join these songs", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (Utils.list_join_paths.isEmpty()) {
                Toasty.error(getApplicationContext(), "Please Add Song", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the bytes of file1 followed by those of file2 into Ringtone/<musicName>.mp3, with no
     * re-encoding. An existing file with that name is overwritten. If the folder is missing or a
     * song cannot be read, the error is printed and false returned.
     */
    public boolean join_music(String file1, String file2) {
        FileOutputStream fos = null;

        try {
            // The output is created or truncated before either input is opened, so a missing input
            // still leaves a file with this name, possibly empty.
            fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/" + Utils.file_name + "/Ringtone/" + musicName + ".mp3");

            FileInputStream fis1 = new FileInputStream(file1);
            FileInputStream fis2 = new FileInputStream(file2);

            // The sequence reads fis1 to its end and then continues with fis2, so the loop below
            // sees one continuous stream.
            SequenceInputStream sis = new SequenceInputStream(fis1, fis2);

            byte[] buffer = new byte[2048];
            int x = -1; // No. of bytes read from FileInputStream
            // A read returns at most 2048 bytes and only x are written, because a chunk at the end
            // of a file can be shorter. For example, a 5000-byte first file is read as 2048, 2048
            // and then 904 bytes before reading moves on to the second file.
            while ((x = sis.read(buffer)) != -1) // until the end of both streams
            {
                fos.write(buffer, 0, x); // write to fos
            }
            // Closing the sequence also closes whichever input streams it has not yet finished.
            sis.close();
            fos.close();
            File sdcardPath = new File(Environment.getExternalStorageDirectory() + "/" + Utils.file_name + "/Ringtone/" + musicName + ".mp3");
            // Has the media scanner index the new file so MediaStore queries, such as the
            // picker's, can find it. The completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{sdcardPath.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            // Also sends the broadcast form of the scan request for the same file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(sdcardPath)));
            Intent i = new Intent(getApplicationContext(), RingtoneActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        } catch (
                IOException e)

        {
            // Both catch blocks only print the error and fall through to return false, so the
            // caller shows its failure toast.
            e.printStackTrace();
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already finished this screen. Clearing the shared lists here
        // makes the next join start with no songs selected.
        Utils.list_join_paths.clear();
        Utils.list_join_title.clear();
        Utils.list_join_music_id.clear();
        Intent i = new Intent(getApplicationContext(), RingtoneActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }
}
