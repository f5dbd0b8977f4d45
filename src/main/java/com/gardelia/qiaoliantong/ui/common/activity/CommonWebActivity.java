/*
 * Opens a web page whose URL and title come from the "title" and "url" intent extras, with
 * JavaScript and wide-viewport layout enabled. The extras are read before the layout is set, so
 * both values are ready when the WebView is set up and the title is applied. A loading layout
 * shows the content when a page finishes while the network is up, shows an error on a load error,
 * and reloads the same URL on retry. A blank URL hides the WebView and shows the no-content
 * container instead.
 */
package com.gardelia.qiaoliantong.ui.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.qiaoliantong.utils.NetworkUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.LoadingLayout;
import com.gardelia.qiaoliantong.widget.WebViewEx;

/**
 * 通用汇页Activity
 */
public class CommonWebActivity extends BaseActivity {
    @BindView(R.id.web)
    WebViewEx mWeb;
    @BindView(R.id.loadingLayout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.noContentContainer)
    RelativeLayout mNoContentContainer;
    String title;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the views exist; the extras bundle is used without a null check.
        readIntent();
        setContentView(R.layout.activity_common_web);
        ButterKnife.bind(this);
        initWebView();
        setCenterTitle(title, true);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        mWeb.destroy();
        super.onDestroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras.containsKey("title")) {
            title = extras.getString("title");
        }
        if (extras.containsKey("url")) {
            url = extras.getString("url");
            LogUtils.debug(url);
        }
    }

    private void initWebView() {
        WebSettings settings = mWeb.getSettings();
        // Wide-viewport plus overview mode makes pages scale to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        mWeb.loadUrl(url);
        // Visibility depends only on whether the URL is blank, not on whether the load succeeds.
        updateContentVisibility(url);
        initListeners();
    }

    private void initListeners() {
        mWeb.setOnLoadListener(new WebViewEx.LoadListener() {
            @Override
            public void onPageStarted(String url) {

            }

            @Override
            public void onPageFinished(String url) {
                // Content is revealed only when the network is up; otherwise the loading layout
                // keeps its current state.
                if (NetworkUtils.isNetworkAvailable()) {
                    mLoadingLayout.showContent();
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void onReceivedError(String description) {
                mLoadingLayout.showError();
            }
        });
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry does nothing while the network is unavailable.
                if (NetworkUtils.isNetworkAvailable()) {
                    mWeb.loadUrl(url);
                }
            }
        });
    }

    private void updateContentVisibility(String url) {
        if (!StringUtils.isBlank(url)) {
            mWeb.setVisibility(View.VISIBLE);
            mNoContentContainer.setVisibility(View.GONE);
        } else {
            mWeb.setVisibility(View.GONE);
            mNoContentContainer.setVisibility(View.VISIBLE);
        }
    }
}
