/*
 * Describes a screenshot by its URL and pixel size, reads the size from the URL's query string,
 * and lets the screenshot travel inside Android Parcels.
 */
package com.gardelia.fb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardelia.nuts.util.CheckUtils;
import com.gardelia.nuts.util.NumberUtils;

public class ImageInfo implements Parcelable {

    private String url;
    private int width;
    private int height;

    /**
     * Feedback reads instances through this creator with readParcelable.
     */
    public static final Creator<ImageInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return newArrayOf(i);
        }

        public ImageInfo fromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        public ImageInfo[] newArrayOf(int size) {
            return new ImageInfo[size];
        }
    };

    /**
     * The field order must match writeToParcel.
     */
    protected ImageInfo(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public ImageInfo() {

    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return height;
    }

    public int getHeight() {
        return width;
    }

    public boolean isLongImage() {
        // Uses integer division: 300 wide by 900 high gives 3 and counts as long, while 300 by 899
        // gives 2 and does not. The width check avoids division by zero.
        return width != 0 && height / width >= 3;
    }

    /**
     * 尺寸从 url 的 width / height 参数中读取
     */
    public static ImageInfo parse(String url) {
        ImageInfo info = new ImageInfo();
        if (CheckUtils.isEmptyString(url)) {
            return info;
        }
        info.url = url;
        if (!url.contains("?width=")) {
            return info;
        }
        // For a.png?width=300&height=900, the +7 skips "?width=", so width reads "300" up to the
        // "&" and height reads "900" from after "height=" to the end.
        int widthStart = url.indexOf("?width=") + 7;
        int widthEnd = url.indexOf("&", widthStart);
        // With no "&" after the width, width stays 0; parseIntOrDefault is given 0 as its
        // fallback.
        info.width = widthEnd < 0 ? 0 : NumberUtils.parseIntOrDefault(url.substring(widthStart, widthEnd), 0);
        info.height = NumberUtils.parseIntOrDefault(url.substring(url.indexOf("height=") + 7, url.length()), 0);
        return info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
