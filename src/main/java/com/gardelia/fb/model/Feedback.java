/*
 * Models one feedback message from the server and moves it between JSON, an Android Parcel and the
 * list UI. parse and parseList unwrap a response whose "data" field holds one message or an array
 * of them, and pass each message's text to fromJson, which fills the fields and turns the
 * screenshot URL into an ImageInfo. Parse failures are printed and yield an empty Feedback or a
 * shorter list, never null.
 */
package com.gardelia.fb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.gardelia.nuts.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback implements Parcelable {

    private String id;

    private long createTime;

    private int owner;

    private String content;

    private ImageInfo screenShot;

    /**
     * Android rebuilds instances from a Parcel through the private Parcel constructor.
     */
    public static final Creator<Feedback> CREATOR = new Creator() {
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };

    public Feedback() {
    }

    public String getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public ImageInfo getScreenShot() {
        return screenShot;
    }

    /**
     * Picks a layout code from the sender and whether there is a screenshot: owner 1 gives 1
     * without a screenshot URL and 2 with one, and any other owner gives 3 or 4. screenShot must
     * be set first, as fromJson does.
     */
    public int getDisplayType() {
        if (owner == 1) {
            return CheckUtils.isEmptyString(screenShot.getUrl()) ? 1 : 2;
        }
        return CheckUtils.isEmptyString(screenShot.getUrl()) ? 3 : 4;
    }

    public static Feedback parse(final String jsonStr) {
        Feedback fb = new Feedback();

        if (CheckUtils.isEmptyString(jsonStr)) {
            return fb;
        }

        try {
            final JSONObject obj = new JSONObject(jsonStr);
            // getString yields the JSON text of "data", which fromJson parses again; on failure
            // the empty Feedback made above is returned.
            fb = fromJson(obj.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fb;
    }


    public static List<Feedback> parseList(final String jsonStr) {
        final List<Feedback> list = new ArrayList<>();

        if (CheckUtils.isEmptyString(jsonStr)) {
            return list;
        }

        try {
            final JSONObject obj = new JSONObject(jsonStr);
            final String data = obj.getString("data");

            final JSONArray arr = new JSONArray(data);
            // Items parsed before a JSONException stay in the returned list.
            for (int i = 0; i < arr.length(); i++) {
                list.add(Feedback.fromJson(arr.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static Feedback fromJson(final String json) {
        Feedback fb = new Feedback();

        if (CheckUtils.isEmptyString(json)) {
            return fb;
        }

        try {
            final JSONObject obj = new JSONObject(json);
            fb.id = obj.optString("ID");
            fb.content = obj.optString("content");
            fb.createTime = obj.optLong("ct", 0);
            // A missing "owner" becomes 0, which takes the non-1 branch of getDisplayType.
            fb.owner = obj.optInt("owner", 0);
            fb.screenShot = ImageInfo.parse(obj.optString("screenShotUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fb;

    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side alone shifts every
     * later field.
     */
    private Feedback(final Parcel in) {
        id = in.readString();
        createTime = in.readLong();
        owner = in.readInt();
        content = in.readString();
        screenShot = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(id);
        dest.writeLong(createTime);
        dest.writeInt(owner);
        dest.writeString(content);
        dest.writeParcelable(screenShot, flags);
    }
}
