/*
 * Shows a pager of web images from the "urlList" extra, starting at "index", with an "n/total"
 * counter in the title. The image adapter is wrapped by the base viewer's bindAdapter, and the
 * base class calls onItemClick, onItemLongClick and getDisplayMode. A service_banner_display value
 * of 8 starts with an empty title and forces display mode 0.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.common.adapter.ImagePreviewPagerAdapter;
import com.gardelia.qiaoliantong.ui.viewer.activity.BaseImageViewerActivity;
import com.gardelia.qiaoliantong.widget.StatusBarHeightView;

import java.util.ArrayList;

public class WebImageViewActivity extends BaseImageViewerActivity<String> {
    @BindView(R.id.statusBar)
    StatusBarHeightView mStatusBarHeightView;

    @BindView(R.id.imagePager)
    ViewPager mViewPager;

    ArrayList<String> urlList;
    int index;

    /**
     * Read from "service_banner_display" and 0 when absent; only the value 8 changes behaviour.
     */
    int serviceBannerDisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_web_image_view_activity);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            index = bundle.getInt("index");
            urlList = bundle.getStringArrayList("urlList");

            serviceBannerDisplay = bundle.getInt("service_banner_display", 0);

        }

        initPage();
    }

    void initPage() {
        // An empty list closes the screen before any view is set up.
        if (urlList.size() == 0) {
            finish();
            return;
        }

        mToolbar.setBackgroundResource(R.drawable.toolbar_gradient_bg);

        if (serviceBannerDisplay == 8) {
            setCenterTitle("", true);
        } else {
            // The counter is one-based: index 2 with five URLs shows "3/5".
            setCenterTitle(String.format("%d/%d", index + 1, urlList.size()), true);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            mStatusBarHeightView.setBackgroundResource(R.color.status_bar);
        }

        setupViewPager();
    }


    private void setupViewPager() {
        ImagePreviewPagerAdapter adapter = new ImagePreviewPagerAdapter(this, "");
        adapter.setItems(urlList);
        adapter.setLongPressEnabled(true);
        mViewPager.setAdapter(bindAdapter(adapter, mViewPager));
        // The start page is set before the listener is added, so the title from initPage stays in
        // place for the first page.
        mViewPager.setCurrentItem(index, false);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Every page change rewrites the counter, including in the mode-8 case that
                // started with an empty title.
                setCenterTitle(String.format("%d/%d", i + 1, urlList.size()), true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onItemClick() {
        finish();
    }

    @Override
    public void onItemLongClick() {
        showActionDialog();
    }

    @Override
    public int getDisplayMode() {
        if (serviceBannerDisplay == 8) {
            return 0;
        }


        return super.getDisplayMode();
    }
}
