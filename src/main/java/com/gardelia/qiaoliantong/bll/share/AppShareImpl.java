/*
 * Builds the share payload for promoting the app itself: the constructor picks either an invite
 * link tagged with a code or a per-user share link, and the overrides supply a fixed title,
 * description, covers and text. Cover download is turned off, so ShareHelper hands the cover to
 * the senders as a URL instead of a bitmap.
 */
package com.gardelia.qiaoliantong.bll.share;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.core.Db4oManager;

/**
 * 分享应用
 */
public class AppShareImpl extends Share {

    public AppShareImpl(Boolean isInvite) {
        String url;
        // ShareUrl.wrap appends a code only when the existing one is blank, so the trailing empty
        // "code=" gives "...?code=&code=X", and the replace below drops the empty pair to leave
        // "...?code=X".
        if (isInvite) {
            url = ShareUrl.wrap(AppConfig.baseUrl + "/m/invite?code=");

            if (url.contains("code=&code=")) {
                url = url.replace("code=&", "");
            }
        } else {
            url = AppConfig.userShareUrl + Db4oManager.getSession().userManager.loadMe().getId();
        }
        setUrl(url);
    }

    @Override
    public String makeShareTitle() {
        return MyApp.instance.getString(R.string.share_title);
    }

    @Override
    public String makeShareDesc() {
        return MyApp.instance.getString(R.string.share_content);
    }

    @Override
    public String makeShareCover() {
        return AppConfig.baseUrl + "/images/logo.jpg";
    }

    @Override
    public boolean forceDownloadShareCover() {
        return false;
    }

    @Override
    public String makeShareSinaText() {
        return String.format("%s %s", MyApp.instance.getString(R.string.share_content), makeShareUrl());
    }

    @Override
    public String makeShareSinaCover() {
        return AppConfig.baseUrl + "/images/cab.png";
    }

    @Override
    public String makeShareSmsText() {
        return MyApp.instance.getString(R.string.invite_sina, makeShareUrl());
    }
}
