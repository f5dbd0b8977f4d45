package com.gardelia.qiaoliantong.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map sent with an analytics event.
 */
public class ParamMapBuilder {

    public static Map<String, String> buildParamMap(int uid, String error) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        params.put("error", error);
        return params;
    }
}
