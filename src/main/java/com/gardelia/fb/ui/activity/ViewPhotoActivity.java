/*
 * Shows a swipeable set of pictures from the "pictureList" intent extra, starting at the
 * "position" extra, with a title giving the current picture number and the total. setupPager reads
 * the extras, fills the adapter and selects the starting page. A page listener keeps the title in
 * step as the user swipes.
 */
package com.gardelia.fb.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.fb.R;
import com.gardelia.fb.ui.base.BaseActivity;
import com.gardelia.fb.ui.replay.PhotoPagerAdapter;

import java.util.ArrayList;

public class ViewPhotoActivity extends BaseActivity {
    private ViewPager pager;
    private PhotoPagerAdapter pagerAdapter;
    private ImageView backButton;
    private TextView titleView;

    private ArrayList<String> pictureList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gardelia_fb_activity_view_photo);
        initViews();
    }

    private void initViews() {
        bindViews();
        setupPager();
        setListeners();
    }

    private void bindViews() {
        backButton = findViewById(R.id.gardelia_fb_back_iv);
        titleView = findViewById(R.id.gardelia_fb_title_tv);
        pager = findViewById(R.id.gardelia_fb_photos_vp);
    }

    private void setupPager() {
        pagerAdapter = new PhotoPagerAdapter(this);
        pictureList = getIntent().getStringArrayListExtra("pictureList");
        // Position is zero-based: position 2 in a list of 5 passes 3 and 5 to the title format,
        // while a missing extra gives -1, which passes 0 and the count.
        int position = getIntent().getIntExtra("position", -1);
        titleView.setText(getResources().getString(R.string.gardelia_fb_picture_view_title, position + 1, pictureList.size()));
        pagerAdapter.setPictures(pictureList);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(position);
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Uses the same formatting as setupPager, so the title after a swipe matches the one
            // shown on entry.
            @Override public void onPageSelected(int position) {
                titleView.setText(getResources().getString(R.string.gardelia_fb_picture_view_title, position + 1, pictureList.size()));
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
