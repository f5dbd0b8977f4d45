package com.gardelia.qiaoliantong.bll.share;

import android.net.Uri;
import android.util.Base64;
import android.webkit.URLUtil;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.utils.StringUtils;

/**
 * 用于包装链接
 */
public class ShareUrl {

    /**
     * Relative paths are prefixed with baseUrl, e.g. "/m/a" becomes baseUrl + "/m/a".
     */
    public static String wrap(String url) {
        if (!URLUtil.isValidUrl(url)) {
            url = AppConfig.baseUrl + url;
        }
        // Only links on the app's own host, compared case-insensitively, get the sharer code.
        if (url.trim().toLowerCase().startsWith(AppConfig.baseUrl.toLowerCase())) {
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter("code");
            if (StringUtils.isBlank(code)) {
                // Code is the current uid as Base64 without line wrapping, so no trailing
                // newline is added before URI encoding.
                uri = uri.buildUpon().appendQueryParameter("code", new String(Base64.encode(String.valueOf(Db4oManager.getSession().userManager.getMeUid()).getBytes(), Base64.NO_WRAP))).build();
            }
            url = uri.toString();
        }
        return url;
    }
}
