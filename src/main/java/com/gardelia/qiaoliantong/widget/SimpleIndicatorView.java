/*
 * Shows a centered row of indicator images, one per ViewPager page, with the child at the pager's
 * current index given the selected background. setViewPager registers a page-change listener that
 * moves the highlight and a data-set observer on the adapter. The observer either just moves the
 * highlight or rebuilds every child when the page count changes. Every lookup relies on child
 * index being equal to page index.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.utils.ViewUtils;

public class SimpleIndicatorView extends LinearLayout {
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    private int indicatorSpacing;
    /**
     * Index of the highlighted child, -1 before any selection; kept so the old child can be reset
     * when the page changes.
     */
    private int selectedPosition = -1;

    private ViewPager viewPager;
    /**
     * The adapter the observer was registered on, kept so it can be unregistered even after the
     * pager switches adapters.
     */
    private PagerAdapter registeredAdapter;

    public SimpleIndicatorView(Context context) {
        this(context, null);
    }

    public SimpleIndicatorView(Context context, AttributeSet attr) {
        super(context, attr);
        setGravity(Gravity.CENTER);
        loadAttributes(attr);
    }

    public void loadAttributes(AttributeSet attr) {
        if (attr == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attr, R.styleable.SimpleIndicatorView);
        if (a != null) {
            selectedDrawable = a.getDrawable(2);
            unselectedDrawable = a.getDrawable(1);
            // Spacing defaults to 16 pixels when the attribute is absent.
            indicatorSpacing = a.getDimensionPixelSize(0, 16);
            a.recycle();
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // For the same pager only the indicators are rebuilt; the listeners stay registered and
        // are not added a second time.
        if (this.viewPager == viewPager) {
            rebuildIndicators();
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (registeredAdapter != null) {
            registeredAdapter.unregisterDataSetObserver(getDataSetObserver());
            registeredAdapter = null;
        }
        this.viewPager = viewPager;
        // Without a pager or adapter the old indicators are cleared and no listeners are attached.
        if (this.viewPager == null || this.viewPager.getAdapter() == null) {
            removeAllViews();
            return;
        }

        rebuildIndicators();

        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // Called directly so the highlight matches the pager's current page at once, without
        // waiting for a page change.
        pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        registeredAdapter = this.viewPager.getAdapter();
        registeredAdapter.registerDataSetObserver(getDataSetObserver());

    }

    private void setIndicatorState(View child, boolean isSelected) {
        if (child == null) {
            return;
        }


        ViewUtils.setBackgroundCompat(child, isSelected ? selectedDrawable : unselectedDrawable);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // With an empty adapter there are no children to update.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            if (selectedPosition >= 0) {
                // getChildAt returns null for an index out of range, for example after a rebuild
                // with fewer pages.
                View child = getChildAt(selectedPosition);
                if (child != null) {
                    setIndicatorState(child, false);
                }

            }

            View child = getChildAt(position);
            if (child != null) {
                setIndicatorState(child, true);
            }
            selectedPosition = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshIndicators();
        }

        @Override
        public void onInvalidated() {
            refreshIndicators();
        }
    };

    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    private void refreshIndicators() {
        if (viewPager == null) {
            return;
        }
        // Equal counts mean the existing children still match the pages, so only the highlight is
        // moved; otherwise all children are recreated.
        if (viewPager.getAdapter().getCount() == this.getChildCount()) {
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        } else {
            rebuildIndicators();
        }
    }

    private void rebuildIndicators() {
        this.removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        // Set before the loop so the matching child is created in the selected state.
        selectedPosition = viewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the spacing on each inner side gives a full gap between neighbours and no outer
            // margin; with spacing 16 and three pages the margins are (0,8), (8,8) and (8,0).
            int margin1 = i == 0 ? 0 : indicatorSpacing / 2;
            int margin2 = i == count - 1 ? 0 : indicatorSpacing / 2;
            lp.leftMargin = margin1;
            lp.rightMargin = margin2;
            iv.setLayoutParams(lp);
            setIndicatorState(iv, i == selectedPosition ? true : false);
            this.addView(iv);
        }
    }

}
