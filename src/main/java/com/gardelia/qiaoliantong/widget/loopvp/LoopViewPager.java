/*
 * Advances a ViewPager by itself, through a runnable that moves one page every 4000 ms and then
 * reposts itself. startLoop turns looping on. Pausing removes the pending post and resuming
 * reposts it, and detaching from or attaching to a window does the same, so the timer stops while
 * the view is off screen.
 */
package com.gardelia.qiaoliantong.widget.loopvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that, while looping, turns to the next page every few seconds and back to the
 * first after the last.
 */
public class LoopViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private boolean looping;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, item 2 goes to
                // 0. With fewer than two pages the runnable only waits for the next tick.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLooping() {
        return looping;
    }

    public void startLoop() {
        looping = true;
        resumeLoop();
    }

    public void pauseLoop() {
        removeCallbacks(nextPage);
    }

    public void resumeLoop() {
        // Removing the pending post first keeps at most one of this view's posts pending, so
        // repeated calls do not make the pages turn faster.
        removeCallbacks(nextPage);
        if (looping) {
            postDelayed(nextPage, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        pauseLoop();
        super.onDetachedFromWindow();
    }
}
