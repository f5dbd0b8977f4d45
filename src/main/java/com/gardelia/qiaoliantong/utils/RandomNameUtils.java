/*
 * Makes a random name from a UUID's 32 hex digits, with the four dashes removed.
 */
package com.gardelia.qiaoliantong.utils;

import java.util.UUID;

public class RandomNameUtils {

    public static String randomName() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
