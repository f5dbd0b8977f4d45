/*
 * Holds the key and token that FeedbackService fetches before it uploads a file or bytes. Both are
 * read from the "data" object of the response.
 */
package com.gardelia.fb.model;

import com.gardelia.nuts.util.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadToken {

    private String key;
    private String token;

    public UploadToken(String key, String token) {
        this.key = key;
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns null for empty input, an empty "data" field or malformed JSON. A missing key or
     * token becomes an empty string through optString.
     */
    public static UploadToken parse(final String json) {
        if (CheckUtils.isEmptyString(json)) {
            return null;
        }

        UploadToken uploadToken = null;

        try {

            final JSONObject obj = new JSONObject(json);

            final String data = obj.getString("data");

            if (CheckUtils.isEmptyString(data)) {
                return null;
            }

            final JSONObject dataObj = new JSONObject(data);

            uploadToken = new UploadToken(dataObj.optString("key"), dataObj.optString("token"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return uploadToken;
    }
}
