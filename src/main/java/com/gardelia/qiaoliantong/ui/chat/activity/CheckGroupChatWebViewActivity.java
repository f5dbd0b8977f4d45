/*
 * Shows a group web page in a WebView with JavaScript enabled. It loads the "url" extra when one
 * is given, and otherwise an address built from the group id and share id. Back presses step
 * through the page history before leaving, and the WebView is destroyed with the activity.
 * onEventMainThread takes a KeyValuePair of chat id and group id and opens ChatActivity for that
 * chat.
 */
package com.gardelia.qiaoliantong.ui.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.event.KeyValuePair;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.WebViewEx;

public class CheckGroupChatWebViewActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebViewEx mWebView;

    String url;
    String groupId;
    int shareId;
    User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qlt_activity_check_group_chat_web_view);

        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, groupId and url stay null and shareId stays 0.
        if (extras != null) {
            groupId = extras.getString("groupId");
            shareId = extras.getInt("shareId");
            url = extras.getString("url");
        }

        loadWebView();

    }

    void loadWebView() {
        setCenterTitle("", true);
        currentUser = Db4oManager.getSession().userManager.loadMe();
        WebSettings settings = mWebView.getSettings();
        // Wide viewport together with overview mode lays the page out at its own declared width,
        // then zooms it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        mWebView.loadUrl(buildUrl());
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first and closes the activity only when no earlier
        // page is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * The key holds the chat id and the value the group id. The local groupId hides the field of
     * the same name.
     */
    public void onEventMainThread(KeyValuePair data) {
        String groupId = data.value;
        String chatId = data.key;

        // A group id that contains "-qr" anywhere after its first character finishes this page.
        // ChatActivity is opened with the chat id in both cases.
        if (groupId.indexOf("-qr") > 0) {
            finish();
        }

        Intent intent = new Intent(CheckGroupChatWebViewActivity.this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other", chatId);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private String buildUrl() {
        // A blank url falls back to groupUrl/groupId?shareid=shareId, e.g. group "g1" with share
        // id 5 gives AppConfig.groupUrl + "/g1?shareid=5".
        if (StringUtils.isBlank(url)) {
            return String.format("%s/%s?shareid=%d", AppConfig.groupUrl, groupId, shareId);
        } else {
            return url;
        }
    }


}
