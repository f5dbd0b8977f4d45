/*
 * Extends the platform WebView with a thin progress bar, app request headers and cookies, and a
 * JavaScript bridge named myAdrJs. When a page finishes loading, a script is injected unless
 * disabled. It collects http(s) image sources, makes them clickable and reports the description
 * and share-image meta values and the first descDiv's HTML back through the bridge. Bridge calls
 * fill shared state (image list, meta values) that the getters and the image viewer read. Link
 * clicks are routed by scheme: web links reload here with cookies, mail and phone links go to
 * other apps, and the SDK scheme opens a user profile, from the local database or the remote API.
 */
package com.gardelia.qiaoliantong.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.AppResources;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.data.remote.api.RemoteSyncApi;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.ui.base.activity.BaseActivity;
import com.gardelia.qiaoliantong.ui.common.activity.WebImageViewActivity;
import com.gardelia.qiaoliantong.ui.friend.activity.UserProfileActivity;
import com.gardelia.qiaoliantong.ui.oa.activity.OaUserProfileActivity;
import com.gardelia.qiaoliantong.utils.DensityUtils;
import com.gardelia.qiaoliantong.utils.LogUtils;
import com.gardelia.nuts.util.NumberUtils;
import com.gardelia.qiaoliantong.utils.PackageUtils;
import com.gardelia.qiaoliantong.utils.ToastUtils;
import com.gardelia.qiaoliantong.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class WebViewEx extends WebView {
    private static final String TAG = "WebViewEx";
    private boolean showProgressBar;
    private ProgressBar progressBar;
    // Written by bridge calls, which run on a thread other than the UI thread, so every access
    // below locks on this list.
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private LoadListener loadListener;
    private Subscription userSubscription;
    // Despite its name, true turns injection off: onPageFinished only injects when this is false.
    private boolean injectionEnabled;
    // Last http(s) URL that finished loading; openImage uses it to pick per-page rules.
    private String pageUrl;
    private String metaDesc;
    private String shareImageUrl;
    private DivDescListener divDescListener;

    // Both constructors read the custom styleable and hand it to initAttributes, which also
    // recycles it.
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.WebViewEx);
        initAttributes(a);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.WebViewEx);
        initAttributes(a);
    }

    // Must be set before a page finishes to affect that page.
    public void setIsInjectionJS(boolean injectionEnabled) {
        this.injectionEnabled = injectionEnabled;
    }

    public String getCurrentMetaDesc() {
        return metaDesc;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    // Returns the live list the bridge clears and fills, not a snapshot, so its contents change on
    // every page load.
    public List<String> getImageUrlList() {
        return imageUrls;
    }

    public void setOnLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setOnDivDescListener(DivDescListener divDescListener) {
        this.divDescListener = divDescListener;
    }

    @Override
    public void loadUrl(String url) {
        setCookies(getContext(), url);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X_Platform", "1");
        headers.put("version", PackageUtils.getVersionName());
        super.loadUrl(url, headers);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView lays out children with AbsoluteLayout params, so moving the bar to the scroll
        // offset (l, t) keeps it pinned at the top of the visible area instead of scrolling away
        // with the content.
        AbsoluteLayout.LayoutParams layoutParams = (LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void initAttributes(TypedArray a) {
        // Index 0 of the styleable is the show-progress flag, defaulting to true; the bar is still
        // created and positioned when hidden, so the scroll and progress callbacks never meet a
        // null.
        showProgressBar = a.getBoolean(0, true);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.progress_bar_drawable);
        progressBar.setProgressDrawable(drawable);
        // Full width and 2 dp tall at position (0, 0).
        progressBar.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(),
                2.0F), 0, 0));
        if (showProgressBar) {
            addView(progressBar);
        }
        setWebSetting();
        setWebChromeClient(new ChromeClient());
        setWebViewClient(new WebClient());
        // Downloads are passed to whatever app handles the URL; if none exists the failure is only
        // logged.
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }
        });
        // Recycled only after all values are read; reading the array after this is not allowed.
        a.recycle();
        addJavascriptBridge();
    }

    private void addJavascriptBridge() {
        // The name must match window.myAdrJs in the injected script, or every bridge call in it
        // fails.
        addJavascriptInterface(new JsInterface(), "myAdrJs");
    }

    // 注入js函数
    private void injectPageScript() {
        // Cleared first so each finished page starts a fresh list and images from the previous
        // page are never offered in the viewer.
        synchronized (imageUrls) {
            imageUrls.clear();
        }
        LogUtils.debug("findImage");
        // The script runs in order: images, description meta, share image, then descDiv. The
        // 'http' prefix test matches both http and https sources. If the page has no descDiv
        // element, the final step throws in the page and getDivDesc is not called, but the earlier
        // reports have already been sent.
        loadUrl(

                "javascript:(function(){" +
                        // 循环遍历收集图片
                        "var objs = document.getElementsByTagName(\"img\"); " +
                        "for(var i=0;i<objs.length;i++) " +
                        " { " +
                        "  var tempsrc = objs[i].src;  " +
                        "  if(tempsrc !=undefined && tempsrc.length >=4 && tempsrc.substr(0,4).toLowerCase() == 'http')"
                        +
                        "    {" +
                        "  window.myAdrJs.addImage(tempsrc);" +
                        "     objs[i].onclick=function()" +
                        "        {" +
                        "        window.myAdrJs.openImage(this.src);" +
                        "         }" +
                        "      }}" +

                        // 获取description meta信息
                        "var descMeta = '';" +
                        "var metas = document.getElementsByTagName('meta');" +
                        "  for (var i=0; i<metas.length; i++) {" +
                        "     if (metas[i].getAttribute(\"name\") == \"description\") {" +
                        "         descMeta =  metas[i].getAttribute(\"content\");" +
                        "         break;" +
                        "      }" +
                        "} " +
                        " window.myAdrJs.getDescMeta(descMeta);" +

                        // 获取要分享的图片
                        "var imageUrl = '';" +
                        "for (var i=0; i<metas.length; i++) {" +
                        "     if (metas[i].getAttribute(\"name\") == \"share-img-url\") {" +
                        "         imageUrl =  metas[i].getAttribute(\"content\");" +
                        "         break;" +
                        "      }" +
                        "} " +
                        " window.myAdrJs.getImageUrl(imageUrl);" +

                        // 获取div里面的描述信息
                        "var div = document.getElementsByClassName('descDiv')[0].innerHTML;" +
                        "window.myAdrJs.getDivDesc(div);" +

                        "})()");
    }

    @SuppressWarnings("deprecation")
    public void setCookies(Context context, String url) {
        // The session cookie goes only to the app's own server, never to a linked site.
        if (url == null || !(url.toLowerCase().startsWith("http:") || url.toLowerCase().startsWith("https:"))
                || !Uri.parse(AppConfig.BASE_URL).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            return;
        }
        // createInstance must run before CookieSyncManager.getInstance, which is called below to
        // sync.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are removed first so the cookie from the HTTP client replaces any
        // earlier login session.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, com.zhy.http.okhttp.OkHttpUtils.getInstance().getCookie());
        CookieSyncManager.getInstance().sync();
    }

    @SuppressWarnings("deprecation")
    public void setWebSetting() {
        // JavaScript must be on for the injected script and bridge to run.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setLoadWithOverviewMode(true);
        // Sends the same user agent as the app's HTTP client, so the server sees one client for
        // both.
        getSettings().setUserAgentString(com.zhy.http.okhttp.OkHttpUtils.getInstance().getUserAgent());
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // behaviour.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    // Each method is called from page script, not from Java code in this class.
    public class JsInterface {

        @JavascriptInterface
        public void addImage(String img) {
            synchronized (imageUrls) {
                imageUrls.add(img);
            }
            LogUtils.info("add url " + img);
        }

        @JavascriptInterface
        public void openImage(String img) {

            // On user profile pages, taps on images are ignored.
            if (pageUrl != null && pageUrl.contains("/m/user/")) {// 用户资料页面,禁止浏览图片
                return;
            }

            if (pageUrl != null && pageUrl.contains("/pub/oa/news/")) {// oa消息列表

                // A marked image is never opened, and on these pages all marked images are also
                // removed from the shared list for good.
                if (img.contains(AppConfig.EXCLUDED_IMAGE_MARK)) { // 带此标记的图片不浏览
                    return;
                }

                synchronized (imageUrls) {
                    List<String> tempList = new ArrayList<String>();
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (!imageUrls.get(i).contains(AppConfig.EXCLUDED_IMAGE_MARK)) {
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
                urls = new ArrayList<String>(imageUrls);
            }
            if (!urls.isEmpty()) {
                // A tapped image missing from the list falls back to the first one; for example,
                // with urls [a, b] and img c, the viewer opens at index 0 showing a. An empty list
                // opens nothing.
                int index = urls.indexOf(img);
                if (index == -1) {
                    index = 0;
                }
                Intent intent = new Intent(getContext(), WebImageViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putStringArrayList("urlList", urls);
                intent.putExtras(bundle);
                getContext().startActivity(intent);
                // The slide transition only applies when the host is a BaseActivity.
                if (getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).startSlideAnimation();
                }
            }
        }

        @JavascriptInterface
        public void getDescMeta(String metaDesc) {
            WebViewEx.this.metaDesc = metaDesc;
        }

        @JavascriptInterface
        public void getImageUrl(String imageUrl) {
            WebViewEx.this.shareImageUrl = imageUrl;
        }

        @JavascriptInterface
        public void getDivDesc(String div) {
            // The listener is optional; with none set, the div HTML is dropped.
            if (!ValidationUtils.isEmptyObject(divDescListener)) {
                divDescListener.onDivDesc(div);
            }
        }
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (loadListener != null) {
                loadListener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Non-web pages (for example about:blank) do not replace pageUrl, so the image rules
            // stay keyed to the last real page.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                pageUrl = url;
            }
            // Injection runs before the listener hears of the finish, so listeners that read the
            // meta values may still see the previous page's values; the bridge calls arrive
            // asynchronously.
            if (!injectionEnabled) {
                injectPageScript();
            }
            if (loadListener != null) {
                loadListener.onPageFinished(url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // view is this widget, so its overridden loadUrl sends the headers as well.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                setCookies(getContext(), url);
                view.loadUrl(url);
            } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtils.error(e.getMessage(), e);
                }
            } else if (url.startsWith("mqltopensdkapi:")) {
                Uri uri = Uri.parse(url);
                String uidStr = uri.getPath().substring(1);
                final int userId = NumberUtils.parseIntOrDefault(uidStr, 0);
                // The local database is tried first; only a miss costs a network request.
                User user = Db4oManager.getSession().userManager.loadFirst(userId);
                if (user != null) {
                    openUserProfile(user);
                } else {
                    // Kept so onDetachedFromWindow can cancel it; a later lookup replaces the
                    // reference to an earlier one.
                    userSubscription = RemoteSyncApi.loadUserInfo(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<User>() {
                                @Override
                                public void call(User user) {
                                    onUserLoaded(user);
                                }

                                public void onUserLoaded(User user) {
                                    openUserProfile(user);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onLoadUserError(throwable);
                                }

                                public void onLoadUserError(Throwable e) {
                                    // The error itself is not shown, only a generic failure
                                    // message.
                                    ToastUtils.showToast(MyApp.instance, R.string.common_fail);
                                }
                            });
                }
            }
            // Always true, so the WebView never navigates on its own; schemes not listed above are
            // dropped.
            return true;
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The load is held until the user picks a button: the positive one proceeds past the
            // certificate error, the negative one cancels the load.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("SSL\u8bc1\u4e66\u5931\u6548");
            builder.setPositiveButton("\u7ee7\u7eed", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });

            builder.create().show();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loadListener != null) {
                loadListener.onReceivedError(description);
            }
        }
    }

    private void openUserProfile(User user) {
        // Tapping your own profile link only shows a message.
        if (user.getId() == Db4oManager.getSession().userManager.getMeUid()) {
            ToastUtils.showToast(MyApp.instance, R.string.can_not_add_yourself_as_friend);
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Category 0 opens the regular profile screen, any other category opens the OA profile
        // screen; both use mode 2.
        if (user.getCat() == 0) {
            intent.setClass(getContext(), UserProfileActivity.class);
            bundle.putInt("mode", 2);
        } else {
            intent.setClass(getContext(), OaUserProfileActivity.class);
            bundle.putInt("mode", 2);
        }
        bundle.putInt("user_id", user.getId());
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides and listeners are not told; for values 0 to 99 the bar is shown
            // if hidden and listeners get the value.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (loadListener != null) {
                    loadListener.onProgressChanged(newProgress);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    // All callbacks come from the WebView clients above, on the UI thread.
    public interface LoadListener {

        void onPageStarted(String url);

        void onPageFinished(String url);

        void onProgressChanged(int progress);

        void onReceivedError(String description);
    }

    // Receives the first descDiv element's inner HTML after each injected page finish.
    public interface DivDescListener {
        void onDivDesc(String str);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending remote user lookup so its callback cannot start a profile screen after
        // the view is gone.
        if (userSubscription != null && !userSubscription.isUnsubscribed()) {
            userSubscription.unsubscribe();
            userSubscription = null;
        }
        super.onDetachedFromWindow();
    }
}
