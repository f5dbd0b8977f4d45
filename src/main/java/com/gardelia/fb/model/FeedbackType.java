/*
 * Holds the feedback categories a user picks from, with a selected flag that callers toggle.
 * parseList reads them from the "data" array of a server response, and each one starts unselected.
 */
package com.gardelia.fb.model;

import com.gardelia.nuts.util.CheckUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackType {

    String id;
    String name;
    boolean selected;

    public FeedbackType(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean value) {
        selected = value;
    }

    public String getName() {
        return name;
    }

    public static ArrayList<FeedbackType> parseList(final String json) {
        // Empty input returns null, but a failed parse returns the list built so far.
        if (CheckUtils.isEmptyString(json)) {
            return null;
        }

        ArrayList<FeedbackType> list = new ArrayList<>();

        try {
            final JSONObject obj = new JSONObject(json);
            final String data = obj.getString("data");

            if (CheckUtils.isEmptyString(data)) {
                // A NullPointerException is not a JSONException, so it leaves the method instead
                // of being caught below.
                throw new NullPointerException("data must not null");
            }

            final JSONArray arr = new JSONArray(data);

            JSONObject jsonObject;
            FeedbackType item;
            for (int i = 0; i < arr.length(); i++) {
                // Each element is read as text and parsed again; a missing "id" or "name" throws
                // and stops the loop.
                jsonObject = new JSONObject(arr.getString(i));
                item = new FeedbackType(jsonObject.getString("id"), jsonObject.getString("name"), false);
                if (!CheckUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
