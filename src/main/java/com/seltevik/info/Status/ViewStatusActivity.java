/*
 * Reads its title, page list and starting page from static fields of StatusUtils, so those must be
 * filled before this activity starts. The back icon goes through onBackPressed, the same path as
 * the system back button.
 */
package com.seltevik.info.Status;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevik.info.sjmyphotomusicplayer.R;

/**
 * Pages through the status texts of StatusUtils.list_status, opening at the row tapped in
 * AllStatusAdapter (StatusUtils.current_item).
 */
public class ViewStatusActivity extends AppCompatActivity {

    ImageView iv_back;
    TextView tv_title;
    ViewPager mViewPager;
    CustomPagerAdapter mCustomPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_status);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(StatusUtils.str_status);

        mCustomPagerAdapter = new CustomPagerAdapter(this, StatusUtils.list_status);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        // Comes after setAdapter because the pager ignores a page change while it has no adapter.
        mViewPager.setCurrentItem(StatusUtils.current_item);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
