/*
 * Binds BindAccountActivity's two account rows by id and wires their clicks to the activity's
 * handlers. Each row is looked up once, cast to ActionKeyValueItemView and also kept in a field,
 * so unbind can detach its listener. Clicks go through DebouncingOnClickListener, which drops
 * rapid repeat taps. unbind nulls the target first, so a second call throws.
 */
package com.gardelia.qiaoliantong.ui.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.widget.combination.ActionKeyValueItemView;

public class BindAccountActivity_ViewBinding implements Unbinder {
    private BindAccountActivity target;

    /**
     * These fields are kept only so unbind can remove the click listeners; the activity's own
     * fields are cleared separately.
     */
    private View bindWeixinClickView;
    private View bindMobileClickView;

    @UiThread
    public BindAccountActivity_ViewBinding(BindAccountActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.bindWexinView, "field 'mBindWeixinView' and method 'bindWexinViewClick'");
        target.mBindWeixinView = Utils.castView(view, R.id.bindWexinView, "field 'mBindWeixinView'", ActionKeyValueItemView.class);
        bindWeixinClickView = view;
        // The listener calls back through target, so the view keeps a reference to the activity
        // until unbind clears the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.bindWexinViewClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.bindMobileView, "field 'mBindMobileView' and method 'changeMobileViewClick'");
        target.mBindMobileView = Utils.castView(view, R.id.bindMobileView, "field 'mBindMobileView'", ActionKeyValueItemView.class);
        bindMobileClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeMobileViewClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BindAccountActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBindWeixinView = null;
        target.mBindMobileView = null;

        // Removing the listeners releases the activity reference captured by the click handlers
        // above.
        bindWeixinClickView.setOnClickListener(null);
        bindWeixinClickView = null;
        bindMobileClickView.setOnClickListener(null);
        bindMobileClickView = null;
    }
}
