// Stand-in for the pull-to-refresh library's PullToRefreshViewPager extra (no registry here
// serves it): a ViewPager pulled sideways, at its first page to the right, at its last page to
// the left.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {
    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new ViewPager(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ViewPager pager = getRefreshableView();
        return pager.getAdapter() != null && pager.getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ViewPager pager = getRefreshableView();
        return pager.getAdapter() != null && pager.getCurrentItem() == pager.getAdapter().getCount() - 1;
    }
}
