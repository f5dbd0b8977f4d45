/*
 * Links a horizontally scrolling row of tab views, taken as the first child, to a ViewPager.
 * setViewPager attaches a page listener and gives each existing tab a click handler that opens its
 * page. Scroll events store the left page and the swipe fraction in currentPosition and
 * currentOffset, which onDraw uses to slide an underline between neighbouring tabs. A page
 * selection marks the matching tab selected and smoothly scrolls it to the center.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.DensityUtils;

/**
 * Scrolls its tab row (its one child) with a ViewPager: a tap on the n-th tab opens page n, the
 * tab of the shown page is selected and underlined, and kept in view.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a swipe, position is the left page and positionOffset is the fraction from 0
            // to 1 toward the next page; the redraw lets the underline follow the finger.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A HorizontalScrollView normally skips onDraw when it has no background, so without this
        // call the underline would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(getResources().getColor(R.color.base_red_bg));
        // Converted once, so the underline is 2dp thick at any screen density.
        indicatorHeight = DensityUtils.dpToPx(context, 2);
    }

    private ViewGroup getTabs() {
        return (ViewGroup) getChildAt(0);
    }

    /**
     * Call again after the tabs are rebuilt.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps it from still driving this strip after the pager
        // is switched.
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        pager = viewPager;
        pager.addOnPageChangeListener(pageListener);
        // Only the tabs that exist now get click handlers; tabs added later get none until this
        // method is called again.
        for (int i = 0; i < getTabs().getChildCount(); i++) {
            // Copied into a final local so that each listener keeps its own index.
            final int position = i;
            getTabs().getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        // Starts in step with the pager's current page and no partial offset, because no scroll
        // event arrives until the user swipes.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < getTabs().getChildCount(); i++) {
            getTabs().getChildAt(i).setSelected(i == position);
        }
        View tab = getTabs().getChildAt(position);
        if (tab != null) {
            // Centers the tab: in a strip 400 wide, a tab 100 wide at left 500 scrolls to 500 -
            // (400 - 100) / 2 = 350.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the tab row or the current tab exists, there is nothing to underline.
        View tab = getTabs() == null ? null : getTabs().getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getTabs().getChildAt(currentPosition + 1);
        // Interpolates both edges. For a tab spanning 0 to 100, a next tab spanning 100 to 250 and
        // an offset of 0.4, left becomes 40 and right becomes 160.
        if (next != null && currentOffset > 0) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // The underline fills the bottom indicatorHeight pixels of the view in content
        // coordinates, so it scrolls along with the tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
