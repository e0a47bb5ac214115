package com.seltevik.info.gif_pkg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.seltevik.info.Status.StatusUtils;
import com.seltevik.info.sjmyphotomusicplayer.R;
import com.seltevik.info.sjmyphotomusicplayer.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the GIFs saved in the Utils.file_name/Gif folder. Each path is also copied into
 * StatusUtils.list_specific_hr_image, in the same order, so ViewMyWorkActivity opened from the grid
 * uses the same positions.
 */
public class GifHomeActivity extends AppCompatActivity {
    GridView grid;
    ImageView iv_back;
    Button btn_add;
    ArrayList<String> mylist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_home);

        grid = (GridView) findViewById(R.id.grid);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_add = (Button) findViewById(R.id.btn_add);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), GifActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listed on every return, so a GIF deleted in ViewMyWorkActivity leaves the grid and the
        // shared list together.
        mylist.clear();
        StatusUtils.list_specific_hr_image.clear();
        File sdcardPath = new File(Environment.getExternalStorageDirectory().toString()
                + "/" + Utils.file_name + "/Gif");
        File[] files = sdcardPath.listFiles();
        if (files != null) {
            for (File f : files) {
                mylist.add(f.toString());
                StatusUtils.list_specific_hr_image.add(f.toString());
            }
        }
        // Names are dates, so reverse order puts the newest first; both lists sort alike.
        Collections.sort(mylist, Collections.reverseOrder());
        Collections.sort(StatusUtils.list_specific_hr_image, Collections.reverseOrder());

        GifHomeAdapter adapter = new GifHomeAdapter(this, mylist);
        grid.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
