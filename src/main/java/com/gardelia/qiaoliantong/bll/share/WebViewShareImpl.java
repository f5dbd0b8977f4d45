/*
 * Builds the share payload from the page shown in a WebViewTbs: its link, title, share image and
 * meta description, with fallbacks for a blank title or description. In async mode these values
 * are read in a runnable posted to the view and passed back through a Handler message; otherwise
 * they are read at once. The link gets a code query parameter holding the user id in Base64. Sina
 * and SMS text are the title followed by the link.
 */
package com.gardelia.qiaoliantong.bll.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.NewsMsgSerializeData;
import com.gardelia.qiaoliantong.entity.OaManageNews;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.utils.StringUtils;
import com.gardelia.qiaoliantong.widget.WebViewTbs;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享响应的WebView页面
 */

public class WebViewShareImpl extends Share {


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(msg == null){
                return;
            }

            // Message 1001 carries the page values in the fixed order url, title, cover,
            // description, as the async constructor packs them.
            if(msg.what == 1001){
                List<String> list = (List<String>) msg.obj;
                setUrl(ShareUrl.wrap(list.get(0)));
                setTitle(list.get(1));
                setCover(list.get(2));
                setForceDownloadCover(!StringUtils.isBlank(list.get(2)));
                setDesc(list.get(3));
            }


        }
    };

    public WebViewShareImpl(final WebViewTbs webView, boolean isMainThreadAsync) {
        // In async mode the WebView getters run later, and every value stays null until the
        // handler processes the message; a share started before then sees no link or title.
        if (isMainThreadAsync) {
            webView.post(new Runnable() {
                @Override
                public void run() {

                    List<String> list = new ArrayList<String>();
                    String url = webView.getUrl();
                    String title = StringUtils.isBlank(webView.getTitle()) ? MyApp.getInstance().getString(R.string.have_no_title) : webView.getTitle();
                    String cover = webView.getShareImageUrl();
                    String desc = webView.getCurrentMetaDesc();
                    // A page without a meta description falls back to its URL.
                    desc = StringUtils.isBlank(desc) ? url : desc;

                    list.add(url);
                    list.add(title);
                    list.add(cover);
                    list.add(desc);

                    Message message  = mHandler.obtainMessage();
                    message.what = 1001;
                    message.obj = list;
                    mHandler.sendMessage(message);
                }
            });
            return;
        }

        String url = webView.getUrl();
        String title = StringUtils.isBlank(webView.getTitle()) ? MyApp.getInstance().getString(R.string.have_no_title) : webView.getTitle();
        String cover = webView.getShareImageUrl();
        String desc = webView.getCurrentMetaDesc();
        desc = StringUtils.isBlank(desc) ? url : desc;

        // wrap makes a relative URL absolute and adds the code; makeShareUrl checks for the code
        // again when the link is read.
        setUrl(ShareUrl.wrap(url));
        setTitle(title);
        setCover(cover);
        setForceDownloadCover(!StringUtils.isBlank(cover));
        setDesc(desc);
    }

    public WebViewShareImpl(String title, String desc, String url, String cover) {
        // The link is stored unwrapped here, and makeShareUrl adds the code when the link is read;
        // a blank title is replaced by the placeholder text.
        super(title, desc, url, cover);
        if (StringUtils.isBlank(title)) {
            setTitle(MyApp.instance.getString(R.string.have_no_title));
        }
    }

    @Override
    public String makeShareUrl() {
        // Repeats the code tagging of ShareUrl.wrap each time the link is read, but with a
        // case-sensitive prefix check and no handling of relative URLs. A link that already
        // carries a non-blank code is returned unchanged.
        String url = mUrl;
        if (url.startsWith(AppConfig.baseUrl)) {
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter("code");
            if (StringUtils.isBlank(code)) {
                uri = uri.buildUpon().appendQueryParameter("code", new String(Base64.encode(String.valueOf(Db4oManager.getSession().userManager.getMeUid()).getBytes(), Base64.NO_WRAP))).build();
            }
            url = uri.toString();
        }
        return url;
    }

    @Override
    public String makeShareSinaText() {
        // The result is the title, a space, then the coded link; the description is left out.
        return String.format("%s %s", makeShareTitle(), makeShareUrl());
    }

    @Override
    public String makeShareSmsText() {

        return String.format("%s %s", makeShareTitle(), makeShareUrl());
    }


    public NewsMsgSerializeData getNewsMsgSerializeData(OaManageNews oaManageNews) {
        return getNewsMsgSerializeData(oaManageNews, oaManageNews == null ? null : oaManageNews.getUser());
    }

    public NewsMsgSerializeData getNewsMsgSerializeData(OaManageNews oaManageNews, User user) {
        NewsMsgSerializeData data = new NewsMsgSerializeData();
        data.setUrl(makeShareUrl());
        data.setTitle(makeShareTitle());
        data.setCoverUrl(makeShareCover());
        data.setTxt(makeShareDesc());
        // Without a user the oa field is 0. The news id and type are set only when news is given,
        // so null news yields only the link, title, cover and text.
        data.setOa(user == null ? 0 : user.getId());
        if (oaManageNews != null) {
            data.setNid(oaManageNews.getId());
            data.setType(oaManageNews.getType());
        }
        return data;
    }
}
