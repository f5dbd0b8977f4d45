// Stand-in for the Umeng share SDK's platform list (no registry here serves that SDK).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
