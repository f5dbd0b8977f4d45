/*
 * Null-or-empty checks for strings, lists and arrays.
 */
package com.gardelia.qiaoliantong.utils;

import java.util.List;
import java.util.Map;

public class ValidationUtils {
	public static boolean isEmptyString(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isEmptyList(List list) {
		return list == null || list.size() == 0;
	}

	public static boolean isEmptyArray(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Only Lists get a size check; any other object, including an empty string or map, counts as
	 * empty only when null.
	 */
	public static boolean isEmptyObject(Object obj) {
		if(obj instanceof List) {
			return isEmptyList((List)obj);
		}
		return obj == null;
	}

	public static boolean isNullMap(Map map){
		return map == null;
	}
}
