/*
 * Holds one user's preference flags and values: intro and update flags, wifi and billing warning
 * switches, a version string, the SOS number, a user id and an activitySince long. The constructor
 * sets msgVibrate and isShowSetPwd to true. Every other field keeps Java's default of false, 0 or
 * null until a setter runs. The accessors do no checking or storage beyond the field itself.
 */
package com.gardelia.qiaoliantong.entity;

public class Setting {

    private boolean msgVibrate;

    /**
     * The intro, update, ignoreBillCalling and isNewUserOaOnline flags all start false, unlike the
     * two flags the constructor sets true.
     */
    private boolean isConfigEmergencyIntro;

    private boolean isConfigCommunicationIntro;

    private boolean isShowUpdate;

    private String version;

    //通话时忽略wifi警告：默认false
    private boolean ignoreWifiWarningCalling;

    //呼出之前忽略wifi警告：默认false
    private boolean ignoreWifiWarningBeforeCall;

    //Set password dialog: shown by default
    private boolean isShowSetPwd;


    private boolean isCnMob;
    /**
     * activitySince and userId start at 0 and accept any value, negatives included.
     */
    private long activitySince;
    private int userId;

    //紧急求助号码
    private String sosMobile;

    private boolean ignoreBillCalling;

    private boolean isNewUserOaOnline;

    /**
     * Any creator that calls this no-argument constructor gets msgVibrate and isShowSetPwd as
     * true; Gson does so when a class has one, so these two flags keep true when the input lacks
     * them.
     */
    public Setting() {
        msgVibrate = true;
        isShowSetPwd = true;
    }


    public long getActivitySince() {
        return activitySince;
    }

    public void setActivitySince(long activitySince) {
        this.activitySince = activitySince;
    }

    public boolean getMsgVibrate() {
        return msgVibrate;
    }

    public void setMsgVibrate(boolean msgVibrate) {
        this.msgVibrate = msgVibrate;
    }

    public boolean getIsConfigEmergencyIntro() {
        return isConfigEmergencyIntro;
    }

    public void setIsConfigEmergencyIntro(boolean isConfigEmergencyIntro) {
        this.isConfigEmergencyIntro = isConfigEmergencyIntro;
    }

    public boolean getIsNewUserOaOnline() {
        return isNewUserOaOnline;
    }

    /**
     * The parameter is named newUserOaOnline, so assigning the field without this. still targets
     * the field and not the parameter.
     */
    public void setIsNewUserOaOnline(boolean newUserOaOnline) {
        isNewUserOaOnline = newUserOaOnline;
    }

    public boolean getIsConfigCommunicationIntro() {
        return isConfigCommunicationIntro;
    }

    public void setIsConfigCommunicationIntro(boolean isConfigCommunicationIntro) {
        this.isConfigCommunicationIntro = isConfigCommunicationIntro;
    }

    public boolean getIsShowUpdate() {
        return isShowUpdate;
    }

    public void setIsShowUpdate(boolean isShowUpdate) {
        this.isShowUpdate = isShowUpdate;
    }

    public String getVersion() {
        return version;
    }

    /**
     * version is a plain string that nothing here compares or parses.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getIsShowSetPwd() {
        return isShowSetPwd;
    }

    public void setIsShowSetPwd(boolean isShowSetPwd) {
        this.isShowSetPwd = isShowSetPwd;
    }

    public boolean getIsCnMob() {
        return isCnMob;
    }

    public void setIsCnMob(boolean isCnMob) {
        this.isCnMob = isCnMob;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSosMobile() {
        return sosMobile;
    }

    public void setSosMobile(String sosMobile) {
        this.sosMobile = sosMobile;
    }

    public boolean getIgnoreWifiWarningBeforeCall() {
        return ignoreWifiWarningBeforeCall;
    }

    public void setIgnoreWifiWarningBeforeCall(boolean ignoreWifiWarningBeforeCall) {
        this.ignoreWifiWarningBeforeCall = ignoreWifiWarningBeforeCall;
    }

    public boolean getIgnoreWifiWarningCalling() {
        return ignoreWifiWarningCalling;
    }

    public void setIgnoreWifiWarningCalling(boolean ignoreWifiWarningCalling) {
        this.ignoreWifiWarningCalling = ignoreWifiWarningCalling;
    }

    public boolean getIgnoreBillCalling() {
        return ignoreBillCalling;
    }

    public void setIgnoreBillCalling(boolean ignoreBillCalling) {
        this.ignoreBillCalling = ignoreBillCalling;
    }
}
