/*
 * Supplies fallbacks for the platform-specific values: Sina and SMS text reuse the description,
 * the Sina cover reuses the general cover, and a cover is downloaded only when it is non-blank;
 * subclasses supply title, description, link and cover.
 */
package com.gardelia.qiaoliantong.bll.share;

import com.gardelia.qiaoliantong.utils.StringUtils;

/**
 * 抽象类，声明默认的一些实现
 */
public abstract class BaseShareImpl implements IShareable {

    @Override
    public String makeShareSinaText() {
        return makeShareDesc();
    }

    @Override
    public String makeShareSinaCover() {
        return makeShareCover();
    }

    @Override
    public String makeShareSmsText() {
        return makeShareDesc();
    }

    @Override
    public boolean forceDownloadShareCover() {
        return !StringUtils.isBlank(makeShareCover());
    }
}
