/*
 * Contract that ShareHelper reads to get the title, text, link and cover for each platform.
 */
package com.gardelia.qiaoliantong.bll.share;

/**
 * 分享接口
 */
public interface IShareable {
    String makeShareTitle();

    String makeShareDesc();

    String makeShareUrl();

    String makeShareCover();

    boolean forceDownloadShareCover();

    String makeShareSinaText();

    String makeShareSinaCover();

    String makeShareSmsText();
}
