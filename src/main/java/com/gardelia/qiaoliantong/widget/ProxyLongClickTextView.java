/*
 * Wraps any long-click listener so that the view records when a long press has fired. Touch
 * handling then uses that record to consume the up or cancel event that ends the press, so
 * TextView's own release handling does not run for it. Only the wrapper sets the flag, and only
 * onTouchEvent clears it.
 */
package com.gardelia.qiaoliantong.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ProxyLongClickTextView extends TextView {
    /**
     * The caller's listener; the wrapper installed on the superclass delegates to it.
     */
    View.OnLongClickListener longClickListener;
    boolean longPressHandled = false;

    public ProxyLongClickTextView(Context context) {
        super(context);
    }

    public ProxyLongClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProxyLongClickTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        longClickListener = l;
        // A null listener also removes the superclass wrapper, so the flag can no longer be
        // raised.
        if (l == null) {
            super.setOnLongClickListener(null);
            return;
        }
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Set before delegating, so the release is consumed even when the caller's
                // listener returns false.
                longPressHandled = true;
                return longClickListener.onLongClick(v);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        // Swallow the release that ends a long press so no click fires after it
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            if (longPressHandled) {
                // Cleared here so the next gesture's release goes through normal handling.
                longPressHandled = false;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
