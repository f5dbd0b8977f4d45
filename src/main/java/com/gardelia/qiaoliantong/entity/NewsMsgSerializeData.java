package com.gardelia.qiaoliantong.entity;

import java.io.Serializable;

/**
 * Payload of a news message (type 7, 9) or a share: link, title, cover, text, the org user (oa)
 * and the news id.
 */
public class NewsMsgSerializeData implements Serializable {
    private String url;
    private String title;
    private String coverUrl;
    private String txt;
    private int oa;
    private String nid;
    private int type;
    private String writer;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getOa() {
        return oa;
    }

    public void setOa(int oa) {
        this.oa = oa;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    /**
     * A share of an org home page: its link is an /m/user/ page.
     */
    public boolean isNewHome() {
        return url != null && url.contains("/m/user/");
    }

    /**
     * Type 1 is a picture set; every other type opens as a web page.
     */
    public boolean isAtlas() {
        return type == 1;
    }

    public boolean isNormalNews() {
        return type != 1;
    }
}
