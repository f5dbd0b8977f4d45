/*
 * Persisted activity record keyed by id. It holds its info, top fields, status, URLs, guest areas,
 * province and the current user's attendance and receipt settings. As an IShareable it builds the
 * share title, description, URL and cover from info and shareUrl. getNewsMsgSerializeData reuses
 * those pieces to fill a message payload. getProvinceList filters a list of activities by
 * province.
 */
package com.gardelia.qiaoliantong.entity;

import com.gardelia.qiaoliantong.AppConfig;
import com.gardelia.qiaoliantong.MyApp;
import com.gardelia.qiaoliantong.R;
import com.gardelia.qiaoliantong.bll.share.IShareable;
import com.gardelia.qiaoliantong.bll.share.ShareUrl;
import com.gardelia.qiaoliantong.core.orm.annotation.PrimaryKey;
import com.gardelia.qiaoliantong.core.orm.annotation.Relation;
import com.gardelia.qiaoliantong.glide.ImageUrlHelper;
import com.gardelia.qiaoliantong.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MeetingAct implements IShareable {

    /**
     * Values for status; an unset status reads 0, STATUS_DRAFT.
     */
    public static final int STATUS_DRAFT = 0;
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;

    @PrimaryKey
    private String id;
    private MeetingActInfo info;
    private boolean isTop;
    private long topTime;
    private long ct;
    private int topUid;
    private long sendTime;
    private boolean isOver;//活动是否已结束
    private int status;
    private String shareUrl;
    private String showUrl;

    @Relation
    private GuestAreas[] guestAreas;
    private String province;

    private boolean isAttendeesUser;
    private AttendeeDetail attendeeDetail;
    private MeetingActReceiptSetting receiptSetting;

    /**
     * Returns a new list in the input order and leaves the argument unchanged. For example, acts
     * with provinces A, B, A and the argument A give two acts. province must be non-null because
     * equals is called on it, while an act with a null province just does not match.
     */
    public static List<MeetingAct> getProvinceList(List<MeetingAct> list, String province) {
        List<MeetingAct> meetingActList = new ArrayList<MeetingAct>();

        for (MeetingAct act: list) {
            if (province.equals(act.getProvince())) {
                meetingActList.add(act);
            }
        }

        return meetingActList;
    }

    public boolean getIsOver() {
        return isOver;
    }

    public void setIsOver(boolean isOver) {
        this.isOver = isOver;
    }

    public AttendeeDetail getAttendeeDetail() {
        return attendeeDetail;
    }

    public void setAttendeeDetail(AttendeeDetail attendeeDetail) {
        this.attendeeDetail = attendeeDetail;
    }

    public MeetingActReceiptSetting getReceiptSetting() {
        return receiptSetting;
    }

    public void setReceiptSetting(MeetingActReceiptSetting receiptSetting) {
        this.receiptSetting = receiptSetting;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MeetingActInfo getInfo() {
        return info;
    }

    public void setInfo(MeetingActInfo info) {
        this.info = info;
    }

    public boolean getIsTop() {
        return isTop;
    }

    public void setIsTop(boolean top) {
        isTop = top;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public int getTopUid() {
        return topUid;
    }

    public void setTopUid(int topUid) {
        this.topUid = topUid;
    }

    public long getCt() {
        return ct;
    }

    public void setCt(long ct) {
        this.ct = ct;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public GuestAreas[] getGuestAreas() {
        return guestAreas;
    }

    public void setGuestAreas(GuestAreas[] guestAreas) {
        this.guestAreas = guestAreas;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public boolean getIsAttendeesUser() {
        return isAttendeesUser;
    }

    public void setIsAttendeesUser(boolean attendeesUser) {
        isAttendeesUser = attendeesUser;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    /**
     * Falls back to the have_no_title string only when the name is null; an empty name is returned
     * as is. getInfo() must be non-null.
     */
    @Override
    public String makeShareTitle() {
        return this.getInfo().getName() == null ? MyApp.getInstance().getString(R.string.have_no_title) : this.getInfo().getName();
    }

    /**
     * Strips HTML from the description, and a blank result becomes a single space instead of empty
     * text.
     */
    @Override
    public String makeShareDesc() {
        return StringUtils.isBlank(StringUtils.stripHtml(getInfo().getDesc())) ? " " : StringUtils.stripHtml(getInfo().getDesc());
    }

    @Override
    public String makeShareUrl() {
        // Plain concatenation of AppConfig.SHARE_BASE_URL and shareUrl, then ShareUrl.wrap.
        // String.format turns a null shareUrl into the text null.
        String modifyShareUrl = String.format("%s%s", AppConfig.SHARE_BASE_URL, this.shareUrl);
        return ShareUrl.wrap(modifyShareUrl);
    }

    @Override
    public String makeShareCover() {
        return ImageUrlHelper.resolveUrl(getInfo().getCoverURL());
    }

    /**
     * The Sina and SMS texts use the same activities_sms format with the name and the full share
     * URL, rebuilt on each call.
     */
    @Override
    public String makeShareSinaText() {
        return MyApp.instance.getString(R.string.activities_sms, getInfo().getName(), makeShareUrl());
    }

    @Override
    public String makeShareSmsText() {
        return MyApp.instance.getString(R.string.activities_sms, getInfo().getName(), makeShareUrl());
    }

    @Override
    public String makeShareSinaCover() {
        return makeShareCover();
    }

    /**
     * Built from the same share pieces, but the url is the raw shareUrl, not the prefixed one from
     * makeShareUrl. A null me gives oa 0, otherwise the user's id, and type is fixed at 9.
     */
    public NewsMsgSerializeData getNewsMsgSerializeData(User me) {
        NewsMsgSerializeData data = new NewsMsgSerializeData();
        data.setUrl(this.shareUrl);
        data.setTitle(makeShareTitle());
        data.setCoverUrl(makeShareCover());
        data.setTxt(makeShareDesc());
        data.setOa(me == null ? 0 : me.getId());
        data.setNid(this.id);
        data.setType(9);

        return data;
    }

    /**
     * Returns true for every activity, whatever its cover.
     */
    @Override
    public boolean forceDownloadShareCover() {
        return true;
    }
}
