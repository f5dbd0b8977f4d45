package com.gardelia.qiaoliantong.widget.loopvp;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

/**
 * A LoopViewPager that starts sliding by itself as soon as it has an adapter.
 */
public class LoopSlidingViewPager extends LoopViewPager {

    public LoopSlidingViewPager(Context context) {
        super(context);
    }

    public LoopSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        startLoop();
    }
}
