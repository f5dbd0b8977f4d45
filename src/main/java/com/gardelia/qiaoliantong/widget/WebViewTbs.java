/*
 * Extends the SDK WebView so that each load through it carries two extra headers and, for the base
 * URL's host only, the HTTP client's session cookie. It also draws a thin progress bar and exposes
 * a JavaScript bridge named myAdrJs. After each page finishes, an injected script reports the
 * page's http images, its description and share-image meta tags and an org-home link back through
 * the bridge. Tapping a listed image opens the native image viewer at that image. Link taps are
 * routed by shouldOverrideUrlLoading. Load results go to an optional LoadUrlListener, and
 * topic-page calls from script go to an optional TopicDynamicListener.
 */
package com.gardelia.qiaoliantong.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.share.ShareHelper;
import com.gardelia.qiaoliantong.bll.share.WebViewShareImpl;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.WebImageViewActivity;
import com.gardelia.qiaoliantong.ui.org.activity.OrganizationHomeActivity;
import com.gardelia.qiaoliantong.utils.ActivityUtils;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.nuts.util.NumberUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.utils.ThreadUtils2;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WebViewTbs extends WebView {

    private static final String TAG = "WebViewTbs";
    /**
     * Image URLs reported by the injected script for the current page, in img tag order, which
     * openImage uses for the viewer index. It is filled by bridge calls and cleared and copied
     * elsewhere, so every access takes the list's own lock.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * When true, openImage returns at once, so taps on page images do nothing while images are
     * still collected.
     */
    private boolean imageOpenDisabled;
    private LoadUrlListener loadUrlListener;
    /**
     * Last http or https URL that finished loading. openImage and the share call test it by
     * substring and prefix to choose their behaviour.
     */
    private String currentUrl;
    /**
     * Set by onReceivedError and reset by onPageStarted. While it is true, reaching 100% progress
     * does not report onLoadFinished.
     */
    private boolean pageLoadError;
    private TopicDynamicListener topicDynamicListener;
    /**
     * Content of the page's share-img-url meta tag, written by the injected script and empty when
     * no tag matched.
     */
    private String shareImageUrl;
    /**
     * Content of the page's description meta tag, written by the injected script and empty when no
     * tag matched.
     */
    private String currentMetaDesc;

    /**
     * Both constructors read the WebViewEx styleable and pass it to initAttributes, which reads it
     * and then recycles it.
     */
    public WebViewTbs(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.WebViewEx);
        initAttributes(a);
    }

    public WebViewTbs(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.WebViewEx);
        initAttributes(a);
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getCurrentMetaDesc() {
        return currentMetaDesc;
    }

    @Override
    public void loadUrl(String url) {
        // The cookie is set before the request starts, so the first request already carries the
        // session. syncCookies does nothing for other hosts or schemes.
        syncCookies(getContext(), url);

        Map<String, String> headers = new HashMap<>();
        headers.put("X_Platform", "1");

        // The app's version name goes out as the version header. Links followed inside the page
        // also come through here, because shouldOverrideUrlLoading reloads them with view.loadUrl.
        String versionName = PackageUtils.getVersionName();

        headers.put("version", versionName);
        super.loadUrl(url, headers);
    }

    private void initAttributes(TypedArray a) {
        // Index 0 of the styleable is the progress flag and defaults to true.
        boolean progressEnabled = a.getBoolean(0, true);
        // The bar is always built, so ChromeClient can drive it without a null check, but it is
        // only added as a child when the flag is on.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.progress_bar_drawable);
        progressBar.setProgressDrawable(drawable);
        // -1 is MATCH_PARENT, so the bar spans the full width and is 2dp tall.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, DensityUtils.dpToPx(getContext(), 2));
        progressBar.setLayoutParams(params);
        if (progressEnabled) {
            addView(progressBar);
        }

        setWebSetting();
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new PageClient());

        // Any download link is handed to the system as an ACTION_VIEW intent for its URL. If no
        // app accepts the intent, the exception is logged and nothing is downloaded.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    WebViewTbs.this.getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }
        });

        // Recycled only after its one value has been read. The TypedArray must not be read after
        // this.
        a.recycle();

        addJsBridge();
    }

    private void addJsBridge() {
        // The name myAdrJs must match the window.myAdrJs calls built in injectPageScript.
        addJavascriptInterface(new JsInterface(), "myAdrJs");
    }

    private void injectPageScript() {
        // The lock is held only for the clear, because the script's addImage calls take the same
        // lock as they refill the list.
        synchronized (imageUrls) {
            imageUrls.clear();
        }
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("(function(){");
        sBuilder.append("var objs = document.getElementsByTagName(\"img\"); ");
        sBuilder.append("for(var i=0;i<objs.length;i++) ");
        sBuilder
                .append(" { var tempsrc = objs[i].src;  var click = objs[i].getAttribute('click'); ");

        // Images marked click=1 are skipped and get neither a list entry nor a click handler.
        sBuilder.append(" if(click == 1)");
        sBuilder.append("{continue;} ");
        // Only src values whose first four letters are http in any case are kept, which includes
        // https. data: URIs and other schemes are left out.
        sBuilder.append("   if(");
        sBuilder.append("tempsrc !=undefined && ");
        sBuilder.append("tempsrc.length >=4 && ");
        sBuilder.append("tempsrc.substr(0,4).toLowerCase() == 'http')");
        // 这里定义JS调用Android的代码
        sBuilder.append("      {      window.myAdrJs.addImage(tempsrc); ");
        sBuilder
                .append("      objs[i].onclick=function()          {          window.myAdrJs.openImage(this.src);           }        }");
        sBuilder.append("}");

        // Sends the content of the first meta tag named description to getDescMeta, or an empty
        // string if no tag matches.
        sBuilder.append("var descMeta = '';");
        sBuilder.append("var metas = document.getElementsByTagName('meta');  for (var i=0; i<metas.length; i++) {");
        sBuilder.append("     if (metas[i].getAttribute(\"name\") == \"description\") {");
        sBuilder.append("         descMeta =  metas[i].getAttribute(\"content\");");
        sBuilder.append("         break;");
        sBuilder.append("      }");
        sBuilder.append("} window.myAdrJs.getDescMeta(descMeta);");

        // Repeats the search over the same metas list for a tag named share-img-url and reports
        // the result through getImageUrl.
        sBuilder.append("var imageUrl = '';");
        sBuilder.append("for (var i=0; i<metas.length; i++) {");
        sBuilder.append("     if (metas[i].getAttribute(\"name\") == \"share-img-url\") {");
        sBuilder.append("         imageUrl =  metas[i].getAttribute(\"content\");");
        sBuilder.append("         break;");
        sBuilder.append("      }");
        sBuilder.append("} window.myAdrJs.getImageUrl(imageUrl);");

        // A click on the element with id org_home is kept from navigating. Its data-id is sent to
        // orgUserIdFromJs instead.
        sBuilder.append("var org_home_link = document.getElementById(\"org_home\");");
        sBuilder.append("org_home_link.addEventListener(\"click\", function(e) {");
        sBuilder.append("e.stopPropagation();");
        sBuilder.append("e.preventDefault();");
        sBuilder.append("var id = org_home_link.getAttribute('data-id');");
        sBuilder.append("window.myAdrJs.orgUserIdFromJs(id); ");
        sBuilder.append(" });");

        sBuilder.append("})()");
        // A javascript: URL goes through the overridden loadUrl. It gets the headers, but
        // syncCookies skips it because it is not http.
        loadUrl("javascript:" + sBuilder.toString());

    }

    public void syncCookies(Context context, String url) {
        // The session cookie goes only to the app's own server, never to a linked site.
        if (url == null || (!url.toLowerCase().startsWith("http:") && !url.toLowerCase().startsWith("https:"))
                || !Uri.parse(AppConfig.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            return;
        }
        // createInstance has to run before getInstance on the sync manager. Existing session
        // cookies are then dropped, so the store ends up with the client's cookie rather than a
        // stale one.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();

        cookieManager.setCookie(url, com.zhy.http.okhttp.OkHttpUtils.getInstance().getCookie());
        // Runs last, after the cookie has been set, so the written store includes it.
        CookieSyncManager.getInstance().sync();
    }

    public void setWebSetting() {
        WebSettings webSettings = getSettings();
        // JavaScript has to be on for the injected script and the bridge to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // The agent is first set to a fixed marker. The string read back is then extended with a
        // space and the HTTP client's user agent.
        webSettings.setUserAgent("OccalNative");
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + com.zhy.http.okhttp.OkHttpUtils.getInstance().getUserAgent());
        // Mixed content mode exists only from API 21. Compatibility mode lets some http content
        // load inside https pages.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void setOnWebViewLoadUrlListener(LoadUrlListener loadUrlListener) {
        this.loadUrlListener = loadUrlListener;
    }

    public void setOnTopicDynamicListener(TopicDynamicListener listener) {
        this.topicDynamicListener = listener;
    }

    /**
     * Lets a screen turn off the native image viewer for this view.
     */
    public void setImageOpenDisabled(boolean disabled) {
        imageOpenDisabled = disabled;
    }

    /**
     * Drives the progress bar from load progress and treats 100 as the end of a load.
     */
    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. onLoadFinished fires only if no error has been seen since
            // onPageStarted.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
                if (loadUrlListener != null && !pageLoadError) {
                    loadUrlListener.onLoadFinished();
                }
            } else {
                // Below 100 the bar is shown again if an earlier load hid it, so each new load
                // restarts the visible progress.
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtils.debug("title====" + title);
        }
    }

    /**
     * Tracks load errors, records the current URL, injects the page script and decides where
     * tapped links go.
     */
    private class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Cleared at each start so that an error from a previous page does not hold back
            // onLoadFinished for this one.
            pageLoadError = false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Other schemes leave currentUrl at the last http or https page.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                currentUrl = url;
            }
            // Injection runs on every finish, so the image list and meta values are rebuilt for
            // each finished page.
            injectPageScript();
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.contains("/m/user")) {
                    return true;
                }
                syncCookies(getContext(), url);
                view.loadUrl(url);
                return true;
            } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
                return true;
            } else {
                // Any other scheme is consumed without loading anything.
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setMessage("SSL证书失效");
            dialogBuilder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            dialogBuilder.create().show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before the listener is told, so the later 100% progress does not
            // also report success.
            pageLoadError = true;
            if (loadUrlListener != null) {
                loadUrlListener.onLoadFailed();
            }
        }

    }


    /**
     * Each annotated method can be called from page script as a method of window.myAdrJs.
     */
    public class JsInterface {
        @android.webkit.JavascriptInterface
        public void addImage(String url) {
            // Takes the list lock because injectPageScript clears the list and openImage filters
            // and copies it.
            synchronized (imageUrls) {
                imageUrls.add(url);
            }
            LogUtils.info("add url " + url);
        }

        @android.webkit.JavascriptInterface
        public void getDescMeta(String description) {
            // getCurrentMetaDesc returns the last value sent here.
            currentMetaDesc = description;
        }

        @android.webkit.JavascriptInterface
        public void getImageUrl(String imageUrl) {
            shareImageUrl = imageUrl;
        }

        /**
         * Opens the native viewer on the collected image list, starting at the tapped image's
         * position.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String url) {
            if (imageOpenDisabled) {
                return;
            }
            //个人主页不开启图片浏览功能
            if (currentUrl != null && currentUrl.contains("/m/user/")) {
                return;
            }
            // On /pub/oa/news/ pages, a tap on an image whose URL contains the base URL does
            // nothing. All such images are also removed from the list, so the viewer pages through
            // outside images only.
            if (currentUrl != null && currentUrl.contains("/pub/oa/news/")) {
                if (url.contains(AppConfig.BASE_URL)) {
                    return;
                }
                synchronized (imageUrls) {
                    ArrayList<String> tempList = new ArrayList<>();
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (!imageUrls.get(i).contains(AppConfig.BASE_URL)) {
                            tempList.add(imageUrls.get(i));
                        }
                    }
                    imageUrls.clear();
                    imageUrls.addAll(tempList);
                }
            }
            // The page thread may change the list, so a copy is shown.
            ArrayList<String> urls;
            synchronized (imageUrls) {
                urls = new ArrayList<>(imageUrls);
            }
            if (!urls.isEmpty()) {
                // The index falls back to 0 when the tapped URL is not in the copy. An empty list
                // opens nothing.
                int index = urls.indexOf(url);
                if (index == -1) {
                    index = 0;
                }
                Intent intent = new Intent(getContext(), WebImageViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putStringArrayList("urlList", urls);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                // The slide transition runs only when the view's context is a BaseActivity.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startSlideAnimation();
                }
            }

        }

        @android.webkit.JavascriptInterface
        public void orgUserIdFromJs(String id) {
            // The id is parsed by parseIntOrDefault with 0 as the default and sent to
            // OrganizationHomeActivity as user_id.
            LogUtils.info(">>>>> id==" + id);
            Intent intent = new Intent(getContext(), OrganizationHomeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("user_id", NumberUtils.parseIntOrDefault(id, 0));
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void jscallNativeToShare(String type) {
            // Runs through ThreadUtils2.execute. The second WebViewShareImpl argument is true only
            // when currentUrl starts with the base URL plus /mvoice_h5/newslist.html.
            ThreadUtils2.execute(new Runnable() {
                @Override
                public void run() {
                    WebViewShareImpl share;
                    if (!StringUtils.isEmpty(currentUrl) && currentUrl.startsWith(AppConfig.BASE_URL + "/mvoice_h5/newslist.html")) {
                        share = new WebViewShareImpl(WebViewTbs.this, true);
                    } else {
                        share = new WebViewShareImpl(WebViewTbs.this, false);
                    }
                    Activity activity = ActivityUtils.getActivity(getContext());
                    // Types 1, 2 and 3 select WEIXIN, WEIXIN_CIRCLE and SINA. Any other type
                    // shares nothing.
                    switch (type) {
                        case "1":
                            ShareHelper.share(activity, share, SHARE_MEDIA.WEIXIN);
                            break;
                        case "2":
                            ShareHelper.share(activity, share, SHARE_MEDIA.WEIXIN_CIRCLE);
                            break;
                        case "3":
                            ShareHelper.share(activity, share, SHARE_MEDIA.SINA);
                            break;
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void jscallNativeToNewsDetail(String url, String newsId) {
            // Nothing happens when no TopicDynamicListener is set, and the same holds for the
            // other topic calls below.
            if (topicDynamicListener != null) {
                topicDynamicListener.onNewsOpen(url, newsId);
            }
        }

        /**
         * Script passes newsId first here, but the listener still receives url first, as in
         * jscallNativeToNewsDetail.
         */
        @android.webkit.JavascriptInterface
        public void jumpTotopicNews(String newsId, String url) {
            if (topicDynamicListener != null) {
                topicDynamicListener.onNewsOpen(url, newsId);
            }
        }

        @android.webkit.JavascriptInterface
        public void jscallTopicProjectBack() {
            if (topicDynamicListener != null) {
                topicDynamicListener.onTopicBack();
            }
        }

        @android.webkit.JavascriptInterface
        public void jscallTopicProjectShare() {
            if (topicDynamicListener != null) {
                topicDynamicListener.onTopicShare();
            }
        }

    }

    /**
     * onLoadFailed comes from onReceivedError. onLoadFinished comes from reaching 100% progress
     * with no error since the page started.
     */
    public interface LoadUrlListener {
        void onLoadFinished();

        void onLoadFailed();
    }

    /**
     * Receives topic-page actions from script: opening a news item, going back and sharing.
     */
    public interface TopicDynamicListener {
        void onNewsOpen(String url, String newsId);

        void onTopicBack();

        void onTopicShare();
    }

}
