/*
 * Null and emptiness checks that the rest of the SDK uses for strings, lists, arrays and plain
 * objects.
 */
package com.gardelia.nuts.util;

import java.util.List;

/**
 * 验证相关封装
 */
public class CheckUtils {

    public static boolean isEmptyString(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Only a List gets a size check; any other object, even "" or an empty array, counts as empty
     * only when null.
     */
    public static boolean isEmpty(Object object) {
        if (object instanceof List) {
            return isEmptyList((List) object);
        }
        return object == null;
    }

}
