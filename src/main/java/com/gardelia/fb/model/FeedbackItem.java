/*
 * Turns a server list of feedback threads into FeedbackItem objects. Each item holds an id, a
 * title, a type name and a reply parsed as a Feedback.
 */
package com.gardelia.fb.model;

import com.gardelia.nuts.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackItem {

    private String id;
    private String title;
    private String typeName;
    private Feedback reply;

    public FeedbackItem() {
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Feedback getReply() {
        return reply;
    }

    public void setReply(final Feedback reply) {
        this.reply = reply;
    }

    public static List<FeedbackItem> parseList(String json) {
        List<FeedbackItem> list = new ArrayList<>();

        if (CheckUtils.isEmptyString(json)) {
            return list;
        }
        try {
            final JSONObject obj = new JSONObject(json);
            final String data = obj.getString("data");

            // An empty "data" gives an empty list rather than a JSONArray parse error.
            if (CheckUtils.isEmptyString(data)) {
                return list;
            }

            final JSONArray arr = new JSONArray(data);

            JSONObject item;
            for (int i = 0; i < arr.length(); i++) {
                // A JSONException from any element ends the loop, and the items parsed so far are
                // still returned.
                item = arr.getJSONObject(i);

                final FeedbackItem fbItem = new FeedbackItem();
                fbItem.id = item.optString("id");
                fbItem.title = item.optString("title");
                fbItem.typeName = item.optString("typeName");

                // The reply object's JSON text goes through Feedback.fromJson.
                fbItem.reply = Feedback.fromJson(item.optString("reply"));

                list.add(fbItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedbackItem)) return false;
        FeedbackItem that = (FeedbackItem) o;
        // Equality compares only id, so items with the same id match even when their titles or
        // replies differ; id must be non-null here.
        return id.equals(that.getId());
    }
}
