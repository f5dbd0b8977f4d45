/*
 * Wraps an image URL for Glide: it turns relative server paths into absolute API URLs and records
 * how ImageUrlLoader should append the requested size.
 */
package com.gardelia.qiaoliantong.glide;

import android.net.Uri;
import android.webkit.URLUtil;

import com.gardelia.qiaoliantong.AppConfig;

public class ImageUrlHelper {
    private String url;
    private int type; //0: size appended as path, 1: size as imageView2 query, 2: url used unchanged

    /**
     * Example: "/files/x.png" is not a valid URL, so it becomes "/api/files/x.png" with the API
     * base prefixed. Null and valid URLs are returned unchanged.
     */
    public static String resolveUrl(String url) {
        if (url != null && !URLUtil.isValidUrl(url)) {
            if (!url.startsWith("/api")) url = "/api" + url;
            url = AppConfig.apiBaseUrl + url;
        }
        return url;
    }

    public static Uri resolveUri(String url) {
        url = resolveUrl(url);
        return url != null ? Uri.parse(url) : null;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /**
     * Leaves type at its default of 0, so the size is appended as a path.
     */
    public ImageUrlHelper(String url) {
        this.url = resolveUrl(url);
    }

    /**
     * type=true 对应 0，type=false 对应 2
     *
     * @param url
     * @param type
     */
    @Deprecated
    public ImageUrlHelper(String url, boolean type) {
        this.url = resolveUrl(url);
        if (type) {
            this.type = 0;
        } else {
            this.type = 2;
        }
    }

    public ImageUrlHelper(String url, int type) {
        this.url = resolveUrl(url);
        this.type = type;
    }
}
