/*
 * Holds a policy record keyed by id, with a title, a body and a relative URL, and implements
 * IShareable. The share URL and the Sina and SMS texts all come from AppConfig.baseUrl plus the
 * stored URL, wrapped by ShareUrl.wrap. The texts put the title before that URL, separated by one
 * space.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.share.IShareable;
import com.gardelia.qiaoliantong.bll.share.ShareUrl;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class Policy implements IShareable {
    @PrimaryKey
    private String id;
    private String title;
    private String body;
    private String URL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String makeShareTitle() {
        return title;
    }

    @Override
    public String makeShareUrl() {
        return ShareUrl.wrap(AppConfig.baseUrl + getURL());
    }

    @Override
    public String makeShareSinaText() {
        // For the title "A" the result is "A " followed by the wrapped URL; a null title appears
        // as the text null through String.format.
        return String.format("%s %s", title, ShareUrl.wrap(AppConfig.baseUrl + getURL()));
    }

    @Override
    public String makeShareSmsText() {
        return String.format("%s %s", title, ShareUrl.wrap(AppConfig.baseUrl + getURL()));
    }

    @Override
    public String makeShareSinaCover() {
        return makeShareCover();
    }

    @Override
    public boolean forceDownloadShareCover() {
        return !StringUtils.isBlank(makeShareCover());
    }

    @Override
    public String makeShareCover() {
        // No cover is given here, so makeShareSinaCover also returns null.
        return null;
    }

    @Override
    public String makeShareDesc() {
        return " ";
    }
}
