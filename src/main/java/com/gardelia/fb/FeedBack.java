/*
 * Static holder for feedback text and extra JSON shared across the process. It also has helpers
 * that open FeedBackActivity and install CrashHandler with NutsSdk.appContext.
 */
package com.gardelia.fb;

import android.content.Context;
import android.content.Intent;

import com.gardelia.fb.ui.activity.FeedBackActivity;
import com.gardelia.nuts.NutsSdk;

import org.json.JSONObject;

public class FeedBack {

    private static String content;

    /**
     * Starts as an empty object, so getExtraJson returns non-null until setExtraJson is given
     * null.
     */
    private static JSONObject extraJson = new JSONObject();


    public static void setContent(String con){
        content = con;
    }

    public static String getContent(){
        return content;
    }


    public static void setExtraJson(JSONObject json){
        extraJson = json;
    }

    public static JSONObject getExtraJson(){
        return extraJson;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context,FeedBackActivity.class);
        context.startActivity(intent);
    }

    public static void initCrashHandler(){
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(NutsSdk.appContext);
    }


}
