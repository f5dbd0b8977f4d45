package com.gardelia.qiaoliantong.entity;

/**
 * A banner of the service tab: picture and the page it opens.
 */
public class ServiceBanner {
    private String title;
    private String coverURL;
    private String URL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverURL() {
        return coverURL;
    }

    public void setCoverURL(String coverURL) {
        this.coverURL = coverURL;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
