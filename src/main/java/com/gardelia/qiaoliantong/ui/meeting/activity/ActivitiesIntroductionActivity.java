/*
 * Shows a meeting activity's introduction page in a web view, with a share menu item. The activity
 * id arrives in the "other" extra; loadData looks up the matching MeetingAct and, when the network
 * is up, loads its show URL relative to AppConfig.apiBaseUrl. The loading layout switches between
 * content and error as the page loads or fails, and its retry button reloads only when the network
 * is available. The share item is visible only for a meeting whose status is 1, and it stays
 * disabled until the page has finished loading.
 */
package com.gardelia.qiaoliantong.ui.meeting.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.entitymanager.MeetingActManager;
import com.gardelia.qiaoliantong.entity.MeetingAct;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.WebViewTbs;

public class ActivitiesIntroductionActivity extends BaseActivity {

    String shareUrl;
    String actId;
    @BindView(R.id.web)
    WebViewTbs mWeb;
    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;
    MenuItem shareItem;
    boolean shareEnabled;
    MeetingActManager meetingActManager;
    MeetingAct meeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qlt_activity_news_details);
        ButterKnife.bind(this);
        initView();
    }

    void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // actId stays null without extras; loadFirst and the URL below then receive null.
            actId = bundle.getString("other");
        }
        setCenterTitle(R.string.activities_introduction_title, true);
        loadData();
        bindListeners();
    }

    void loadData() {
        // Content is shown up front; the error state replaces it only if the lookup, the network
        // check or the page load fails.
        mLoadingLayout.showContent();
        mWeb.setImageOpenDisabled(true);

        meetingActManager = new MeetingActManager();
        shareUrl = String.format("%s%s%s", AppConfig.apiBaseUrl, "/m/share/meeting/act/", actId);

        // A null result means no cached meeting for this id, which loadWebPage turns into the
        // error state.
        meeting = meetingActManager.loadFirst(actId);

        if (NetworkUtils.isNetworkAvailable()) {
            loadWebPage();
        } else {
            mLoadingLayout.showError();
        }
    }

    /**
     * Shared by the first load and by retry, so a missing meeting shows the error both times.
     */
    private void loadWebPage() {
        if (meeting != null) {
            mWeb.loadUrl(AppConfig.apiBaseUrl + meeting.getShowUrl());
        } else {
            mLoadingLayout.showError();
        }
    }

    private void bindListeners() {
        mWeb.setOnWebViewLoadUrlListener(new WebViewTbs.LoadUrlListener() {
            @Override
            public void onLoadFinished() {
                // Share becomes usable only after a successful load.
                setShareEnabled(true);
                mLoadingLayout.showContent();
            }

            @Override
            public void onLoadFailed() {
                mLoadingLayout.showError();
            }
        });

        // When still offline the retry does nothing and the error view remains.
        mLoadingLayout.setOnRetryClickListener(v -> {
            if (NetworkUtils.isNetworkAvailable()) {
                loadWebPage();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.qlt_share_menu, menu);
        if (menu != null) {
            shareItem = menu.getItem(0);
            if (shareItem != null) {
                // Stays disabled until the page has loaded, even when the menu is built afterwards.
                shareItem.setEnabled(shareEnabled);
                if (meeting != null && meeting.getStatus() == 1) {
                    shareItem.setVisible(true);
                } else {
                    shareItem.setVisible(false);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.moreMenu:
                // Passes the loaded meeting, which may be null when no meeting was found.
                doShare(894, 2, meeting);
                break;
        }
        // Every selected item counts as handled, including ones other than moreMenu.
        return true;
    }

    private void setShareEnabled(boolean enabled) {
        shareEnabled = enabled;
        // Guards calls made before the menu exists, such as a page that finishes loading first.
        if (shareItem == null) {
            return;
        }
        shareItem.setEnabled(enabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view after the base class has finished its own teardown.
        mWeb.destroy();
    }
}
