/*
 * Keeps each share value in a mutable field, set through the constructor or setters, and returns
 * it from the matching IShareable method. For Sina text, Sina cover and SMS text, a null field
 * falls back to the BaseShareImpl defaults, so only values that were set override them.
 */
package com.gardelia.qiaoliantong.bll.share;

import com.gardelia.qiaoliantong.utils.StringUtils;

/**
 * 分享对象接口默认实现
 */
public class Share extends BaseShareImpl {

    protected String mTitle;
    protected String mDesc;
    protected String mUrl;
    protected String mCover;
    protected boolean mForceDownloadCover;
    protected String mSinaText;
    protected String mSinaCover;
    protected String mSmsText;

    public Share() {
    }

    public Share(String title, String desc, String url, String cover) {
        this.mTitle = title;
        this.mDesc = desc;
        this.mUrl = url;
        setCover(cover);
        // The flag comes from the raw cover, matching setCover, which turns a blank cover into
        // null; a cover of "  " thus gives a null cover and no forced download.
        this.mForceDownloadCover = !StringUtils.isBlank(cover);
    }

    @Override
    public String makeShareTitle() {
        return mTitle;
    }

    @Override
    public String makeShareDesc() {
        return mDesc;
    }

    @Override
    public String makeShareUrl() {
        return mUrl;
    }

    @Override
    public String makeShareCover() {
        return mCover;
    }

    @Override
    public boolean forceDownloadShareCover() {
        return mForceDownloadCover;
    }

    @Override
    public String makeShareSinaText() {
        // Only null triggers the fallback; an empty string set through setSinaText is returned as
        // it is.
        if (mSinaText != null) {
            return mSinaText;
        }
        return super.makeShareSinaText();
    }

    @Override
    public String makeShareSinaCover() {
        if (mSinaCover != null) {
            return mSinaCover;
        }
        return super.makeShareSinaCover();
    }

    @Override
    public String makeShareSmsText() {
        if (mSmsText != null) {
            return mSmsText;
        }
        return super.makeShareSmsText();
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * Blank covers become null, so the blank checks in ShareHelper and the null check in
     * makeShareSinaCover share one empty state. The force-download flag is not changed here and
     * must be set separately.
     */
    public void setCover(String cover) {
        this.mCover = cover;
        if (StringUtils.isBlank(this.mCover)) {
            this.mCover = null;
        }
    }

    public void setForceDownloadCover(boolean forceDownloadCover) {
        this.mForceDownloadCover = forceDownloadCover;
    }

    public void setSinaText(String sinaText) {
        this.mSinaText = sinaText;
    }

    public void setSinaCover(String sinaCover) {
        this.mSinaCover = sinaCover;
    }

    public void setSmsText(String smsText) {
        this.mSmsText = smsText;
    }
}
