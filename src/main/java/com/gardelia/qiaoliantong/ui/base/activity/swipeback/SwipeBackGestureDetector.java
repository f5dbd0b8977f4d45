/*
 * Detects a rightward swipe that starts at the left screen edge. On a fast enough release it
 * either finishes the activity or calls a listener. The host passes every touch event to
 * handleTouchEvent: ACTION_DOWN arms the gesture, each ACTION_MOVE can cancel it, and ACTION_UP
 * checks distance and velocity. A Handler task clears the swiping flag when no event arrives
 * within the tap timeout. A VelocityTracker is obtained lazily and recycled on each reset.
 */
package com.gardelia.qiaoliantong.ui.base.activity.swipeback;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.gardelia.qiaoliantong.utils.KeyboardUtils;

import java.lang.ref.WeakReference;

/**
 * 添加滑动返回的处理
 */
public class SwipeBackGestureDetector {
    /**
     * Width in pixels of the left strip where a down event can start a swipe; defaults to 16dp and
     * can be replaced through setEdgeSize.
     */
    private int edgeSize;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    private float downX;
    private float downY;
    /**
     * Sum of rightward per-event deltas while swiping; it must reach touchSlop before a release
     * can count as a swipe.
     */
    private float horizontalOffset;

    private boolean enabled;
    private boolean swiping;

    private Runnable resetSwipeTask;
    private Handler handler;

    private static final int tapTimeout = ViewConfiguration.getTapTimeout();

    private WeakReference<Activity> activityRef;
    private SwipeListener listener;

    private VelocityTracker velocityTracker;

    public SwipeBackGestureDetector(@NonNull Activity activity, boolean enabled) {
        activity = checkActivity(activity);
        activityRef = new WeakReference<>(activity);

        this.enabled = enabled;

        float density = activity.getResources().getDisplayMetrics().density;
        // 16dp rounded to pixels, e.g. density 3 gives 48.5, which the cast truncates to 48.
        edgeSize = (int)((16 * density) + 0.5f);

        ViewConfiguration vc = ViewConfiguration.get(activity);
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();

        // Binds to the calling thread's Looper, so the detector must be built on a thread that has
        // one, such as the main thread.
        handler = new Handler();
        // Clears swiping when the gesture goes idle. It is posted after any down or move that
        // leaves swiping set, and removed at the start of every event, so a pause longer than the
        // tap timeout drops the swipe.
        resetSwipeTask = () -> {
            swiping = false;
            handler.removeCallbacks(resetSwipeTask);
        };
    }

    public boolean handleTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        handler.removeCallbacks(resetSwipeTask);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float xStartFromEdge = event.getRawX();
                // Uses the raw screen x so the edge test is made against the display edge, not the
                // view that received the event.
                boolean isSwipeable = xStartFromEdge >= 0 && xStartFromEdge <= edgeSize;
                horizontalOffset = 0;
                downX = event.getX();
                downY = event.getY();
                swiping = isSwipeable;

                if (swiping) {
                    handler.postDelayed(resetSwipeTask, tapTimeout);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float currentX = event.getX();
                float currentY = event.getY();
                float x = currentX - downX;
                float y = currentY - downY;
                downX = currentX;
                downY = currentY;

                // if moving way too much vertically
                if (Math.abs(y) - Math.abs(x) > touchSlop) {
                    swiping = false;
                }

                // if moving left
                if (x < -touchSlop) {
                    swiping = false;
                }

                // Only moves of an active swipe return true so the caller can consume them; every
                // other path returns false.
                if (swiping) {
                    horizontalOffset += x;
                    handler.postDelayed(resetSwipeTask, tapTimeout);
                    return true;
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (swiping && horizontalOffset >= touchSlop) {
                    VelocityTracker tracker = velocityTracker;
                    int pointerId = event.getPointerId(0);
                    int maxVelocity = maxFlingVelocity;
                    // Units of 1000 give pixels per second, capped at the system maximum fling
                    // speed.
                    tracker.computeCurrentVelocity(1000, maxVelocity);
                    float xVelocity = tracker.getXVelocity(pointerId);
                    float yVelocity = tracker.getYVelocity(pointerId);
                    // Needs x velocity above the minimum and above the vertical speed. For
                    // example, 900 px/s right with 300 px/s down qualifies (assuming 900 exceeds
                    // the minimum), while 900 right with 1200 down does not.
                    if (xVelocity > minFlingVelocity && xVelocity > Math.abs(yVelocity)) {
                        if (listener == null) {
                            finishActivity();
                            resetState();
                            return true;
                        } else {
                            listener.onSwipe();
                            return false;
                        }
                    }
                }
                resetState();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                resetState();
                break;
            default:
                swiping = false;
                break;
        }
        return false;
    }

    private void finishActivity() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity());
            getActivity().finish();
        }
    }

    private void resetState() {
        swiping = false;
        horizontalOffset = 0;
        downX = 0;
        downY = 0;

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setEdgeSize(@Px int edgeSize) {
        this.edgeSize = edgeSize;
    }

    @Nullable
    private Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    private Activity checkActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity cannot be null");
        }

        return activity;
    }

    public void setSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public interface SwipeListener {
        void onSwipe();
    }
}
