/*
 * Reads an upload key and URL from a flat JSON object with "key" and "url" fields, with no "data"
 * wrapper.
 */
package com.gardelia.fb.model;

import com.gardelia.nuts.util.CheckUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadKey {

    private String key;
    private String url;

    public UploadKey() {
    }

    public String getKey() {
        return key;
    }

    public static UploadKey parse(final String json) {
        // Empty input returns null, and malformed JSON returns an UploadKey whose fields are both
        // null.
        if (CheckUtils.isEmptyString(json)) {
            return null;
        }

        UploadKey uploadKey = null;

        try {
            uploadKey = new UploadKey();
            final JSONObject obj = new JSONObject(json);
            uploadKey.url = obj.optString("url");
            uploadKey.key = obj.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return uploadKey;
    }
}
