// Stand-in for the pull-to-refresh library's PullToRefreshBase (no registry here serves the
// part the app uses): holds one refreshable view; a drag past its start or end edge calls the
// OnRefreshListener2 once, until onRefreshComplete(). Drags run along this layout's orientation.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Fires the listener once a drag runs a set distance from where it went down. Unlike the library,
 * it draws no header or footer and has no Mode, so both edges can fire, while the library pulls
 * only from the start by default.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int pullDistance;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private float downPos;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float pos = getOrientation() == HORIZONTAL ? ev.getX() : ev.getY();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPos = pos;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && onRefreshListener != null) {
            if (pos - downPos > pullDistance && isReadyForPullStart()) {
                refreshing = true;
                onRefreshListener.onPullDownToRefresh(this);
            } else if (downPos - pos > pullDistance && isReadyForPullEnd()) {
                refreshing = true;
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
