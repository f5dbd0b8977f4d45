/*
 * Holds an institution record keyed by id and implements IShareable. The share URL comes from
 * AppConfig.baseUrl plus the stored relative URL, passed through ShareUrl.wrap. The Sina and SMS
 * texts are the title, one space, and that wrapped URL.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.bll.share.IShareable;
import com.gardelia.qiaoliantong.bll.share.ShareUrl;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class OrgInstitution implements IShareable {
    @PrimaryKey
    private String id;
    private String details;
    private String title;
    private String URL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        // getURL() is concatenated directly, so a null URL gives baseUrl followed by the text
        // null.
        return ShareUrl.wrap(AppConfig.baseUrl + getURL());
    }

    @Override
    public String makeShareSinaText() {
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
        // The result depends only on what StringUtils.isBlank reports for makeShareCover's value,
        // which is null in this class.
        return !StringUtils.isBlank(makeShareCover());
    }

    @Override
    public String makeShareCover() {
        return null;
    }

    @Override
    public String makeShareDesc() {
        // The description is a single space, not an empty string or null.
        return " ";
    }
}
