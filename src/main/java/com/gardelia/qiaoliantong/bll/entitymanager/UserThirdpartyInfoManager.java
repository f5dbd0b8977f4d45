/*
 * Stores per-user third-party binding records (mobile and weixin flags plus weixin profile fields)
 * built from User objects. It also answers whether the logged-in user has a bound mobile number or
 * weixin. updateWithUser converts and saves the record, then strips the third-party object from
 * the User. loadMe caches the current user's record in a static field until clearCache.
 * startBindMobile opens the mobile registration screen.
 */
package com.gardelia.qiaoliantong.bll.entitymanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gardelia.qiaoliantong.bll.entitymanager.base.BaseManager;
import com.gardelia.qiaoliantong.core.Db4oManager;
import com.gardelia.qiaoliantong.entity.Config;
import com.gardelia.qiaoliantong.entity.Thirdparty;
import com.gardelia.qiaoliantong.entity.User;
import com.gardelia.qiaoliantong.entity.UserThirdpartyInfo;
import com.gardelia.qiaoliantong.entity.WeixinUser;
import com.gardelia.qiaoliantong.ui.auth.activity.RegisterMobileInputActivity;
import com.gardelia.qiaoliantong.utils.StringUtils;

public class UserThirdpartyInfoManager extends BaseManager<UserThirdpartyInfo> {

    /**
     * Shared by all instances; filled by loadMe and reset by clearCache. updateWithUser does not
     * touch it, so a cached record stays until clearCache.
     */
    private static UserThirdpartyInfo sMe;

    public UserThirdpartyInfoManager() {
        super(UserThirdpartyInfo.class);
    }

    public static void clearCache() {
        sMe = null;
    }

    /**
     * With no third-party object the user counts as mobile-bound. Otherwise the mobile flag
     * follows whether the user's mobile is non-blank, and weixin profile fields are copied only
     * when a weixin user is present.
     */
    public static UserThirdpartyInfo convertToUserThirdpartyInfo(User user) {
        UserThirdpartyInfo userThirdpartyInfo = new UserThirdpartyInfo();
        userThirdpartyInfo.setId(user.getId());
        Thirdparty thirdparty = user.getThirdParty();
        if (thirdparty == null) {
            userThirdpartyInfo.setBindMobile(true);
        } else {
            userThirdpartyInfo.setBindMobile(!StringUtils.isBlank(user.getMobile()));
            userThirdpartyInfo.setBindWeixin(thirdparty.getWeixin());
            WeixinUser weixinUser = thirdparty.getWeixinUser();
            if (weixinUser != null) {
                userThirdpartyInfo.setNickNameOfWeixin(weixinUser.getNickname());
                userThirdpartyInfo.setSexOfWeixin(weixinUser.getSex());
                userThirdpartyInfo.setProvinceOfWeixin(weixinUser.getProvince());
                userThirdpartyInfo.setCityOfWeixin(weixinUser.getCity());
                userThirdpartyInfo.setCountryOfWeixin(weixinUser.getCountry());
                userThirdpartyInfo.setHeadimgurl(weixinUser.getHeadimgurl());
            }
        }
        return userThirdpartyInfo;
    }

    /**
     * The conversion must come first because it reads the third-party object that is then cleared
     * on the caller's User.
     */
    public static UserThirdpartyInfo updateWithUser(User user) {
        UserThirdpartyInfo info = convertToUserThirdpartyInfo(user);
        new UserThirdpartyInfoManager().createOrUpdate(info);
        user.setThirdParty(null);
        return info;
    }

    /**
     * A null result from loadFirst is stored as null, so the next call queries again.
     */
    public static UserThirdpartyInfo loadMe() {
        if (sMe != null) {
            return sMe;
        }
        Config config = new ConfigManager().loadSingle();
        sMe = new UserThirdpartyInfoManager().loadFirst(config.getCurrentLoginId());
        return sMe;
    }

    /**
     * 根据用户是否填写手机号返回 功能 数据 是否绑定手机状态
     */
    public static boolean isMeBindMobile(){
        // The user's own non-blank mobile counts first. Only when it is blank does the stored
        // binding record decide, and a missing user or record gives false.
        if(Db4oManager.getSession().userManager.loadMe() == null) {
            return false;
        }
        //查询用户是否填写手机号
        if(!StringUtils.isBlank(Db4oManager.getSession().userManager.loadMe().getMobile())){
            return true;
        }
        //判断用户是否绑定手机号码
        UserThirdpartyInfo userThirdpartyInfo = loadMe();
        if (userThirdpartyInfo == null){
            return false;
        }
        return userThirdpartyInfo.getBindMobile();
    }

    /**
     * false when no binding record exists for the current login id.
     */
    public static boolean isMeBindWexin() {
        UserThirdpartyInfo userThirdpartyInfo = loadMe();
        if (userThirdpartyInfo == null) {
            return false;
        }
        return userThirdpartyInfo.getBindWeixin();
    }

    /**
     * The mode goes in as the "mode" extra, and the result returns to the activity's
     * onActivityResult under requestCode.
     */
    public static void startBindMobile(Activity activity, int mode, int requestCode) {
        Intent intent = new Intent(activity, RegisterMobileInputActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
}
