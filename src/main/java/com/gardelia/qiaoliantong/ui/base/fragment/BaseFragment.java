/*
 * Base for the app's fragments: the first onCreateView builds a FrameLayout root and calls
 * onCreateContent once, where subclasses fill it through setContentView, and later calls return
 * that same root. While resumed the fragment is an EventBus subscriber, and receivers added with
 * registerReceiver live until onDestroy. The helper methods act on the host, which must be a
 * BaseActivity.
 */
package com.gardelia.qiaoliantong.ui.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gardelia.qiaoliantong.bll.entitymanager.ConfigManager;
import com.gardelia.qiaoliantong.bll.entitymanager.LoginManager;
import com.gardelia.qiaoliantong.event.BaseMarker;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.trello.rxlifecycle.components.support.RxFragment;

import de.greenrobot.event.EventBus;

/**
 * The fragments' content sits in contentContainer, built once by onCreateContent and kept while
 * the fragment lives, so a view created again reuses it (viewReused). Like BaseActivity it is on
 * the EventBus while resumed and takes broadcasts through registerReceiver / onReceive.
 */
public class BaseFragment extends RxFragment {
    protected LayoutInflater inflater;
    protected View rootView;
    protected ViewGroup contentContainer;
    protected View contentView;
    protected boolean viewCreated;
    protected boolean viewReused;
    protected EventBus bus = EventBus.getDefault();
    private BroadcastReceiver receiver;
    private Context receiverContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // rootView lasts as long as the fragment object, so only the first call builds content,
        // and subclasses can check viewReused to skip setup.
        viewReused = rootView != null;
        if (viewReused) {
            // A view may have only one parent and the old container can still hold it, so it is
            // detached before being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            contentContainer = new FrameLayout(getActivity());
            rootView = contentContainer;
            onCreateContent(savedInstanceState);
        }
        return rootView;
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutId) {
        contentContainer.removeAllViews();
        // Inflated against the container so its layout params apply, but attached by hand after
        // the old content is cleared, leaving exactly one child.
        contentView = inflater.inflate(layoutId, contentContainer, false);
        contentContainer.addView(contentView);
    }

    public View findContentViewById(int id) {
        return contentContainer.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard stops a second onResume without a pause from registering twice, which EventBus
        // rejects.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Unregistered from the same context it was registered with, the one captured on the
            // first registerReceiver call.
            receiverContext.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Gives every subclass at least one event method, which EventBus 2 needs before it will
     * register a subscriber; subclasses override it to react to markers.
     */
    public void onEventMainThread(BaseMarker marker) {
    }

    /**
     * Broadcasts with these actions reach onReceive until the fragment is destroyed.
     */
    protected void registerReceiver(String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // One receiver object serves every call; each call registers it again with the new filter,
        // and all matching intents go to onReceive.
        if (receiver == null) {
            receiverContext = getActivity();
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragment.this.onReceive(context, intent);
                }
            };
        }
        receiverContext.registerReceiver(receiver, filter);
    }

    protected void onReceive(Context context, Intent intent) {
    }

    public void startActivityAnimated(Intent intent) {
        // The host must be a BaseActivity or the cast fails; the slide animation is started right
        // after startActivity.
        startActivity(intent);
        ((BaseActivity) getActivity()).startSlideAnimation();
    }

    public void startProgress(int resId) {
        ((BaseActivity) getActivity()).startProgressBar(resId);
    }

    public void stopProgress() {
        ((BaseActivity) getActivity()).closeProgressBar();
    }

    /**
     * Logged in: onAutoLoginChecked runs at once; otherwise the sign-in screen opens for
     * requestCode.
     */
    protected void checkLoginAndRun(boolean showLoginUI, int loginTarget, int requestCode) {
        if (ConfigManager.getInstance().checkIsAutoLogin()) {
            onAutoLoginChecked(true, requestCode);
        } else {
            LoginManager.showLoginRequestUI(getActivity(), loginTarget, requestCode);
        }
    }

    protected void onAutoLoginChecked(boolean isLogin, int returnState) {
    }
}
