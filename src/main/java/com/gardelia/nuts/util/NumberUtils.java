/*
 * Parses a decimal int and falls back to the default for null or malformed text, so "12a" gives
 * defaultValue.
 */
package com.gardelia.nuts.util;

public class NumberUtils {

    public static int parseIntOrDefault(String value,int defaultValue){
        try{
            return Integer.valueOf(value);
        }catch (NumberFormatException exp){
            return defaultValue;
        }
    }
}
