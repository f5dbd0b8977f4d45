package com.gardelia.qiaoliantong.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.ActivityUtils;
import com.gardelia.qiaoliantong.widget.SimpleIndicatorView;

/**
 * The intro pages shown on the first start of a version; a tap on the last page records the
 * version and opens the home screen.
 */
public class IntroActivity extends BaseActivity {
    private static final int[] PAGES = {R.drawable.intro_page1, R.drawable.intro_page2, R.drawable.intro_page3};

    @BindView(R.id.introVp)
    ViewPager mIntroVp;
    @BindView(R.id.introSindicator)
    SimpleIndicatorView mIntroSindicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.initWindow(this);
        setContentView(R.layout.qlt_activity_intro);
        ButterKnife.bind(this);
        mIntroVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(IntroActivity.this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                if (position == PAGES.length - 1) {
                    page.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enterHome();
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mIntroSindicator.setViewPager(mIntroVp);
    }

    private void enterHome() {
        // Without this the intro would show again on every start.
        ConfigManager.getInstance().updateVersionCode();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        startFadeAnimation();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
